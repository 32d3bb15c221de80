/*
 * Builds the about screen for an internal plan as a stack of cards in onSetupComponents: header
 * media, the included products, the hosts, the description, the benefits and the price, plus a
 * carousel of other plans for single-product bundles. Members and other bundles load
 * asynchronously through NetworkPresenter. Both success and failure reach the card callbacks
 * through MembersForwarder, MembersErrorHandler and BundlesErrorHandler. When the carousel finds
 * other plans, it relabels the secondary button and sets hasMoreBuyingOptions, which
 * onSecondaryActionClicked reads. Instances come from create, which attaches the bundle and the
 * scroll flag as arguments.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.models.component.content.ProductListItemSeeMoreModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.content.ProductListItemComponent
import com.syrino.android.views.component.content.ProductListItemPriceComponent
import com.syrino.android.views.component.content.ProductListItemSeeMoreComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class InternalPlanAboutFragment : BaseAboutPlanFragment<InternalPlanAboutFragment>() {
  // Set once other plans were found, so the secondary button scrolls down to them
  private var hasMoreBuyingOptions = false

  override fun onSetupComponents() {
    super.onSetupComponents()
    addImageBox(bundle.headerImageUrl, bundle.headerVideo)
    buildWhatYouWillGetCard()

    // Read once, so the card title and the full list screen show the same name.
    val hostsName = pluralHostsName
    addPresenceMembersCard(
      hostsName,
      space.hostCount,
      true,
      {
        // Loads page 1 with 10 members under the presence filter. A failure reaches the same
        // callback as an empty list.
        NetworkPresenter.getBundlesMembers(
          this, bundle.id, 1, 10,
          MemberQueryOptions.create(presenceFilterID),
          MembersForwarder(it),
          MembersErrorHandler(it)
        )
      },
      {
        // Uses the same presence filter as the preview, so the full list matches the card.
        FragmentNavigator.showFragment(
          GeneralMembersListFragment.forBundleMembersFiltered(
            hostsName, bundle.id,
            MemberQueryOptions.create(presenceFilterID)
          )
        )
      }
    )

    // A single-product bundle is described by its space, and any other bundle by the bundle
    // itself.
    if(bundle.isSingleProductBundle) {
      addDescriptionCard(getResourceString(R.string.description), space)
    } else {
      addDescriptionCard(getResourceString(R.string.description), bundle)
    }

    if(bundle.isSingleProductBundle) {
      addAboutCard(false, 0, 1, 2, 3)
    }
    addTableOfContentsCard(space)
    addBenefits(bundle.benefits)

    // The same community check also decides whether the products card gets its price row.
    if(Community.current().canPurchaseDigitalPlans()) {
      addPriceBreakdown(bundle, selectedPlan)
    }

    // In this branch the bottom spacer is added through the carousel's second lambda; in the other
    // branch it is added directly.
    if (bundle.isSingleProductBundle) {
      addBottomBundleCarouselCard(
        getResourceString(R.string.or_buy_following_plans),
        { callback ->
          val options = BundleQueryOptions()
            .withExcludedBundleIds(longArrayOf(bundle.id))
            .withSpaceIds(longArrayOf(space.spaceId))
            .withSpaceTypes(arrayOf("Circle", "Course"))
            .withInternalBundles()

          // Items go to the carousel first. Only a non-empty result changes the secondary button:
          // a purchased bundle shows the already-purchased label, and otherwise the button offers
          // more buying options and the flag is set.
          fun onBundlesLoaded(bundleList: ListData<BundleThinData>) {
            callback.accept(bundleList.items)
            if(bundleList.items.isNotEmpty()) {
              if(isAlreadyPurchased()) {
                setSecondaryButton(getResourceString(R.string.already_purchased), 600)
              } else {
                setSecondaryButton(getResourceString(R.string.more_buying_options))
                hasMoreBuyingOptions = true
              }
            }
          }

          // Asks for internal Circle or Course bundles in this space, excluding the current
          // bundle. On failure the carousel gets an empty list and the button is left unchanged.
          NetworkPresenter.getBundles(
            this,
            options,
            { onBundlesLoaded(it) },
            BundlesErrorHandler(callback)
          )
        },
        {
          addBottomSpacer()
        },
      )
    } else {
      addBottomSpacer()
    }
  }

  /**
   * The purchase check comes first, so a purchased bundle ignores the click even when other plans
   * exist.
   */
  override fun onSecondaryActionClicked() {
    if(isAlreadyPurchased()) {
      return
    } else if(hasMoreBuyingOptions) {
      scrollToBottom()
    } else {
      super.onSecondaryActionClicked()
    }
  }

  /**
   * Lists at most 6 products, then adds a see-more row when totalCount exceeds 6. For example,
   * totalCount 9 gives 6 rows plus see-more, and the price row is added only if the community can
   * buy digital plans.
   */
  private fun buildWhatYouWillGetCard(): ContainerComponent {
    val container = ContainerComponent(ContainerModel())
    container.model.clipComponents = false
    container.withDefaultHorizontalPadding()
    val card = addCardedComponent(R.string.what_you_will_get, container)
    val products = bundle.products

    val hasMore = products.totalCount > 6

    container.addChild(
      TextComponent
        .create(R.string.access_to, 4260641)
        .withBottomMarginRes(R.dimen.pixel_16dp)
    )

    // coerceAtMost keeps subList in range when fewer items arrive. For example, 4 items give
    // subList(0, 4).
    val items = products.items.subList(0, products.items.size.coerceAtMost(6))

    items.forEachIndexed { i, searchResult ->
      val info = SpaceInfo(searchResult)
      val isLast = i == items.lastIndex
      val model = ProductListItemModel.fromSpace(info)
      // The last row's line is hidden only when neither a price row nor a see-more row follows it.
      if(isLast && !Community.current().canPurchaseDigitalPlans() && !hasMore) {
        model.hideLine()
      }

      model.setOnClickHandler(ProductClickHandler(isLast, hasMore, info))

      container.addChild(ProductListItemComponent(model))
    }

    if (hasMore) {
      ProductListItemSeeMoreModel()
        .setSpaceInfo(space).apply {
          // Opens a popup listing the whole bundle for the currently selected plan.
          setOnClickHandler(MNConsumer { ProductListPopup.forBundle(bundle, selectedPlan).show() })
        }
        .let { container.addChild(ProductListItemSeeMoreComponent(it)) }
    }

    // The price row shows its line divider only when the see-more row is present.
    if(Community.current().canPurchaseDigitalPlans()) {
      container.addChild(
        ProductListItemPriceComponent(
          ProductListItemPriceModel.fromBundle(bundle)
            .setShowLineDivider(hasMore)
        )
      )
    }

    return card
  }

  /**
   * A course uses its instructor silo's plural name; any other space uses the generic hosts
   * string.
   */
  private val pluralHostsName: String
    get() =
    if (space.isCourse) {
      space.course.instructorSilo.pluralName
    } else {
      getResourceString(R.string.hosts)
    }

  companion object {
    /**
     * Puts the bundle and the flag under the keys "bundle" and "scrolled_to_bottom"; any code that
     * reads them must use the same keys. The flag defaults to false.
     */
    @JvmStatic
    fun create(bundle: BundleData, scrolledToBottom: Boolean = false): InternalPlanAboutFragment {
      val fragment = InternalPlanAboutFragment()
      HackUtil.attachFragmentArgs(
        fragment,
        mapOf(
          "bundle" to bundle,
          "scrolled_to_bottom" to scrolledToBottom
        )
      )
      return fragment
    }
  }
}
