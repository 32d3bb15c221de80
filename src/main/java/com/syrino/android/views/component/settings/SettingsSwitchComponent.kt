/*
 * Builds a settings row with a title, an optional description and a SwitchCompat, backed by a
 * SettingsSwitchModel whose toggled flag drives the switch. onRenderLayout tints the switch and
 * moves 16dp of spacing onto either the description or the switch layout, depending on whether the
 * model has a description. onPopulateView fills the texts, hides the description when it is absent
 * and sets the switch from toggled. onClick flips toggled in the model and then pushes the new
 * value to the switch.
 */
package com.syrino.android.views.component.settings

import android.content.res.ColorStateList
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.data.Community
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

import kotlin.jvm.JvmStatic

class SettingsSwitchComponent : BaseComponent<SettingsSwitchComponent, SettingsSwitchModel> {
    companion object {
        /**
         * The first entry matches checked and the second, negated, matches not-checked; the tint
         * color arrays below are listed in this order.
         */
        private val checkedStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))

        @JvmStatic
        @JvmOverloads
        fun create(title: String, description : String = "", toggled : Boolean = false): SettingsSwitchComponent {
            return SettingsSwitchComponent(SettingsSwitchModel()
                    .setTitle(title)
                    .setDescription(description)
                    .setToggled(toggled))
        }
    }

    override fun getLayoutResource(): Int =
        R.layout.component_settings_switch

    constructor(model: SettingsSwitchModel) : super(model)

    override fun onInitializeLayout(view: View) {
        // Clicks on the switch are registered through attachViewClickListener from the base class.
        attachViewClickListener(rootView.findViewById<SwitchCompat>(R.id.switch_button))
    }

    override fun onRenderLayout() {
        // Color the switch
        val switchButton : SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.thumbTintList = createThumbTint()
        switchButton.trackTintList = createTrackTint()

        // Deal with margins based on description state
        if (model.hasDescription()) {
            // Only the last margin argument is given. With a description, the description takes
            // 16dp and the switch layout 0dp; without one, the values swap, so the 16dp is never
            // lost.
            ViewHelper.alterMargins(rootView.findViewById<RelativeLayout>(R.id.switch_layout), null, null, null, getDp(R.dimen.pixel_0dp))
            ViewHelper.alterMargins(rootView.findViewById<CustomTextView>(R.id.description), null, null, null, getDp(R.dimen.pixel_16dp))
        } else {
            ViewHelper.alterMargins(rootView.findViewById<RelativeLayout>(R.id.switch_layout), null, null, null, getDp(R.dimen.pixel_16dp))
            ViewHelper.alterMargins(rootView.findViewById<CustomTextView>(R.id.description), null, null, null, getDp(R.dimen.pixel_0dp))
        }
    }

    override fun onPopulateView() {
        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title)
                    .text = model.title
        }

        // Visibility is reset on every populate, so a model with no description hides the view
        // instead of showing older text.
        rootView.findViewById<CustomTextView>(R.id.description).visible(model.hasDescription())
        if (model.hasDescription()) {
            rootView.findViewById<CustomTextView>(R.id.description)
                    .text = model.description
        }

        val switchButton : SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.isChecked = model.toggled
    }

    override fun onClick() {
        // Flip the model first, then mirror it; the switch is never read back, so model.toggled
        // stays the source of truth.
        model.setToggled(!model.toggled)
        val switchButton : SwitchCompat = rootView.findViewById(R.id.switch_button)
        switchButton.isChecked = model.toggled
    }

    private fun createThumbTint() : ColorStateList {
        return ColorStateList(checkedStates, intArrayOf(getColor(R.color.white), getColor(R.color.white)))
    }

    private fun createTrackTint() : ColorStateList {
        // Checked track uses the community secondary color and unchecked uses grey_5; the thumb
        // above stays white in both states.
        return ColorStateList(checkedStates, intArrayOf(Community.intermediate(true).secondaryColor, getColor(R.color.grey_5)))
    }
}
