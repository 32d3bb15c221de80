/*
 * Holds HTML content for display plus optional truncation settings: the height beyond which
 * content is cut and the text of the see-more label. Setters return the model for chaining. The
 * resource variants resolve through getDimen or the string helpers before delegating to the plain
 * setters.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class HtmlBlocksModel : BaseComponentModel<HtmlBlocksModel>() {
    var htmlContent = ""
        private set

    /**
     * Null means no truncation height was set, which hasTruncationHeight reports.
     */
    var truncationHeight: Int? = null
        private set

    var seeMoreText = ""
        private set

    fun hasHtmlContent() = htmlContent.isNotBlank()

    fun setHtmlContent(html: String) = also {
        this.htmlContent = html
    }

    fun hasTruncationHeight() = truncationHeight != null

    fun setTruncationHeight(heightDp: Int) = also {
        truncationHeight = heightDp
    }

    fun setTruncationHeightRes(@DimenRes dimenRes: Int) = setTruncationHeight(getDimen(dimenRes))

    /**
     * Uses the pixel_400dp dimension resource as the cut-off height.
     */
    fun setDefaultTruncationHeight() = setTruncationHeight(getDimen(R.dimen.pixel_400dp))

    fun hasSeeMoreText() = seeMoreText.isNotBlank()

    fun setSeeMoreText(text: String) = also {
        seeMoreText = text
    }

    fun setSeeMoreText(@StringRes stringId: Int) = setSeeMoreText(getStringTemplate(stringId))

    /**
     * Uses the see_more_arrow string as the label, replacing any text set before.
     */
    fun setDefaultSeeMoreText() = setSeeMoreText(getString(R.string.see_more_arrow))
}
