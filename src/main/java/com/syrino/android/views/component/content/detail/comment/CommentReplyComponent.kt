/*
 * Renders one reply row made of an avatar, the reply text and an indentation bar. onRenderLayout
 * colors the row from the model's style and depth, and onPopulateView fills in the avatar and text
 * and sets whether the bar is visible. The palette test differs from the pager's: here only style
 * 1 is dark, so a style of 2 is light here but dark in the pager.
 */
package com.syrino.android.views.component.content.detail.comment

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.comment.CommentReplyModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import kotlinx.android.synthetic.main.component_comment_reply.view.*

class CommentReplyComponent(model: CommentReplyModel) : BaseComponent<CommentReplyComponent, CommentReplyModel>(model) {

    override fun onRenderLayout() {
        // Style 1 uses the dark palette, anything else the light one
        if (model.style == 1) {
            rootView.indentation.setBackgroundColor(MNColor.white_alpha20)
            rootView.reply_text.setTextColor(MNColor.white)
            // At depth 0 the text background is transparent, so only nested replies get a tinted
            // bubble.
            ColorPainter.paintColor(
                rootView.reply_text.background,
                iff(model.depth == 0, MNColor.transparent, MNColor.white_alpha10)
            )
        } else {
            rootView.indentation.setBackgroundColor(MNColor.grey_6)
            rootView.reply_text.setTextColor(MNColor.grey_3)
            ColorPainter.paintColor(
                rootView.reply_text.background,
                iff(model.depth == 0, MNColor.transparent, MNColor.grey_8)
            )
        }
    }

    override fun onPopulateView() {
        rootView.reply_avatar.load(model.avatarUrl)
        rootView.reply_text.text = model.text
        // Visibility is set on every populate in both branches, so the bar reflects this model's
        // depth alone: hidden at top level and shown for any nonzero depth.
        if (model.depth == 0) {
            rootView.indentation.visible(false)
        } else {
            rootView.indentation.visible(true)
        }
    }

    override fun getLayoutResource() = R.layout.component_comment_reply

    // No extra setup is needed after inflation, because all view state is set in the render and
    // populate hooks.
    override fun onInitializeLayout(view: View) {
    }
}
