/*
 * Shows one line of plain or HTML text, preceded by an optional bullet that is either a character
 * in a text view or an image. onRenderLayout chooses which bullet view is visible and applies one
 * of five Style presets to the text, the bullet text and the icon tint. onPopulateView fills in
 * the text. The factories build the model and then call setStyle, which stores the preset and
 * calls the base class's renderAndPopulate.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper
import kotlin.annotation.AnnotationRetention

class BulletTextComponent(model: BulletTextModel) : BaseComponent<BulletTextComponent, BulletTextModel>(model) {

    @Style
    private var style = Style.TEXT_STYLE_3_G1

    companion object {
        /**
         * Dot character bullet; for example, createTextBullet(text, Style.TEXT_STYLE_3_G3_ITALIC)
         * gives grey italic text and a grey italic bullet.
         */
        fun createTextBullet(text: String, @Style style: Int): BulletTextComponent {
            return BulletTextComponent(BulletTextModel()
                                           .setText(text)
                                           .setBulletAsDot()).setStyle(style)
        }

        /**
         * Checkmark icon bullet; the icon is tinted by the chosen style.
         */
        fun createIconBullet(text: String, @Style style: Int): BulletTextComponent {
            return BulletTextComponent(BulletTextModel()
                                           .setText(text)
                                           .setBulletAsCheckmark()).setStyle(style)
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.component_bullet_text
    }

    override fun onInitializeLayout(view: View) {

    }

    override fun onRenderLayout() {
        // A character bullet or an icon bullet shows exactly one bullet view. A model with neither
        // hides both, leaving only the text.
        if (model.isCharacterBullet()) {
            rootView.findViewById<ImageView>(R.id.icon_bullet).visible(false)
            rootView.findViewById<CustomTextView>(R.id.text_bullet).visible(true)

            rootView.findViewById<CustomTextView>(R.id.text_bullet).setText(model.bulletCharacter)

        } else if (model.isIconBullet()) {
            rootView.findViewById<ImageView>(R.id.icon_bullet).visible(true)
            rootView.findViewById<CustomTextView>(R.id.text_bullet).visible(false)

            // The !! throws if isIconBullet is true while bulletIconResId is null.
            rootView.findViewById<ImageView>(R.id.icon_bullet).setImageResource(model.bulletIconResId!!)

        } else {
            rootView.findViewById<ImageView>(R.id.icon_bullet).visible(false)
            rootView.findViewById<CustomTextView>(R.id.text_bullet).visible(false)
        }

        // Every branch styles the body text and the bullet text, and tints the icon even when it
        // is hidden.
        when (style) {
            Style.TEXT_STYLE_3_C17 -> {
                rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(
                    R.style.TextStyle3_Color17)
                rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(
                    R.style.TextStyle3_Color17)
                // This preset tints with a resolved color through setColorFilter instead of going
                // through ColorPainter.
                rootView.findViewById<ImageView>(R.id.icon_bullet).setColorFilter(
                    ViewHelper.getColor(R.color.color_17))
            }

            Style.TEXT_STYLE_3_G1 -> {
                rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(
                    R.style.TextStyle3_Grey1)
                rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(
                    R.style.TextStyle3_Grey1)
                ColorPainter.paint(rootView.findViewById<ImageView>(R.id.icon_bullet), R.color.grey_1)
            }

            // Style 2 keeps the body Grey1, but the bullet takes the plain TextStyle3 appearance
            // and is recolored, together with the icon, using getCustomColor.
            Style.TEXT_STYLE_3_G1_BULLET_SPACE -> {
                rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(
                    R.style.TextStyle3_Grey1)
                rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(
                    R.style.TextStyle3)

                rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextColor(
                    getCustomColor())

                ColorPainter.paintColor(rootView.findViewById<ImageView>(R.id.icon_bullet), getCustomColor())
            }

            Style.TEXT_STYLE_3_G3_ITALIC -> {
                rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(
                    R.style.TextStyle3_Grey3_Italic)
                rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(
                    R.style.TextStyle3_Grey3_Italic)
                ColorPainter.paint(rootView.findViewById<ImageView>(R.id.icon_bullet), R.color.grey_3)
            }

            Style.TEXT_STYLE_3_WHITE_ALPHA_50 -> {
                rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(
                    R.style.TextStyle3_White_Alpha50)
                rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(
                    R.style.TextStyle3_White_Alpha50)
                ColorPainter.paint(rootView.findViewById<ImageView>(R.id.icon_bullet), R.color.white_alpha50)
            }
        }
    }

    override fun onPopulateView() {
        // Missing text hides the text view, while the bullet views keep the visibility set in
        // onRenderLayout.
        rootView.findViewById<CustomTextView>(R.id.text).visible(model.hasText())
        if (model.hasText()) {

            if (model.isHtmlText) {
                if (model.hasLinkColor()) {
                    rootView.findViewById<CustomTextView>(R.id.text).setLinkColorOverride(model.linkColor!!)
                }
                rootView.findViewById<CustomTextView>(R.id.text).setTextAsHtml(model.text)
            }  else {
                rootView.findViewById<CustomTextView>(R.id.text).setText(model.text)
            }
        }
    }


    /**
     * Returns this, which the factories rely on to return the configured component.
     */
    fun setStyle(@Style style: Int): BulletTextComponent {
        this.style = style
        renderAndPopulate()
        return this
    }

    /**
     * With SOURCE retention the annotation exists only for compile-time checks and readers, so
     * nothing enforces the 0–4 range at runtime.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val TEXT_STYLE_3_WHITE_ALPHA_50 = 0
            const val TEXT_STYLE_3_G1 = 1
            const val TEXT_STYLE_3_G1_BULLET_SPACE = 2
            const val TEXT_STYLE_3_G3_ITALIC = 3
            const val TEXT_STYLE_3_C17 = 4
        }
    }
}
