/*
 * Builds a settings card with an icon, title, description and a SwitchCompat, backed by a
 * SettingsSwitchCardModel whose toggled flag drives the switch. onRenderLayout tints the switch
 * thumb and track and fades the icon background, and onPopulateView copies the model's fields into
 * the views. onClick flips model.toggled, mirrors it onto the switch and recolors the icon.
 * Because of this, the model must be updated before updateIconColors reads it. While toggled, the
 * icon and its background use the community secondary color; otherwise both use grey_5.
 */
package com.syrino.android.views.component.settings

import android.content.res.ColorStateList
import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SwitchCompat

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.models.component.settings.SettingsSwitchCardModel
import com.syrino.android.models.data.Community
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView

import kotlin.jvm.JvmStatic

class SettingsSwitchCardComponent : BaseComponent<SettingsSwitchCardComponent, SettingsSwitchCardModel> {
    companion object {
        /**
         * The first state set matches checked and the second, with the negated attribute, matches
         * not-checked; each color array passed with it must follow that order.
         */
        private val checkedStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))

        @JvmStatic
        @JvmOverloads
        fun create(@DrawableRes icon: Int, title: String, description: String = "", toggled: Boolean = false): SettingsSwitchCardComponent {
            return SettingsSwitchCardComponent(SettingsSwitchCardModel()
                    .setIcon(icon)
                    .setTitle(title)
                    .setDescription(description)
                    .setToggled(toggled))
        }
    }

    override fun getLayoutResource(): Int =
        R.layout.component_settings_switch_card

    constructor(model: SettingsSwitchCardModel) : super(model)

    /**
     * Only the switch follows the enabled flag; the icon and text views are left as they are.
     */
    override fun onEnableChanged(enabled: Boolean) {
        val switchButton: SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.isEnabled = enabled
    }

    override fun onInitializeLayout(view: View) {
        attachViewClickListener(rootView.findViewById<SwitchCompat>(R.id.switch_button))
    }

    override fun onRenderLayout() {
        val switchButton: SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.thumbTintList = createThumbTint()
        switchButton.trackTintList = createTrackTint()

        val icon: IconView = rootView.findViewById(R.id.icon)
        // 0.2 × 255 = 51, so the icon's background drawable is drawn at about 20% opacity while
        // the icon image itself is untouched.
        icon.background.alpha = (0.2f * 255).toInt()
    }

    override fun onPopulateView() {
        if (model.hasIcon()) {
            rootView.findViewById<IconView>(R.id.icon)
                    .setImageResource(model.iconResId!!)
        }
        // Runs even when there is no icon, so the tint always reflects the current toggled value.
        updateIconColors()

        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title)
                    .text = model.title
        }

        if (model.hasDescription()) {
            rootView.findViewById<CustomTextView>(R.id.description)
                    .text = model.description
        }

        val switchButton: SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.isChecked = model.toggled
    }

    override fun onClick() {
        // The model is flipped first; the switch state and icon colors below are both read from
        // the new value.
        model.setToggled(!model.toggled)
        val switchButton : SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.isChecked = model.toggled

        updateIconColors()
    }

    private fun updateIconColors() {
        if (model.toggled) {
            ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.icon), Community.intermediate(true).secondaryColor)
            ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.icon).background, Community.intermediate(true).secondaryColor)
        } else {
            ColorPainter.paint(rootView.findViewById<IconView>(R.id.icon), R.color.grey_5)
            ColorPainter.paint(rootView.findViewById<IconView>(R.id.icon).background, R.color.grey_5)
        }
    }

    private fun createThumbTint() : ColorStateList {
        // White in both the checked and unchecked slots, so the thumb never changes color.
        return ColorStateList(checkedStates, intArrayOf(getColor(R.color.white), getColor(R.color.white)))
    }

    private fun createTrackTint() : ColorStateList {
        // Checked uses the community secondary color and unchecked uses grey_5, matching the order
        // in checkedStates.
        return ColorStateList(checkedStates, intArrayOf(Community.intermediate(true).secondaryColor, getColor(R.color.grey_5)))
    }
}
