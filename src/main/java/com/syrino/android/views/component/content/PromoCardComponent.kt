/*
 * Shows a promotional card with an optional avatar, a price or a badge, a title, a subtitle and up
 * to two buttons, all read from one PromoCardModel. onInitializeLayout wires the buttons to the
 * model's click signals once and starts fetching the avatar. onRenderLayout styles the buttons by
 * the model's style, and onPopulateView fills the content and decides which views show. Rendering
 * and populating both branch on isSingleButton, so in that mode the right button is styled and
 * filled to stand in for whichever single button exists.
 */
package com.syrino.android.views.component.content

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPromoCardBinding
import com.syrino.android.extensions.invisible
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.PromoCardModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

/**
 * A component that displays a promo card.
 */
class PromoCardComponent(private val promoModel: PromoCardModel) : BaseComponent<PromoCardComponent, PromoCardModel>(
    promoModel
) {
    /**
     * Bound lazily from rootView on first access and then kept, so every later call reuses the
     * same view references.
     */
    private val binding by lazy { ComponentPromoCardBinding.bind(rootView) }

    override fun getLayoutResource(): Int = R.layout.component_promo_card

    override fun onInitializeLayout(rootView: View) {
        binding.leftButton.setOnClickListener { promoModel.signalLeftButtonClick() }
        binding.rightButton.setOnClickListener { promoModel.signalRightButtonClick() }

        if (promoModel.hasAvatar()) {
            // Starts fetching the avatar during setup, ahead of the load of the same URL in
            // onPopulateView.
            RemoteAsset.preloadImage(promoModel.avatarUrl)
        }
    }

    override fun onRenderLayout() {
        // Style 1 uses the community's secondary color, style 2 the component's custom color
        when (promoModel.style) {
            PromoCardModel.Style.COLOR_COMMUNITY -> {
                val community = Community.current()
                val colorInt = community.secondaryColor

                binding.leftButton.setButtonModel(ButtonViewModel.asOutline(
                    promoModel.leftButtonText,
                    1,
                    colorInt))

                // A lone button is drawn as an outline on the right; with two buttons the right
                // one is filled, which sets it apart from the outlined left one.
                if (promoModel.isSingleButton()) {
                    binding.rightButton.setButtonModel(ButtonViewModel.asOutline(
                        promoModel.rightButtonText,
                        1,
                        colorInt))
                }
                else {
                    binding.rightButton.setButtonModel(ButtonViewModel.asFill(promoModel.rightButtonText, 1, colorInt))
                }
            }
            PromoCardModel.Style.COLOR_SPACE -> {
                binding.leftButton.setButtonModel(ButtonViewModel.asOutline(
                    promoModel.leftButtonText,
                    1,
                    customColor))

                if (promoModel.isSingleButton()) {
                    binding.rightButton.setButtonModel(ButtonViewModel.asOutline(
                        promoModel.rightButtonText,
                        1,
                        customColor))
                }
                else {
                    binding.rightButton.setButtonModel(ButtonViewModel.asFill(
                        promoModel.rightButtonText,
                        1,
                        customColor))
                }
            }
        }
    }

    override fun onPopulateView() {
        if (promoModel.hasAvatar()) {
            binding.avatarImage.load(promoModel.avatarUrl)
        }

        // Resets both slots first so content from an earlier populate can't linger; after that the
        // price takes precedence, and the badge shows only when there is no price.
        ViewHelper.removeViews(binding.badge, binding.priceView)

        if (promoModel.hasPrice()) {
            binding.priceView.apply {
                visible()
                populateFromModel(promoModel.price!!)
            }
        }
        else if (promoModel.hasBadge()) {
            binding.badge.apply {
                visible()
                setBadgeModel(promoModel.badge)
            }
        }

        binding.titleText.toggleVisibilityWithAction(promoModel.hasTitle()) {
            binding.titleText.text = promoModel.title
        }

        binding.subtitleText.toggleVisibilityWithAction(promoModel.hasSubTitle()) {
            binding.subtitleText.text = promoModel.subtitle
        }

        // In single-button mode the left button becomes invisible rather than gone, so it keeps
        // its space, and the right button shows the left text if there is one, else the right
        // text. Its click still goes to signalRightButtonClick, since that listener is fixed in
        // onInitializeLayout.
        if (promoModel.isSingleButton()) {
            binding.leftButton.invisible()
            binding.rightButton.visible()

            if (promoModel.hasLeftButton()) {
                binding.rightButton.setText(promoModel.leftButtonText)
            }
            else {
                binding.rightButton.setText(promoModel.rightButtonText)
            }
        }
        else {
            // Left button
            binding.leftButton.toggleVisibilityWithAction(promoModel.hasLeftButton()) {
                binding.leftButton.setText(promoModel.leftButtonText)
            }

            // Right button
            binding.rightButton.toggleVisibilityWithAction(promoModel.hasRightButton()) {
                binding.rightButton.setText(promoModel.rightButtonText)
            }
        }
    }
}
