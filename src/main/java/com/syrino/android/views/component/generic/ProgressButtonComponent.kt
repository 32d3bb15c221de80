/*
 * Draws a row with an optional image, a title, a subtitle, a progress bar and a right icon or
 * spinner, styled by one of three Int styles. onRenderLayout resets text gravity and applies the
 * text appearance for the current style. onPopulateView fills in the model's data and decides
 * which parts are visible, also based on the style. Both passes read the shared style field, so a
 * style change appears only after setStyle is called with rerender true, or at the next render.
 * onShowSpinner swaps the right icon for the spinner using the same icon rule as onPopulateView.
 */
package com.syrino.android.views.component.generic

import android.view.Gravity.CENTER
import android.view.Gravity.LEFT
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType.CENTER_CROP
import android.widget.ImageView.ScaleType.FIT_CENTER
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout.CENTER_IN_PARENT

import com.syrino.android.R
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.removePaint
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ProgressButtonModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.ViewHelper

class ProgressButtonComponent(private val model: ProgressButtonModel) : BaseComponent<ProgressButtonComponent, ProgressButtonModel>(model) {
    companion object {
        /**
         * Source-only marker for the Int style constants. Nothing checks it at runtime, so
         * setStyle accepts any Int, and a value outside 0 to 2 matches no branch in
         * onRenderLayout.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Style {
            companion object {
                const val REGULAR = 0
                const val COMPLETE = 1
                const val NO_CONTENT = 2
            }
        }
    }

    /**
     * Defaults to REGULAR. Both onRenderLayout and onPopulateView read it, so the two passes must
     * see the same value.
     */
    private var style = Style.REGULAR

    override fun getLayoutResource() = R.layout.component_progress_button

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {
        // Gravity is reset to LEFT on every render because renderNoContent centers both texts;
        // without this, leaving NO_CONTENT would keep them centered.
        rootView.findViewById<CustomTextView>(R.id.title_textview).gravity = LEFT

        val subtitleTextView = rootView.findViewById<CustomTextView>(R.id.subtitle_textview)
        subtitleTextView.gravity = LEFT

        when (style) {
            Style.REGULAR -> renderRegular()
            Style.COMPLETE -> renderComplete()
            Style.NO_CONTENT -> renderNoContent()
        }
    }

    private fun renderComplete() {
        rootView.findViewById<CustomTextView>(R.id.title_textview).apply {
            setTextAppearance(R.style.TextStyle3_Grey1_Bold)
            isAllCaps = false
        }

        rootView.findViewById<CustomTextView>(R.id.subtitle_textview).apply {
            setTextAppearance(R.style.TextStyle4_Grey4_Bold)
            isAllCaps = false
        }
    }

    private fun renderNoContent() {
        rootView.findViewById<LinearLayout>(R.id.text_layout).apply {
            addRelativeLayoutRule(CENTER_IN_PARENT)
        }

        rootView.findViewById<CustomTextView>(R.id.title_textview).apply {
            setTextAppearance(R.style.TextStyle3_Grey1_Bold)
            isAllCaps = false
            gravity = CENTER
        }

        rootView.findViewById<CustomTextView>(R.id.subtitle_textview).apply {
            setTextAppearance(R.style.TextStyle4_Grey2_Regular)
            isAllCaps = false
            gravity = CENTER
        }
    }

    private fun renderRegular() {
        rootView.findViewById<CustomTextView>(R.id.title_textview).apply {
            setTextAppearance(R.style.TextStyle4_Grey4_Bold)
            isAllCaps = true
        }
        rootView.findViewById<CustomTextView>(R.id.subtitle_textview).apply {
            setTextAppearance(R.style.TextStyle3_Grey1_Bold)
            isAllCaps = false
        }
    }

    override fun onPopulateView() {
        (rootView.findViewById<AsyncRoundedImageView>(R.id.progress_button_image)).apply {
            // The image area is hidden for NO_CONTENT, and for REGULAR when the model has no
            // image. COMPLETE always shows it, with a check icon in place of the model image.
            if (isNoContentStyle() || (!model.hasImage() && !isCompleteStyle())) {
                this@ProgressButtonComponent.rootView.findViewById<FrameLayout>(R.id.image_layout).visible(false)
            } else {
                this@ProgressButtonComponent.rootView.findViewById<FrameLayout>(R.id.image_layout).visible(true)
                visible(true)
                var iconPadding = 0

                // In COMPLETE style the padding is half the space left around the check icon. For
                // example, a 48 px area with a 24 px icon gives 12 px on each side, and integer
                // division drops an odd remainder.
                if (isCompleteStyle()) {
                    background = getDrawable(R.drawable.rounded_rectangle_left_6dp_fill)
                    background.paint(R.color.color_5)
                    scaleType = FIT_CENTER
                    // Center the check icon inside the image area
                    iconPadding =
                        (getDp(R.dimen.component_progress_button_image_size) - imageSize) / 2
                    setImageResource(R.drawable.check_breakout_circle_16)
                    paint(R.color.white)
                } else if (model.hasImage()) {
                    // Background, tint and scale type are all reset here, since an earlier
                    // COMPLETE populate may have set them on this same view.
                    background = null
                    scaleType = CENTER_CROP
                    removePaint()
                    load(model.imageUrl)
                }

                this@ProgressButtonComponent.rootView.findViewById<IconView>(R.id.play_icon).apply {
                    visible(model.hasVideoIcon)
                }

                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                // The first and third corner arguments get cornerRadius, and the third drops to 0
                // when the model has progress. While the image is visible, that happens only in
                // REGULAR style.
                setCornerRadius(
                    cornerRadius, 0f,
                    if (model.hasProgress() && !isCompleteStyle()) 0f else cornerRadius, 0f
                )
            }
        }

        (rootView.findViewById<CustomTextView>(R.id.title_textview)).apply {
            text = model.title
        }

        (rootView.findViewById<CustomTextView>(R.id.subtitle_textview)).apply {
            if (model.hasSubTitle()) {
                visible(true)
                text = model.subTitle
            } else {
                visible(false)
            }
        }

        (rootView.findViewById<ProgressBar>(R.id.progress_bar)).apply {
            // The progress bar appears only in REGULAR style, even when the model has progress.
            if (model.hasProgress() && style == Style.REGULAR) {
                visible(true)
                progress = model.progress
            } else {
                visible(false)
            }
        }

        rootView.findViewById<ImageView>(R.id.right_icon_imageview).let {
            when {
                model.hasRightIcon() && !isNoContentStyle() -> {
                    rootView.findViewById<FrameLayout>(R.id.icon_spinner_layout).visible(true)
                    it.visible(true)
                    it.setImageResource(model.rightIconResId)
                }
                else -> {
                    // Without a right icon, the spinner area stays visible only while the model is
                    // busy, so a running spinner is not hidden.
                    rootView.findViewById<FrameLayout>(R.id.icon_spinner_layout).visible(model.isBusy)
                    it.visible(false)
                }
            }
        }
    }

    override fun onShowSpinner(show: Boolean) {
        super.onShowSpinner(show)

        // The spinner area is only ever shown here, never hidden, so it stays visible after the
        // spinner stops until the next populate.
        if (show) {
            rootView.findViewById<FrameLayout>(R.id.icon_spinner_layout).visible()
        }

        ViewHelper.toggleViews(show, rootView.findViewById<SpinnerView>(R.id.spinner))

        // Same rule as onPopulateView: the right icon returns only when the spinner stops, an icon
        // exists and the style is not NO_CONTENT.
        val showIcon = !show && model.hasRightIcon() && !isNoContentStyle()
        ViewHelper.toggleViews(showIcon, rootView.findViewById<ImageView>(R.id.right_icon_imageview))
    }

    /**
     * Stores the style and runs renderAndPopulate only when rerender is true. JvmOverloads gives
     * Java callers a one-argument form.
     */
    @JvmOverloads
    fun setStyle(@Style style: Int, rerender: Boolean = false) = apply {
        this.style = style
        if (rerender) renderAndPopulate()
    }

    private fun isCompleteStyle() = style == Style.COMPLETE
    private fun isNoContentStyle() = style == Style.NO_CONTENT
}
