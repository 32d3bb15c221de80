/*
 * Builds a popup about page for a plan bundle: header media, a card listing what membership
 * includes, a hosts card, description, about and benefit sections and, when allowed, a price
 * breakdown. For multi-product bundles the card lists at most six products and adds a see-more row
 * that opens the full list. The buy button acts only while onboarding is active: it stores the
 * chosen bundle and plan in the onboarding credentials, sets a return intent flag, allows
 * navigation and dismisses the full-screen dialog. The secondary action sets a sign-out or
 * alternate-user return flag, depending on login state, before dismissing. The companion factories
 * attach the bundle and flags as fragment arguments.
 */
package com.syrino.android.views.fragments.about.plans

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.models.component.content.ProductListItemSeeMoreModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.content.ProductListItemComponent
import com.syrino.android.views.component.content.ProductListItemPriceComponent
import com.syrino.android.views.component.content.ProductListItemSeeMoreComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class ExternalPlanAboutFragment : BaseAboutPlanFragment<ExternalPlanAboutFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        // The secondary button is offered only to signed-out users; clicking it reaches
        // onSecondaryActionClicked, which in that state sets the alternate-user flag.
        if (!AppSession.isLoggedIn)
        {
            setSecondaryButton(getResourceString(R.string.already_a_member), 201)
        }

        addImageBox(bundle.headerImageUrl, bundle.headerVideo)
        buildWhatYouGetCard()
        // The loader fetches page 1 with up to 10 hosts and moderators for this bundle, and the
        // action opens the full list with the same filter.
        addPresenceMembersCard(
            getResourceString(R.string.hosts),
            space.hostCount,
            true,
            MNConsumer {
                NetworkPresenter.getBundlesMembers(
                    this,
                    bundle.id,
                    1,
                    10,
                    MemberQueryOptions.create("hosts_moderators"),
                    MNConsumer { response -> it.accept(response.items) },
                    MNConsumer { error ->
                        Timber.w("Could not obtain hosts list: %s", error.message)
                        // On failure the consumer still gets a result, an empty list, so the card
                        // is not left waiting.
                        it.accept(arrayListOf<MemberData>())
                    }
                )
            },
            MNAction {
                FragmentNavigator.showFragment(
                    GeneralMembersListFragment.forBundleMembersFiltered(
                        getResourceString(R.string.hosts),
                        bundle.id,
                        MemberQueryOptions.create("hosts_moderators")
                    )
                )
            }
        )
        addDescriptionCard(getResourceString(R.string.description), space)
        addAboutCard(false,
            0,
            1,
            2,
            3)
        addBenefits(bundle.getBenefits())
        // The price breakdown is skipped in the lite variant and wherever the community cannot buy
        // digital plans.
        if(!isLiteVersion() &&
           Community.intermediate(true).canPurchaseDigitalPlans()){
            addPriceBreakdown(bundle, selectedPlan)
        }
        addBottomSpacer()
    }

    override fun onBuyButtonClicked(model: BaseComponentModel<*>, plan: PlanData)
    {
        // Outside onboarding a click is logged and ignored, with no state changed.
        if (!Onboarding.isActive)
        {
            Timber.w("External Plan About Buy Button was Enabled outside of Onboarding")
            return
        }

        // The bundle, plan, return flag and navigation permission are all set before the dialog is
        // dismissed in the last step.
        Onboarding.userCredentials.setBundleAndPlan(bundle, plan)
        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::choose_plan_success", true))
        setCanNavigate(true)
        FullScreenContainerDialog.dismissIfShowing()
    }

    override fun onSecondaryActionClicked()
    {
        if (AppSession.isLoggedIn)
        {
            FragmentNavigator.setReturnIntent(Intent().putExtra("Key::sign_out_user", true))
        }
        else
        {
            FragmentNavigator.setReturnIntent(Intent().putExtra("Key::alternate_user", true))
        }

        // The safe call makes this a no-op when no dialog instance exists.
        FullScreenContainerDialog.getInstance()?.enableDismiss(true)
        FullScreenContainerDialog.dismissIfShowing()
    }

    /**
     * Returns the outer card created by addCardedComponent, not the inner container;
     * onSetupComponents ignores the return value.
     */
    private fun buildWhatYouGetCard(): ContainerComponent
    {
        // Set only for multi-product bundles; it later decides both the see-more row and the price
        // row's divider.
        var hasMore = false
        val whatYouGetModel = ContainerModel()
        val whatYouGetComponent = ContainerComponent(whatYouGetModel)
        whatYouGetComponent.model.clipComponents = false
        whatYouGetComponent.withDefaultHorizontalPadding()

        val parentCard = addCardedComponent(R.string.what_you_will_get, whatYouGetComponent)

        // This local space shadows the fragment's own space, which is why the see-more model below
        // reaches the other one through this.space.
        val space = SpaceInfo.createFromIntermediateNetwork(true)
        val membershipTextComponent = TextComponent.create(R.string.membership_to, 4260641).withBottomMarginRes(R.dimen.pixel_16dp)
        whatYouGetComponent.addChild(membershipTextComponent)
        // The divider is shown only for a single-product bundle that can be bought, and the click
        // does something only for multi-product bundles.
        val membershipItem = ProductListItemModel
            .fromSpace(space)
            .toggleLine(bundle.isSingleProductBundle &&
                        Community.intermediate(true).canPurchaseDigitalPlans())
            .setOnClickHandler {
                if (bundle.isMultiProductBundle)
                {
                    Timber.d("Showing Space About UI (Bundled Product Mode)...")
                    ContentController.selectSpaceInfoForAboutPopup(space)
                        .withForceSkipPlanAboutPage(true)
                        .withBundledProductMode(true)
                        .go()
                }
            }
        whatYouGetComponent.addChild(ProductListItemComponent(membershipItem))

        if (bundle.isMultiProductBundle)
        {
            val products = bundle.products
            // totalCount, not the size of the loaded items, decides this: with 9 products, six
            // rows plus see-more are shown; with exactly 6, no see-more row appears.
            hasMore = products.totalCount > 6

            val accessToTextComponent = TextComponent.create(R.string.access_to, 4260641)
                .withTopMarginRes(R.dimen.pixel_16dp)
                .withBottomMarginRes(R.dimen.pixel_16dp)
            whatYouGetComponent.addChild(accessToTextComponent)

            // Only the first six products are listed; the rest are reached through "see more"
            val previewItems = products.items.subList(0, products.items.size.coerceAtMost(6))
            // coerceAtMost keeps subList in range: 4 loaded items give subList(0, 4), and an empty
            // list adds no rows.
            previewItems
                .forEachIndexed { index, searchResultData ->

                    val info = SpaceInfo(searchResultData)
                    val isLast = (index == previewItems.lastIndex)
                    val itemModel = ProductListItemModel
                        .fromSpace(info)

                    // The last product row loses its divider only when nothing follows it, that
                    // is, when there is neither a price row nor a see-more row.
                    if (isLast &&
                        !Community.intermediate(true).canPurchaseDigitalPlans() &&
                        !hasMore)
                    {
                        itemModel.hideLine()
                    }
                    itemModel.setOnClickHandler {
                        Timber.d("Showing Space About UI (Bundled Product Mode)...")
                        ContentController.selectSpaceInfoForAboutPopup(info)
                            .withForceSkipPlanAboutPage(true)
                            .withBundledProductMode(true)
                            .go()
                    }
                    whatYouGetComponent.addChild(ProductListItemComponent(itemModel))
                }

            if (hasMore)
            {
                val seeMoreModel = ProductListItemSeeMoreModel()
                    .setSpaceInfo(this.space)
                    .setOnClickHandler { ProductListPopup.forBundle(bundle, selectedPlan).show() }
                whatYouGetComponent.addChild(ProductListItemSeeMoreComponent(seeMoreModel))
            }
        }
        // The price row shows a divider only when a see-more row comes before it.
        if(Community.intermediate(true).canPurchaseDigitalPlans()){
            val priceItem = ProductListItemPriceModel
                .fromBundle(bundle)
                .setShowLineDivider(hasMore)
            whatYouGetComponent.addChild(ProductListItemPriceComponent(priceItem))
        }
        return parentCard
    }

    companion object
    {
        // Attaches the bundle and a scrolled_to_bottom flag, which defaults to false.
        @JvmStatic
        fun create(
            bundle: BundleData,
            scrolledToBottom: Boolean = false,
        ): ExternalPlanAboutFragment
        {
            val fragment = ExternalPlanAboutFragment()
            HackUtil.attachFragmentArgs(
                fragment,
                mapOf(
                    "bundle" to bundle,
                    "scrolled_to_bottom" to scrolledToBottom,
                )
            )
            return fragment
        }

        // Attaches the bundle with a lite flag set to true and no scrolled_to_bottom argument.
        @JvmStatic
        fun createLite(bundle: BundleData): ExternalPlanAboutFragment{
            val fragment = ExternalPlanAboutFragment()
            HackUtil.attachFragmentArgs(
                fragment,
                mapOf(
                    "bundle" to bundle,
                    "lite" to true
                )
            )

            return fragment
        }
    }
}
