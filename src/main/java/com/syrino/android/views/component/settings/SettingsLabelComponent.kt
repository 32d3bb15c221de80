/*
 * Builds a settings row that shows an optional title, a label and an optional trailing icon, all
 * backed by a SettingsLabelModel. The companion factories fill the model from string-resource ids
 * or literal strings, and the createMore variants also call setIconChevron on it.
 * onInitializeLayout tints the icon grey_5. onRenderLayout picks the label's text color from the
 * style field, and onPopulateView copies title, label and icon from the model into the views.
 * setStyle only stores the value, so a new style shows up only when onRenderLayout next runs.
 */
package com.syrino.android.views.component.settings

import android.view.View
import android.widget.ImageView

import androidx.annotation.IntDef

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView

class SettingsLabelComponent : BaseComponent<SettingsLabelComponent, SettingsLabelModel> {
    companion object {
        /**
         * Label-only row: the model gets no title, so onPopulateView hides the title view.
         */
        fun create(labelId: Int): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setLabel(labelId))
        }

        fun create(label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setLabel(label))
        }

        fun create(titleId: Int, labelId: Int): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(titleId)
                    .setLabel(labelId))
        }

        fun create(title: String, label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(title)
                    .setLabel(label))
        }

        /**
         * Same as create(labelId), but the model also gets setIconChevron, which adds the trailing
         * icon shown by onPopulateView.
         */
        fun createMore(labelId: Int): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setLabel(labelId)
                    .setIconChevron())
        }

        fun createMore(label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setLabel(label)
                    .setIconChevron())
        }

        fun createMore(titleId: Int, labelId: Int): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(titleId)
                    .setLabel(labelId)
                    .setIconChevron())
        }

        fun createMore(title: String, label: String): SettingsLabelComponent {
            return SettingsLabelComponent(SettingsLabelModel()
                    .setTitle(title)
                    .setLabel(label)
                    .setIconChevron())
        }
    }

    /**
     * The constants here are exactly the values matched in onRenderLayout. With source retention,
     * the IntDef only lets tooling flag other ints passed to setStyle at compile time; nothing is
     * checked at runtime.
     */
    @IntDef(Style.GREY_1, Style.GREY_5, Style.COLOR_5, Style.COLOR_16, Style.COLOR_19)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val GREY_1 = 1
            const val GREY_5 = 5
            const val COLOR_5 = 105
            const val COLOR_16 = 115
            const val COLOR_19 = 119
        }
    }

    // Attributes
    @Style
    var style : Int = Style.GREY_1

    override fun getLayoutResource(): Int =
        R.layout.component_settings_label

    /**
     * All state comes from the model handed to the base class, so the constructor body has nothing
     * to do.
     */
    constructor(model: SettingsLabelModel) : super(model) {

    }

    override fun onInitializeLayout(view: View) {
        ColorPainter.paint(rootView.findViewById<ImageView>(R.id.icon), R.color.grey_5)
    }

    override fun onRenderLayout() {
        val label: CustomTextView = rootView.findViewById(R.id.label);
        // Any int outside the five constants, for example 42 assigned straight to style, falls to
        // the else branch and gets grey_1, the same as the default.
        when (style) {
            Style.GREY_1 -> label.setTextColor(getColor(R.color.grey_1))
            Style.GREY_5 -> label.setTextColor(getColor(R.color.grey_5))
            Style.COLOR_5 -> label.setTextColor(getColor(R.color.color_5))
            Style.COLOR_16 -> label.setTextColor(getColor(R.color.color_16))
            Style.COLOR_19 -> label.setTextColor(getColor(R.color.color_19))
            else -> label.setTextColor(getColor(R.color.grey_1))
        }
    }

    override fun onPopulateView() {
        val title: CustomTextView = rootView.findViewById(R.id.title)
        // Title visibility is reset on every populate, so the title is hidden whenever hasTitle()
        // is false; the label has no such toggle and keeps its previous text when hasLabel() is
        // false.
        title.visible(model.hasTitle())
        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title)
                    .setText(model.title)
        }

        if (model.hasLabel()) {
            rootView.findViewById<CustomTextView>(R.id.label)
                    .setText(model.label)
        }

        val icon: ImageView = rootView.findViewById(R.id.icon)
        icon.visible(model.hasIcon())
        if (model.hasIcon()) {
            rootView.findViewById<ImageView>(R.id.icon)
                    .setImageResource(model.iconResId!!)
        }
    }

    /**
     * Returns this so it can chain after a factory, e.g. create(labelId).setStyle(Style.COLOR_5).
     */
    fun setStyle(@Style style: Int): SettingsLabelComponent {
        this.style = style

        return this
    }
}
