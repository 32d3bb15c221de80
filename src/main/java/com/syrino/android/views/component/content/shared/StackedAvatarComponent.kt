/*
 * Binds a StackedAvatarModel to the PrefixedStackedAvatarView under R.id.stacked_avatar.
 * onRenderLayout handles geometry: it turns the stored alignment integer into a FrameLayout
 * gravity and copies size, spacing and layout. onPopulateView supplies the content: item limits,
 * the avatar list and an optional leading avatar. setHorizontalAlignment only records a value that
 * onRenderLayout reads later.
 */
package com.syrino.android.views.component.content.shared

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.ui.PrefixedStackedAvatarView

class StackedAvatarComponent(model: StackedAvatarModel) : BaseComponent<StackedAvatarComponent, StackedAvatarModel>(model), HorizontalAlignableComponent<StackedAvatarComponent> {

    /**
     * Default 0 falls to the else branch, so a component with no alignment set sits left.
     */
    private var horizontalAlignment: Int = 0


    /* RENDER */

    override fun getLayoutResource(): Int {
        return R.layout.component_stacked_avatar
    }

    override fun onInitializeLayout(view: View) {

    }

    override fun onRenderLayout() {
        val avatarView = rootView.findViewById(R.id.stacked_avatar) as PrefixedStackedAvatarView

        // 1 = center, 2 = right, anything else = left
        val gravity = when (horizontalAlignment) {
            1 -> {
                Gravity.CENTER
            }

            2 -> {
                Gravity.RIGHT
            }

            else -> {
                Gravity.LEFT
            }

        }

        // The cast requires the avatar view's parent to be a FrameLayout; any other layout params
        // throw ClassCastException. Assigning the params back makes the view pick up the new
        // gravity.
        val params = avatarView.layoutParams as FrameLayout.LayoutParams
        params.gravity = gravity
        avatarView.layoutParams = params


        avatarView.size = model.size
        avatarView.spacing = model.spacing
        avatarView.layout = model.layout
    }

    override fun onPopulateView() {
        val avatarView = rootView.findViewById(R.id.stacked_avatar) as PrefixedStackedAvatarView

        avatarView.maxItemCount = model.maxItemCount
        avatarView.originalAvatarCount = model.originalAvatarCount
        avatarView.setAvatars(model.avatars)

        if (model.hasLeadingAvatar()) {
            // The !! throws if hasLeadingAvatar returns true while leadingAvatar is null.
            avatarView.loadLeadingAvatar(model.leadingAvatar!!.avatarUrl)
        }
    }

    /**
     * Returns this for chaining; for example, 2 yields Gravity.RIGHT the next time onRenderLayout
     * runs.
     */
    override fun setHorizontalAlignment(alignment: Int): StackedAvatarComponent {
        this.horizontalAlignment = alignment
        return this
    }
}
