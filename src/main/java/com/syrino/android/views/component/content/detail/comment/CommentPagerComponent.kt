/*
 * Renders a comment-thread pager row made of a label, a count badge and a spinner, all driven by
 * the one model given to BaseComponent. onRenderLayout sets the row's placement from the model's
 * depth and its colors from the model's style. onPopulateView picks the label from depth and
 * direction and shows the model's friendly count in the badge. onShowSpinner swaps the spinner in
 * for the label and badge while a page is busy loading.
 */
package com.syrino.android.views.component.content.detail.comment

import android.view.View
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.removeRelativeLayoutRule
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.extensions.hidden
import com.syrino.android.models.component.content.detail.comment.CommentPagerModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import kotlinx.android.synthetic.main.component_comment_pager.view.*

class CommentPagerComponent(model: CommentPagerModel) : BaseComponent<CommentPagerComponent, CommentPagerModel>(model) {

    override fun onRenderLayout() {
        // Top-level pagers are centered, nested ones are indented
        if (model.getDepth() == 0) {
            rootView.pager_layout.addRelativeLayoutRule(RelativeLayout.CENTER_HORIZONTAL)
            rootView.pager_layout.setMargins(R.dimen.pixel_10dp.getDp())
        } else {
            // The rule is removed here rather than just not added, so this branch leaves the
            // layout uncentered whatever rules it carried before.
            rootView.pager_layout.removeRelativeLayoutRule(RelativeLayout.CENTER_HORIZONTAL)
            rootView.pager_layout.setMargins(R.dimen.pixel_60dp.getDp())
        }

        // Style 0 uses the light palette, anything else the dark one
        if (model.getStyle() == 0) {
            rootView.pager_text.setTextColor(MNColor.grey_3)
            rootView.pager_badge.setTextColor(MNColor.white)

            ColorPainter.paintColor(rootView.pager_layout.background, MNColor.grey_7)
            ColorPainter.paintColor(rootView.pager_badge.background, MNColor.grey_4)
            // Each palette passes its own value to the spinner's setColor, so the spinner is
            // recolored along with the text and badge.
            rootView.pager_spinner.setColor(1)
        } else {
            rootView.pager_text.setTextColor(MNColor.white)
            rootView.pager_badge.setTextColor(MNColor.grey_4)

            ColorPainter.paintColor(rootView.pager_layout.background, MNColor.white_alpha15)
            ColorPainter.paintColor(rootView.pager_badge.background, MNColor.white)
            rootView.pager_spinner.setColor(0)
        }
    }

    override fun onPopulateView() {
        // Depth picks comments versus replies and direction picks more versus previous; for
        // example, depth 0 with direction 1 gives more_comments, and depth 2 with direction 0
        // gives previous_replies, since any direction other than 1 falls to the previous string.
        val resource = when (model.getDepth()) {
            0 -> {
                iff(model.getDirection() == 1, R.string.more_comments, R.string.previous_comments)
            }
            else -> {
                iff(model.getDirection() == 1, R.string.more_replies, R.string.previous_replies)
            }
        }

        rootView.pager_text.text = resource.getString()
        // The badge shows the model's preformatted count string as given, with no formatting done
        // here.
        rootView.pager_badge.text = model.getFriendlyCount()
    }

    // With busy true, only the spinner is shown; with busy false, the spinner goes away and the
    // label and badge come back.
    protected override fun onShowSpinner(busy: Boolean) {
        rootView.pager_spinner.visible(busy)
        rootView.pager_badge.hidden(busy)
        rootView.pager_text.hidden(busy)
    }

    // Inflated layout holding the pager views used by the hooks above.
    override fun getLayoutResource() = R.layout.component_comment_pager

    override fun onInitializeLayout(view: View) {
    }
}
