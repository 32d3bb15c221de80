/*
 * Describes an image to show, from either a URL or a drawable resource, with an optional
 * placeholder, an overlay icon and a height that defaults to wrap content. The URL and resource
 * are exclusive: each setter clears the other source, so hasImage reflects whichever was set last.
 */
package com.syrino.android.models.component.generic

import android.view.WindowManager
import com.syrino.android.R
import com.syrino.android.models.component.BaseComponentModel

class ImageModel : BaseComponentModel<ImageModel>() {
    var imageUrl = ""
        private set

    var imageResId: Int? = null
        private set

    var placeholderImageResId: Int? = null
        private set
    
    var iconResId: Int? = null
        private set

    var imageHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT

    fun hasImage() = hasImageUrl() || hasImageResource()

    fun hasImageUrl() = imageUrl.isNotBlank()

    fun hasImageResource() = imageResId != null

    /**
     * Clearing imageResId here, and the URL in setImageResId, keeps at most one image source set.
     */
    fun setImageUrl(url: String) = also {
        this.imageUrl = url
        imageResId = null
    }

    fun setImageResId(resId: Int) = also {
        this.imageUrl = ""
        this.imageResId = resId
    }

    fun hasPlaceholderImage() = placeholderImageResId != null

    fun setPlaceholderImageResId(resId: Int) = also {
        this.placeholderImageResId = resId
    }

    fun hasIcon() = iconResId != null

    fun setIconResId(resId: Int) = also {
        this.iconResId = resId
    }

    /**
     * Sets the play_button_40 drawable as the icon, replacing any earlier one.
     */
    fun setIconPlay() = setIconResId(R.drawable.play_button_40)

    fun clearIcon() = also { iconResId = null }
}
