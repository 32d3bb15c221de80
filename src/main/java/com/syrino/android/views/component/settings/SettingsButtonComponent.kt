/*
 * Shows a settings row built from a SettingsButtonModel: a label, an avatar strip, an optional
 * badge, a chevron icon and a divider. onInitializeLayout binds the view and applies fixed
 * styling. onRenderLayout and onPopulateView then copy the model's chevron flag and content onto
 * the bound views. onShowSpinner swaps the chevron for a spinner. Every hook reads the lateinit
 * binding, so onInitializeLayout must have assigned it first; otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.syrino.android.views.component.settings

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentSettingsButtonBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class SettingsButtonComponent(model: SettingsButtonModel) :
    BaseComponent<SettingsButtonComponent, SettingsButtonModel>(model) {
    private lateinit var binding: ComponentSettingsButtonBinding

    override fun onInitializeLayout(view: View) {
        binding = ComponentSettingsButtonBinding.bind(view)

        // The avatar strip is set up once with fixed values here, not from the model, so every
        // instance shares the same limits.
        binding.avatars.run {
            maxItemCount = 3
            layout = 2
            size = R.dimen.pixel_32dp
        }

        ColorPainter.paint(binding.icon, R.color.grey_5)

        binding.divider.setBackgroundColor(ViewHelper.getColor(R.color.grey_6))
    }

    override fun onRenderLayout() {
        // Only the model flag is checked here; the busy state is folded in separately by
        // onShowSpinner.
        binding.icon.hidden(!model.showChevron)
    }

    override fun onPopulateView() {
        // With no avatars the strip is hidden and setAvatars is skipped.
        binding.avatars.visible(model.hasAvatars())
        if (model.hasAvatars()) binding.avatars.setAvatars(model.avatars)

        // The label text and its line limit are applied only when the model reports a label.
        if (model.hasLabel()) {
            binding.label.run {
                text = model.label
                maxLines = model.labelMaxLines
            }
        }

        // The badge is removed from layout with gone() rather than hidden when absent, so it takes
        // no space.
        if (model.hasBadge()) {
            binding.badge.setBadgeModel(model.badge)
            binding.badge.visible()
        } else {
            binding.badge.gone()
        }
    }

    override fun onShowSpinner(busy: Boolean) {
        // The spinner takes the chevron's place while busy
        binding.icon.hidden(busy || !model.showChevron)
        // When showChevron is false, both icon and spinner end up hidden once busy turns false.
        binding.spinner.visible(busy)
    }

    override fun getLayoutResource(): Int {
        return R.layout.component_settings_button
    }

    companion object {
        /**
         * This overload and the next differ only in taking the label as text or as a resource id.
         */
        fun create(
            label: String,
            avatars: ArrayList<AvatarItem>
        ): SettingsButtonComponent {
            return SettingsButtonComponent(
                SettingsButtonModel().setLabel(label).setAvatars(avatars)
            )
        }

        fun create(
            labelId: Int,
            avatars: ArrayList<AvatarItem>
        ): SettingsButtonComponent {
            return SettingsButtonComponent(
                SettingsButtonModel()
                    .setLabel(labelId)
                    .setAvatars(avatars)
            )
        }
    }
}
