/*
 * Renders a bundle card from a BundleCardModel through a view binding. onInitializeLayout binds
 * the inflated view once, applies static styling to the background, image, avatars, price and both
 * buttons, and wires button clicks back to the model. onPopulateView then reads the stored
 * binding, so it must run after initialization, and it shows or hides each section from model
 * flags. The canPurchaseDigitalPlans flag decides whether the price or the details button is shown
 * and how the action button is sized.
 */
package com.syrino.android.views.component.specialized

import com.syrino.android.R
import com.syrino.android.databinding.ComponentBundleCardBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.paintStrokeColorDp
import com.syrino.android.extensions.setLayoutParamsWeight
import com.syrino.android.extensions.setLayoutParamsWidth
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.BundleCardModel
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import android.view.View
import android.view.ViewGroup

class BundleCardComponent(
    model: BundleCardModel
) : BaseComponent<BundleCardComponent, BundleCardModel>(model) {
    /**
     * Assigned in onInitializeLayout; reading it in onPopulateView before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ComponentBundleCardBinding

    override fun getLayoutResource(): Int = R.layout.component_bundle_card

    override fun onInitializeLayout(view: View) = with(ComponentBundleCardBinding.bind(view)) {
        binding = this

        // Paint background
        root.background.paint(R.color.white)
        root.background.paintStrokeColorDp(R.dimen.pixel_1dp, MNColor.grey_7)

        // withCornerSize returns a new shape model, so the result has to be assigned back for the
        // rounded corners to take effect.
        image.shapeAppearanceModel = image.shapeAppearanceModel
            .withCornerSize(getDp(R.dimen.pixel_4dp).toFloat())

        // Initialize stacked avatars
        avatars.size = R.dimen.pixel_32dp

        // Initialize details button
        moreDetailsButton.setButtonFromStyle(200)
        moreDetailsButton.setSize(0)
        // Both click handlers are registered once here and only signal the model; onPopulateView
        // does not re-register them.
        moreDetailsButton.setOnClickListener { model.signalMoreDetailsButtonClick() }

        // Initialize view price
        price.size = 2

        // Initialize action button
        actionButton.setButtonFromStyle(100)
        actionButton.setSize(0)
        actionButton.setOnClickListener { model.signalPrimaryButtonClick() }
    }

    override fun onRenderLayout() = Unit

    override fun onPopulateView() = with(binding) {

        // Render header
        headerContainer.toggleVisibilityWithAction(model.hasHeader()) {
            playButton.visible(model.hasHeaderVideo())
            // The image path is built from the view's layout-param width and height, so the
            // requested image size follows whatever sizes the layout declares.
            image.load(
                ImgUtil.generateImagePath(
                    model.headerImage,
                    image.layoutParams.width,
                    image.layoutParams.height,
                    3
                )
            )
        }

        // Render stacked avatars
        avatars.apply {
            loadLeadingAvatar(model.leadingAvatar)
            setAvatarUrls(model.avatarUrls)
            // The total count is passed separately from the URL list, so the view gets both the
            // loaded URLs and the overall number.
            originalAvatarCount = model.totalAvatarCount
        }

        // Render title
        title.text = model.title

        // Render sales pitch
        salesPitch.toggleVisibilityWithAction(model.hasSalesPitch()) {
            text = model.salesPitch
            // With a header the pitch is capped at 2 lines; without one, Integer.MAX_VALUE leaves
            // it effectively unlimited.
            maxLines = if (model.hasHeader()) 2 else Integer.MAX_VALUE
        }

        // Toggle visibility of price and details button
        if (model.canPurchaseDigitalPlans) {
            price.visible()
            price.showStartingAtText(model.showStartingAtText)
            price.setAmount(model.price)
            moreDetailsButton.gone()
        } else {
            price.gone()
            moreDetailsButton.visible()
        }

        // Render action button
        actionButton.toggleVisibilityWithAction(model.hasButton()) {
            setText(model.primaryButtonText)
            // Beside the price the button wraps its content with weight 0; otherwise a width of 0
            // with weight 1 lets it take the remaining space of a weighted parent.
            if (model.canPurchaseDigitalPlans) {
                setLayoutParamsWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                setLayoutParamsWeight(0f)
            } else {
                setLayoutParamsWidth(0)
                setLayoutParamsWeight(1f)
            }
        }

        // Render purchased badge
        purchasedBadge.toggleVisibilityWithAction(model.hasPurchasedBadge()) {
            purchasedBadge.setBadgeModel(model.purchasedBadge)
        }
    }

    companion object
}
