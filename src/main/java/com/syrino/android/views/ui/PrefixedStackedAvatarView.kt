/*
 * Shows a horizontal row made of an optional leading avatar, an add icon and a StackedAvatarView,
 * with most settings passed straight through to the stacked view. Setting size also resizes the
 * leading avatar and scales the add icon to 40% of it. setAvatars and setAvatarUrls show the add
 * icon only when there is both a leading avatar and a non-empty stack. loadLeadingAvatar changes
 * the add icon only when the stack has avatars, and addAvatar leaves it as it is.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.AvatarItem

class PrefixedStackedAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {}
    private val leadingAvatar: AsyncCircularImageView
    private val addIcon: ImageView
    private val stackedAvatars: StackedAvatarView
    /**
     * Set by loadLeadingAvatar and cleared by clearLeadingAvatar; setAvatars and setAvatarUrls
     * read it to decide whether the add icon is shown.
     */
    private var hasLeadingAvatar: Boolean = false

    var size: Int
        get() = stackedAvatars.size
        set(value) {
            stackedAvatars.size = value
            // size is passed to getDimen, so the value is treated as a dimension resource id;
            // reading size here returns what stackedAvatars now holds.
            leadingAvatar.layoutParams.height = getDimen(size)
            leadingAvatar.layoutParams.width = getDimen(size)
            // The add icon is 40% of the avatar dimension; for example, 50 px gives (50 *
            // 0.4f).toInt() = 20 px.
            addIcon.layoutParams.width = (getDimen(size) * 0.4f).toInt()
            addIcon.layoutParams.height = (getDimen(size) * 0.4f).toInt()
        }
    var spacing: Int
        get() = stackedAvatars.spacing
        set(value) {
            stackedAvatars.spacing = value
        }
    var layout: Int
        get() = stackedAvatars.layout
        set(value) {
            stackedAvatars.layout = value
        }
    var maxItemCount: Int
        get() = stackedAvatars.maxItemCount
        set(value) {
            stackedAvatars.maxItemCount = value
        }
    var originalAvatarCount: Int
        get() = stackedAvatars.originalAvatarCount
        set(value) {
            stackedAvatars.originalAvatarCount = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, 0, 0, 0)

        leadingAvatar = AsyncCircularImageView(context)
        addIcon = ImageView(context)
        stackedAvatars = StackedAvatarView(context)

        addView(leadingAvatar)
        addView(addIcon)
        addView(stackedAvatars)


        leadingAvatar.visible(false)
        leadingAvatar.setImageResource(R.drawable.placeholder)
        leadingAvatar.setPadding(0, 0, 0, 0)

        addIcon.visible(false)
        addIcon.setImageResource(R.drawable.add_24)
        addIcon.setPadding(0, 0, 0, 0)
        addIcon.setMargins(left = getDimen(R.dimen.pixel_3dp), top = -1, right = getDimen(R.dimen.pixel_3dp), bottom = -1)

        stackedAvatars.setPadding(0, 0, 0, 0)
    }

    fun loadLeadingAvatar(url: String) {
        // A blank url hides the leading avatar and marks it absent without loading anything.
        val shouldShow = url.isNotBlank()
        hasLeadingAvatar = shouldShow
        leadingAvatar.visible(shouldShow)
        if (shouldShow) {
            leadingAvatar.load(url)
        }

        // With an empty stack, the add icon is left as it was.
        if (stackedAvatars.hasAvatars()) {
            addIcon.visible(shouldShow)
        }
    }

    fun clearLeadingAvatar() {
        hasLeadingAvatar = false
        // Hides both the leading avatar and the add icon, whether or not there are stacked
        // avatars.
        leadingAvatar.gone()
        addIcon.gone()
    }

    fun addAvatar(avatarUrl: String, @StackedAvatarView.BorderStyle borderStyle: Int = 0) {
        // Does not touch the add icon, so its visibility stays as last computed.
        stackedAvatars.addAvatar(avatarUrl, borderStyle)
    }

    fun setAvatars(avatars: List<AvatarItem>, firstAvatarIsLeading: Boolean = false) {
        // With an empty list, the else branch runs and the leading avatar keeps its earlier state.
        // Three items with firstAvatarIsLeading put the first item in front and the other two in
        // the stack.
        if (firstAvatarIsLeading && avatars.isNotEmpty()) {
            loadLeadingAvatar(avatars.first().avatarUrl)
            stackedAvatars.setAvatars(avatars.drop(1))
        } else {
            stackedAvatars.setAvatars(avatars)
        }

        // Sets the add icon's visibility again, overriding what loadLeadingAvatar set. The check
        // uses the stacked avatars only, not the leading item.
        if (hasLeadingAvatar && stackedAvatars.hasAvatars()) {
            addIcon.visible(true)
        } else {
            addIcon.visible(false)
        }
    }

    fun setAvatarUrls(avatars: List<String>, firstAvatarIsLeading: Boolean = false) {
        if (firstAvatarIsLeading && avatars.isNotEmpty()) {
            loadLeadingAvatar(avatars.first())
            stackedAvatars.setAvatarUrls(avatars.drop(1))
        } else {
            stackedAvatars.setAvatarUrls(avatars)
        }

        // Follows the same rule as setAvatars: the add icon shows only with a leading avatar and a
        // non-empty stack.
        if (hasLeadingAvatar && stackedAvatars.hasAvatars()) {
            addIcon.visible(true)
        } else {
            addIcon.visible(false)
        }
    }
}
