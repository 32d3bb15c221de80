/*
 * Holds the content of a button-like row: an image URL, a title, a subtitle, an optional video
 * marker, a right icon chosen from two presets, and a progress value. All properties have private
 * setters and are changed through chainable methods. Each has* check derives presence from the
 * stored value: a blank string, a resource id of 0, or a progress of 0 or less means absent. Only
 * the two preset methods and clearRightIcon change the right icon, because the id setter is
 * private.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class ProgressButtonModel : BaseComponentModel<ProgressButtonModel>()
{
    var imageUrl = ""
        private set
    var title = ""
        private set
    var subTitle = ""
        private set
    @DrawableRes
    var rightIconResId = 0
        private set
    var hasVideoIcon = false
        private set
    /**
     * Stored as given by setProgress, with no clamping; hasProgress treats 0 and negative values
     * as no progress.
     */
    var progress = 0
        private set

    fun hasImage(): Boolean = imageUrl.isNotBlank()

    fun setImageUrl(imageUrl: String): ProgressButtonModel
    {
        this.imageUrl = imageUrl
        return this
    }

    fun hasTitle(): Boolean = title.isNotBlank()

    fun setTitle(string: String): ProgressButtonModel
    {
        this.title = string
        return this
    }

    /**
     * Resolves the string resource through getStringTemplate before storing it, the same way the
     * String overload does.
     */
    fun setTitle(@StringRes stringId: Int): ProgressButtonModel = setTitle(getStringTemplate(stringId))

    fun hasSubTitle(): Boolean = subTitle.isNotBlank()

    fun setSubTitle(string: String): ProgressButtonModel
    {
        this.subTitle = string
        return this
    }

    fun setSubTitle(@StringRes stringId: Int): ProgressButtonModel = setSubTitle(getStringTemplate(stringId))

    fun setHasVideoIcon(visible: Boolean): ProgressButtonModel
    {
        hasVideoIcon = visible
        return this
    }

    /**
     * Compares with 0 directly; any other id counts as an icon.
     */
    fun hasRightIcon(): Boolean = rightIconResId != 0

    fun setRightIconArrow(): ProgressButtonModel = setRightIconResId(R.drawable.chevron_forward_16)

    fun setRightIconLock(): ProgressButtonModel = setRightIconResId(R.drawable.lock_fill_16)

    /**
     * Returns Unit rather than the model, so this call cannot be chained.
     */
    fun clearRightIcon()
    {
        setRightIconResId(0)
    }

    fun hasProgress(): Boolean = progress > 0

    /**
     * No range check: 150 or -5 are stored as given, and only values above 0 report progress.
     */
    fun setProgress(percent: Int): ProgressButtonModel
    {
        progress = percent
        return this
    }

    private fun setRightIconResId(@DrawableRes rightIconResId: Int): ProgressButtonModel
    {
        this.rightIconResId = rightIconResId

        return this
    }
}
