package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

/**
 * An image in a box sized to the width it is given, with a play icon when tapping it plays a
 * video.
 */
class ImageBoxModel : BaseComponentModel<ImageBoxModel>()
{
    var imageUrl: String = ""
        private set

    var isVideo: Boolean = false
        private set

    fun hasImage() = imageUrl.isNotBlank()

    fun setImageUrl(url: String) = also { this.imageUrl = url }

    fun setIsVideo(isVideo: Boolean) = also { this.isVideo = isVideo }
}
