/*
 * Builds a row with an optional left icon or avatar, a title, an optional subtitle and an optional
 * right icon. Clicks on either icon pass the model to the listener held by the model. The render
 * hook sets the minimum height and the title and right-icon colours from the enabled flags and the
 * light/dark style. The populate hook fills the views and rebuilds the title/subtitle constraints.
 * The spinner hook pins a spinner over the left or right icon while busy. Alignment and style are
 * stored by chaining setters and read only when render or populate run, so they must be set before
 * those hooks.
 */
package com.syrino.android.views.component.generic

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.matchHeight
import com.syrino.android.extensions.updateConstraints
import com.syrino.android.extensions.updateDimensions
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.SpinnerView

class LinkComponent(model: LinkModel) :
    BaseComponent<LinkComponent, LinkModel>(model),
    HorizontalAlignableComponent<LinkComponent> {

    /**
     * The companion holds the two style values. setStyle takes a plain Int, so any value other
     * than DARK is treated like LIGHT.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val LIGHT = 0
            const val DARK = 1
        }
    }

    /**
     * Assigned in onInitializeLayout; the render, populate and spinner code all read it, so they
     * must not run before that hook.
     */
    private lateinit var constraintRootLayout: ConstraintLayout
    /**
     * Passed to HorizontalAlignmentStyle.mapStyleToGravity for both the title and the subtitle;
     * starts at 0.
     */
    private var horizontalAlignment: Int = 0
    private var style: Int = Style.LIGHT

    override fun getLayoutResource() = R.layout.component_link

    override fun onInitializeLayout(view: View) {
        // The layout's root must be a ConstraintLayout, or this cast throws.
        constraintRootLayout = view as ConstraintLayout
        // The model's listener is read at click time, so a null listener makes the click do
        // nothing.
        view.findViewById<AsyncCircularImageView>(R.id.left_image).setOnClickListener {
            model.leftIconClickListener?.accept(model)
        }

        view.findViewById<IconView>(R.id.right_icon).setOnClickListener {
            model.rightIconClickListener?.accept(model)
        }
    }

    override fun onRenderLayout() {
        // Zero removes any minimum, so the row can shrink to its content.
        constraintRootLayout.minHeight = if (model.hasMinHeight) getDp(R.dimen.component_link_min_height) else 0

        // Asks RemoteAsset to preload the same avatar URL that onPopulateView loads into the left
        // image.
        if (model.hasLeftAvatar()) RemoteAsset.preloadImage(model.getLeftAvatarUrl())

        // The custom colour applies only when the row is enabled and the model lets the state
        // change the colour. Otherwise the title takes the style's grey and the right icon takes
        // grey_5.
        if (model.isEnabled && model.enableStateChangesColor) {
            rootView.findViewById<CustomTextView>(R.id.title_text).setTextColor(customColor)
            ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.right_icon), customColor)
        } else {
            // Only DARK picks grey_4; LIGHT and any other value pick grey_1.
            val isDark = style == Style.DARK
            rootView.findViewById<CustomTextView>(R.id.title_text).setTextColor(
                if (isDark) MNColor.grey_4
                else MNColor.grey_1
            )
            ColorPainter.paint(rootView.findViewById<IconView>(R.id.right_icon), R.color.grey_5)
        }
    }

    override fun onPopulateView() {
        val leftImage = rootView.findViewById<AsyncCircularImageView>(R.id.left_image)
        // Runs on every populate, whichever branch below is taken.
        leftImage.clearColorFilter()
        // A left icon takes priority over an avatar: if both are set, the icon resource is shown
        // at 24dp with no circular crop.
        if (model.hasLeftIcon()) {
            leftImage.visible(true)
            leftImage.updateDimensions(
                getDp(R.dimen.pixel_24dp),
                getDp(R.dimen.pixel_24dp))
            leftImage.setDisableCircularTransformation(true)
            leftImage.setImageDrawable(getDrawable(model.leftIconResId))
            if (model.paintLeftIcon) {
                ColorPainter.paintColor(leftImage.drawable, model.leftIconColor)
            }
        } else if (model.hasLeftAvatar()) {
            leftImage.visible(true)
            // avatarSize 1 selects 32dp; every other value falls back to 24dp.
            if (model.avatarSize == 1)
                leftImage.updateDimensions(
                    getDp(R.dimen.pixel_32dp),
                    getDp(R.dimen.pixel_32dp))
            else
                leftImage.updateDimensions(
                    getDp(R.dimen.pixel_24dp),
                    getDp(R.dimen.pixel_24dp))
            leftImage.setDisableCircularTransformation(model.disableAvatarCircleTransformation)
            leftImage.load(model.getLeftAvatarUrl())
        } else {
            leftImage.visible(false)
        }

        // Without a title, the earlier text, line limit and gravity stay as they were.
        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title_text).text = model.title
            rootView.findViewById<CustomTextView>(R.id.title_text).maxLines = model.titleMaxLines
            rootView.findViewById<CustomTextView>(R.id.title_text).gravity =
                HorizontalAlignmentStyle.mapStyleToGravity(
                horizontalAlignment
            )
        }

        val subtitleText = rootView.findViewById<CustomTextView>(R.id.subtitle_text)
        if (model.hasSubtitle()) {
            subtitleText.visible(true)
            subtitleText.gravity = HorizontalAlignmentStyle.mapStyleToGravity(
                horizontalAlignment
            )
            subtitleText.text = model.subtitle
            subtitleText.maxLines = model.subtitleMaxLines
        } else {
            subtitleText.visible(false)
        }

        // Runs after the subtitle's visibility is set, so the constraints follow whether a
        // subtitle is present.
        updateTextConstraints()

        val rightImage = rootView.findViewById<IconView>(R.id.right_icon)
        // The flag is passed through, so a missing right icon is turned off on every populate; its
        // image and tint are set only when present.
        rightImage.visible(model.hasRightIcon())
        if (model.hasRightIcon()) {
            rightImage.setImageResource(model.rightIconResId)
            if (model.paintRightIcon) {
                ColorPainter.paintColor(rightImage.drawable, model.rightIconColor)
            }
        }
    }

    override fun onShowSpinner(busy: Boolean) {
        super.onShowSpinner(busy)

        // spinnerAlignment 0 puts the spinner over the left image; any other value uses the right
        // icon.
        val showSpinnerLeft = model.spinnerAlignment == 0

        if (busy) {
            // Place the spinner over the icon it replaces
            constraintRootLayout.updateConstraints {
                // Pinning all four sides to the chosen view centres the spinner on it. When not
                // busy, the constraints are left as they are because the spinner is hidden.
                val bounds = if (showSpinnerLeft) rootView.findViewById<AsyncCircularImageView>(R.id.left_image).id
                    else rootView.findViewById<IconView>(R.id.right_icon).id

                it.connect(R.id.spinner, ConstraintSet.TOP, bounds, ConstraintSet.TOP)
                it.connect(R.id.spinner, ConstraintSet.BOTTOM, bounds, ConstraintSet.BOTTOM)
                it.connect(R.id.spinner, ConstraintSet.LEFT, bounds, ConstraintSet.LEFT)
                it.connect(R.id.spinner, ConstraintSet.RIGHT, bounds, ConstraintSet.RIGHT)
            }
        }

        rootView.findViewById<SpinnerView>(R.id.spinner).visible(busy)
        // Only the icon on the spinner's side is hidden or restored; the icon on the other side is
        // left untouched.
        if (showSpinnerLeft)
            // On leaving the busy state, the icon is unhidden only if the model has that icon
            // (or, on the left, an avatar).
            rootView.findViewById<AsyncCircularImageView>(R.id.left_image)
                .hidden(busy || !(model.hasLeftIcon() || model.hasLeftAvatar()))
        else
            rootView.findViewById<IconView>(R.id.right_icon)
                .hidden(busy || !model.hasRightIcon())
    }

    /**
     * Stored for the next populate, which maps it to gravity; returns this for chaining.
     */
    override fun setHorizontalAlignment(alignment: Int): LinkComponent {
        horizontalAlignment = alignment
        return this
    }

    /**
     * Read on the next render; returns this for chaining.
     */
    fun setStyle(style: Int): LinkComponent {
        this.style = style
        return this
    }

    /**
     * Called on every populate. The title always spans left_edge to right_edge with a
     * matched-constraint height. A subtitle, if present, is then placed either beside the title or
     * below it.
     */
    private fun updateTextConstraints() {
        constraintRootLayout.updateConstraints {
            it.matchHeight(R.id.title_text, ConstraintSet.MATCH_CONSTRAINT)
            it.connect(R.id.title_text, ConstraintSet.LEFT, R.id.left_edge, ConstraintSet.LEFT)
            it.connect(R.id.title_text, ConstraintSet.RIGHT, R.id.right_edge, ConstraintSet.RIGHT)

            // With no subtitle, the title keeps only the full-width constraints set above.
            if (!model.hasSubtitle()) return@updateConstraints

            // subtitleAlignment 1 puts the subtitle inline. The title's right link is dropped so
            // it no longer stretches to the right edge. The subtitle then starts 4dp to its right
            // and 2dp below the parent's top.
            if (model.subtitleAlignment == 1) {
                it.clear(R.id.title_text, ConstraintSet.RIGHT)

                it.connect(R.id.subtitle_text, ConstraintSet.LEFT, R.id.title_text, ConstraintSet.RIGHT, getDp(R.dimen.pixel_4dp))
                it.connect(R.id.subtitle_text, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, getDp(R.dimen.pixel_2dp))
            } else {
                // Any other value stacks the subtitle under the title, aligned to its left edge.
                // The title's bottom link is cleared so that the subtitle's top can attach to it.
                it.connect(R.id.title_text, ConstraintSet.RIGHT, R.id.right_edge, ConstraintSet.RIGHT)
                it.clear(R.id.title_text, ConstraintSet.BOTTOM)

                it.connect(R.id.subtitle_text, ConstraintSet.LEFT, R.id.title_text, ConstraintSet.LEFT)
                it.connect(R.id.subtitle_text, ConstraintSet.TOP, R.id.title_text, ConstraintSet.BOTTOM)
            }
        }
    }
}
