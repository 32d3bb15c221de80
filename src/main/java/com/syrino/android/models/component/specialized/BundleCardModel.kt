/*
 * Holds what a bundle card shows. populateFromBundle copies fields from a BundleThinData and one
 * of its plans into the public vars and returns this. The has* checks then tell the view which
 * parts to draw. The two click listeners are invoked through the signal methods, which pass this
 * model back. Every default is empty, null or zero, so populateFromBundle should run before the
 * has* checks are read.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.utils.PaymentUtils

class BundleCardModel : BaseComponentModel<BundleCardModel>()
{
    var totalAvatarCount: Int = 0
    var showStartingAtText = false
    var purchasedBadge: BadgeModel? = null

    var moreDetailsButtonClickListener: MNConsumer<BundleCardModel>? = null
    var primaryButtonClickListener: MNConsumer<BundleCardModel>? = null

    var headerImage: String = ""
    var headerVideo: HeaderVideoData = HeaderVideoData()
    var leadingAvatar = ""
    var avatarUrls: List<String> = listOf()
    var title: String = ""
    var salesPitch: String = ""
    var canPurchaseDigitalPlans: Boolean = true
    var price = ""
    var primaryButtonText = ""

    @JvmOverloads
    fun populateFromBundle(bundle: BundleThinData, plan: PlanData = bundle.suggestedPlan): BundleCardModel
    {
        headerImage = bundle.headerImageUrl
        headerVideo = bundle.headerVideo
        // Only external bundles get a leading avatar; for all others it is reset to an empty
        // string.
        leadingAvatar = if (bundle.isExternalBundle) Community.intermediate(true).avatarUrl else ""
        avatarUrls = bundle.avatarUrls
        totalAvatarCount = bundle.products.totalCount
        title = bundle.name
        salesPitch = bundle.pitch
        // For example, a dual-plan bundle with a paid plan shows the starting-at text, while the
        // same bundle with a free plan does not.
        showStartingAtText = bundle.isDualPlan && !plan.isFree
        // When digital plans cannot be bought, price is left untouched: empty on a fresh model, or
        // stale if the model is being repopulated.
        if (Community.intermediate(true).canPurchaseDigitalPlans())
        {
            canPurchaseDigitalPlans = true
            price = plan.buildPriceAmountWithIntervalText()
        } else
        {
            canPurchaseDigitalPlans = false
        }

        // A non-null badge hides the primary button through hasButton.
        purchasedBadge = BadgeModel.createStatusBadge(bundle)

        primaryButtonText = PaymentUtils.getBuyButtonShort(bundle, plan)
        return this
    }

    fun hasHeader() = headerImage.isNotBlank()
    fun hasHeaderVideo() = headerVideo.isNotEmpty()
    fun hasSalesPitch() = !salesPitch.isNullOrBlank()
    /**
     * The button is hidden whenever a purchased badge exists, even if text was set.
     */
    fun hasButton() = primaryButtonText.isNotBlank() && !this.hasPurchasedBadge()
    fun hasPurchasedBadge() = purchasedBadge != null

    /**
     * With no listener set, nothing is invoked and the call returns null.
     */
    fun signalMoreDetailsButtonClick() = moreDetailsButtonClickListener?.accept(this)

    fun signalPrimaryButtonClick() = primaryButtonClickListener?.accept(this)
}
