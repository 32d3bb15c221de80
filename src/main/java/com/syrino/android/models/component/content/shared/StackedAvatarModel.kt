/*
 * Describes a row of stacked avatars: an optional leading avatar, a list of further avatars and
 * layout settings. Every setter returns this, so a model can be built in one chained expression.
 * createAllWithWhiteBorders builds one straight from URLs.
 */
package com.syrino.android.models.component.content.shared

import android.graphics.Bitmap
import com.syrino.android.R
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.AvatarItem

class StackedAvatarModel : BaseComponentModel<StackedAvatarModel>()
{
    var leadingAvatar: AvatarItem? = null
        private set
    /**
     * isNotNull is the project's extension. True once either setLeadingAvatar overload has run.
     */
    fun hasLeadingAvatar(): Boolean = this.leadingAvatar.isNotNull()

    var avatars: ArrayList<AvatarItem> = arrayListOf()
        private set

    /**
     * Stays 0 unless set, and removeOriginalAvatarCount puts it back to 0.
     */
    var originalAvatarCount: Int = 0
        private set

    var layout: Int = 0
        private set
    fun setLayout(layout: Int): StackedAvatarModel
    {
        this.layout = layout
        return this
    }

    var spacing: Int = 1
        private set
    fun setSpacing(spacing: Int): StackedAvatarModel
    {
        this.spacing = spacing
        return this
    }

    /**
     * A dimension resource id, not a pixel value.
     */
    var size: Int = R.dimen.pixel_64dp
        private set
    fun setSize(size: Int): StackedAvatarModel
    {
        this.size = size
        return this
    }

    /**
     * The add methods here do not check this limit. Six avatars can be added with maxItemCount at
     * 2.
     */
    var maxItemCount: Int = 6
        private set
    fun setMaxItemCount(maxItemCount: Int): StackedAvatarModel
    {
        this.maxItemCount = maxItemCount
        return this
    }

    fun setLeadingAvatar(avatar: AvatarItem): StackedAvatarModel
    {
        leadingAvatar = avatar
        return this
    }

    /**
     * Border style 1 is the default when only a URL is given.
     */
    fun setLeadingAvatar(url: String, borderStyle: Int = 1): StackedAvatarModel
    {
        return setLeadingAvatar(AvatarItem(url, borderStyle))
    }

    fun addAvatar(url: String, borderStyle: Int): StackedAvatarModel
    {
        avatars.add(AvatarItem(url, borderStyle))
        return this
    }

    fun addAvatar(bitmap: Bitmap, borderStyle: Int): StackedAvatarModel
    {
        avatars.add(AvatarItem(bitmap, borderStyle))
        return this
    }

    fun setAvatars(avatars: ArrayList<AvatarItem>): StackedAvatarModel
    {
        // Stores the caller's list itself, so later changes the caller makes to it show up in this
        // model.
        this.avatars = avatars
        return this
    }

    fun setOriginalAvatarCount(originalAvatarCount: Int): StackedAvatarModel
    {
        this.originalAvatarCount = originalAvatarCount
        return this
    }

    fun removeOriginalAvatarCount(): StackedAvatarModel
    {
        originalAvatarCount = 0
        return this
    }

    companion object
    {
        // Every URL gets border style 1 and is added in input order. An empty list gives a model
        // with no avatars.
        fun createAllWithWhiteBorders(avatars: ArrayList<String>): StackedAvatarModel
        {
            val model = StackedAvatarModel()
            for (url in avatars)
            {
                model.addAvatar(url, 1)
            }
            return model
        }
    }
}
