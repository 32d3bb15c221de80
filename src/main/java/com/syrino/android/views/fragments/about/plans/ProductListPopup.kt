/*
 * Shows a popup that lists the products in one bundle, under a header with a buy button that
 * appears only while the current user hasn't acquired that bundle. The caller must set bundle and
 * selectedPlan before onCreate, because onCreate builds the adapter from bundle and the header
 * reads both. onSetupContainer prepares the container, spinner holder and layout manager, and
 * onSetupComponents then assembles the header and body from them. Paging runs through loadMore,
 * onLoadSuccess and hasMore: pages are fetched by currentPage, results are appended to the
 * adapter, and the item count is compared with the bundle's total.
 */
package com.syrino.android.views.fragments.about.plans

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.ProductListItemAdapter
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper

@PopupNavigation
class ProductListPopup : FullComponentFragment(), InfiniteLoadingProvider<ListData<SearchResultData>>
{
    private val container: ContainerComponent = ContainerComponent(ContainerModel())
    private val recyclerComponent: RecyclerComponent = RecyclerComponent(RecyclerModel())
    private lateinit var productAdapter: ProductListItemAdapter

    /**
     * Starts at 1 and advances only in onLoadSuccess, so after a failed load the next loadMore
     * requests the same page again.
     */
    private var currentPage = 1

    private lateinit var loadingViewHolder: LoadingViewHolder
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Both lateinit properties must be assigned before onCreate, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bundle: BundleData
    lateinit var selectedPlan: PlanData

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless bundle is actually a BundleThinData;
        // onSetupComponents repeats the same cast.
        productAdapter = ProductListItemAdapter(bundle as BundleThinData, this)
    }

    override fun onSetupContainer()
    {
        super.onSetupContainer()

        setBackgroundColor(ViewHelper.getColor(R.color.grey_8))

        container.apply {
            model.setWhiteColor(true)
            model.clipComponents = false
            setStyle(20)
            withPaddingRes(R.dimen.pixel_24dp)
            withMarginsRes(R.dimen.pixel_8dp)
        }

        // Built here rather than at field initialisation because it needs viewContext;
        // getViewHolder returns this instance, so this setup must run before getViewHolder is
        // called.
        loadingViewHolder =
            LoadingViewHolder(viewContext).setSpinnerColor(1).setSpinnerSize(24)

        // onSetupComponents hands this manager to recyclerComponent, so onSetupContainer has to
        // run first.
        layoutManager = LinearLayoutManager(viewContext)
    }

    override fun onSetupComponents()
    {
        val headerComponent = FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this).setAvatarsWhiteBorders(bundle.avatarUrls))
            .setCornerStyle(1)
            .setStyle(
                202
            )
            .setSpaceColor(SpaceInfo.createFromIntermediateNetwork(true))
            .setRightButtonStyle(702)

        // Only offer the buy button when the bundle hasn't been acquired yet
        if (!User.current().hasAcquiredBundle(bundle.id))
        {
            // The label is derived from both the bundle and the selected plan.
            headerComponent.model.setRightButtonText(PaymentUtils.getBuyButtonShort(bundle as BundleThinData, selectedPlan))

            // The header is marked busy on click, and the MNAction given to beginPaymentFlow marks
            // the same header idle again when that action runs.
            headerComponent.setRightButtonOnClickListener { it: FixedTitleHeaderComponent ->
                (it.model as FixedTitleHeaderModel).markBusy()
                PaymentController.beginPaymentFlow(bundle, selectedPlan, MNAction { (it.model as FixedTitleHeaderModel).markIdle() })
            }
        }

        TopBarPopulator.populate(headerComponent, this)

        addHeaderComponent(DividerComponent.spaceDivider10dp())

        addHeaderComponent(
            TextComponent.create(R.string.what_you_will_get, 2162976)
                .withDefaultHorizontalMargins()
        )

        // The container is registered as a body component before its children are attached; the
        // children are then added to that same instance.
        addBodyComponent(container)

        container.addChild(TextComponent.create(R.string.access_to, 4260641))
        container.addChild(
            recyclerComponent
                .setAdapter(productAdapter)
                .setLayoutManager(layoutManager)
                .withTopPaddingRes(R.dimen.pixel_16dp)
        )
    }

    override fun onRender()
    {
    }

    override fun loadMore(onSuccess: MNConsumer<ListData<SearchResultData>>, onFailure: MNConsumer<CommandError>)
    {
        NetworkPresenter.getBundleProducts(
            this,
            bundle.id,
            currentPage,
            ITEMS_PER_PAGE,
            SuccessForwarder(onSuccess),
            FailureForwarder(onFailure)
        )
    }

    override fun hasMore(): Boolean
    {
        // Example: if the adapter starts empty and totalCount is 25, two successful pages leave 20
        // items and this returns true; a third page brings the count to 25 and it returns false.
        return bundle.products.totalCount > productAdapter.items.size
    }

    override fun onLoadSuccess(result: ListData<SearchResultData>)
    {
        // Advancing the page before appending means the next loadMore asks for the following page.
        currentPage++
        for (item in result.items)
        {
            productAdapter.items.add(SpaceInfo(item))
        }
        // This refreshes the whole list rather than only the newly inserted range.
        productAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError)
    {
        // The failure is only shown to the user; nothing is appended and currentPage stays
        // unchanged.
        DialogUtil.showError(failure)
    }

    override fun getViewHolder(): LoadingViewHolder
    {
        return loadingViewHolder
    }

    /**
     * Forwards each received page unchanged to the consumer passed into loadMore.
     */
    private class SuccessForwarder(private val consumer: MNConsumer<ListData<SearchResultData>>) :
        MNConsumer<ListData<SearchResultData>>
    {
        @Throws(Exception::class) override fun acceptThrows(bundles: ListData<SearchResultData>)
        {
            consumer.accept(bundles)
        }
    }

    /**
     * Forwards each CommandError unchanged to the failure consumer passed into loadMore.
     */
    private class FailureForwarder(private val consumer: MNConsumer<CommandError>) : MNConsumer<CommandError>
    {
        @Throws(Exception::class)
        override fun acceptThrows(error: CommandError)
        {
            consumer.accept(error)
        }
    }

    companion object
    {
        // Page size sent with every getBundleProducts request.
        const val ITEMS_PER_PAGE = 10

        // Creation goes through ProductListPopupBuilder with both values, which the fields above
        // require before onCreate.
        fun forBundle(bundle: BundleData, selectedPlan: PlanData): ProductListPopup =
            ProductListPopupBuilder.newProductListPopup(bundle, selectedPlan)
    }
}
