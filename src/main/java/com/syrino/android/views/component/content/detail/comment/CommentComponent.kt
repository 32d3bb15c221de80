/*
 * Renders one comment, either as a top-level parent or as an indented reply, inside a layout that
 * hosts an attribution header, an embedded media view and an action bar. The header and the media
 * view are child components built with empty models and attached to their sub-views in
 * onInitializeLayout. Their clicks, like the action bar's, are forwarded there to CommentModel
 * signals. onRenderLayout sets margins, background and text colors from the comment, and
 * onPopulateView pushes the comment's data into the children and may play a highlight animation on
 * the left bar.
 */
package com.syrino.android.views.component.content.detail.comment

import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.comment.CommentModel
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.ui.CommentActionView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.AnimationHelper

/**
 * A component for showing a single comment
 */
class CommentComponent(
    model: CommentModel
) : BaseComponent<CommentComponent, CommentModel>(model) {

    override fun getLayoutResource() = R.layout.component_comment

    /**
     * Created with an empty model and only usable after onInitializeLayout attaches it to
     * comment_attribution.
     */
    private val attributionComponent = AttributionComponent(AttributionModel())

    private val mediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())

    override fun onShowSpinner(showSpinner: Boolean) {
        // Spinner state is shown on the action bar, not over the whole comment.
        rootView.findViewById<CommentActionView>(R.id.comment_action).toggleBusy(showSpinner)
    }

    override fun onInitializeLayout(view: View) {
        attributionComponent.attachRootView(rootView.findViewById(R.id.comment_attribution))
        attributionComponent.model.setOnClickHandler { model.signalAttributionClick() }

        mediaComponent.attachRootView(rootView.findViewById(R.id.comment_media))
        mediaComponent.model.setOnClickHandler { model.signalMediaClick() }

        rootView.findViewById<CommentActionView>(R.id.comment_action).also { actionView ->
            actionView.setOnCheerIconClickListener { model.signalCheerIconClick() }
            actionView.setOnReplyIconClickListener { model.signalReplyIconClick() }
            actionView.setOnReplyClickListener { model.signalReplyClick() }
            actionView.setOnOptionsClickListener { model.signalOptionsClick() }
        }
    }

    override fun onRenderLayout() {
        if (model.comment.isParent) {
            applyParentLayout()
        }
        else {
            applyChildLayout()
        }

        applyBackground()

        // Only zero counts as the default contrast here; every other value takes the first branch.
        if (model.comment.card.contrastStyle != 0) {
            rootView.findViewById<CustomTextView>(R.id.comment_text).also {
                it.setTextColor(MNColor.grey_7)
                it.setLinkColorOverride(MNColor.white_alpha40)
            }
        }
        else {
            rootView.findViewById<CustomTextView>(R.id.comment_text).also {
                it.setTextColor(MNColor.grey_2)
                it.setLinkColorOverride(customColor)
            }
        }
    }

    override fun onPopulateView() {
        attributionComponent
            .model
            .updateFromComment(model.comment)
            .markDirty()

        rootView.findViewById<CustomTextView>(R.id.comment_text).apply {
            visible(model.comment.hasText)

            if (model.comment.hasText) {
                setTextAsHtml(model.comment.text)
            }
            else {
                // Cleared explicitly so text from an earlier populate doesn't remain.
                text = ""
            }
        }

        // The gone state is set before populating, and renderAndPopulate runs in both cases, so a
        // comment without media still gets its media view hidden.
        mediaComponent.model.toggleGone(!model.comment.hasMedia)
        if (model.comment.hasMedia) {
            mediaComponent.model.populateFromComment(model.comment)
        }
        mediaComponent.renderAndPopulate()

        rootView.findViewById<CommentActionView>(R.id.comment_action)
            .setFromComment(model.comment)

        // The bar is forced opaque first because parent layouts leave it at alpha 0. When the glow
        // ends, parents fade the bar out again and clear the highlight flag; replies keep the bar,
        // which their layout always makes opaque, and their flag is left set.
        if (model.getAnimateHighlight()) {
            rootView.findViewById<View>(R.id.left_bar)
                .alpha = 1f

            AnimationHelper.popGlow(
                rootView.findViewById<View>(R.id.left_bar),
                Community.current().secondaryColor,
                MNColor.grey_6,
                1000L,
                4000L
            ) {
                if (model.comment.isParent) {
                    AnimationHelper.fadeOut(rootView.findViewById<View>(R.id.left_bar))
                    model.toggleHighlight(false)
                }
            }
        }
    }

    /**
     * Parent comments indent their content by pixel_58dp and hide the left bar; replies use
     * pixel_22dp and pixel_8dp outer margins, a pixel_8dp content indent and a visible bar.
     */
    private fun applyParentLayout() {
        rootView.setMargins(0, null, 0, null)
        rootView.findViewById<LinearLayout>(R.id.comment_content)
            .setMargins(getDp(R.dimen.pixel_58dp), null, null, null)
        rootView.findViewById<View>(R.id.left_bar)
            .let {
                it.alpha = 0f
                it.setMargins(getDp(R.dimen.pixel_8dp), null, 0, null)
            }
    }

    private fun applyChildLayout() {
        rootView.setMargins(getDp(R.dimen.pixel_22dp), null, getDp(R.dimen.pixel_8dp), null)
        rootView.findViewById<LinearLayout>(R.id.comment_content)
            .setMargins(getDp(R.dimen.pixel_8dp), null, null, null)
        rootView.findViewById<View>(R.id.left_bar)
            .let {
                it.alpha = 1f
                it.setMargins(getDp(R.dimen.pixel_16dp), null, getDp(R.dimen.pixel_16dp), null)
            }
    }

    private fun applyBackground() {
        // Order matters: an original poster on a card with a rich background gets white_alpha20,
        // other original-poster comments get grey_8, and every other comment is transparent,
        // whatever its card.
        val bgColor = when {
            // Card
            model.comment.card.hasRichBackground() && model.comment.isOriginalPoster -> MNColor.white_alpha20
            // OP
            model.comment.isOriginalPoster -> MNColor.grey_8

            else -> MNColor.transparent
        }

        if (model.comment.isParent) {
            rootView.setBackgroundColor(bgColor)
        }
        else {
            // Replies get a rounded 4dp background tinted with the chosen color, while parents are
            // filled edge to edge.
            rootView.setBackgroundResource(R.drawable.rounded_rectangle_4dp_fill)
            ColorPainter.paintColor(rootView.background, bgColor)
        }
    }
}
