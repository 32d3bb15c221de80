/*
 * Shows a paged list of the products in one bundle on a popup screen, and tapping an item opens
 * its space. Pages are fetched through NetworkPresenter with the bundle id and a page counter, and
 * each result goes to the callbacks passed to loadMore. onLoadSuccess appends each result to the
 * adapter as a SpaceInfo and uses the page size to decide whether more pages remain. The adapter
 * is built in onCreate, while the container, header and recycler components are set up on every
 * resume.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.SettingsProductListItemAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

@PopupNavigation
class SettingsProductsFragment : FullComponentFragment(), InfiniteLoadingProvider<ListData<SearchResultData>> {
    /**
     * Must be assigned before loadMore runs, because reading an unset lateinit property throws.
     * Only its id is used here.
     */
    lateinit var bundle: BundleThinData
    private val recyclerComponent = RecyclerComponent(RecyclerModel())
    private lateinit var productAdapter: SettingsProductListItemAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Starts true so that the first page can be requested.
     */
    private var hasMore = true
    /**
     * One-based and sent unchanged as the page number of the next request.
     */
    private var currentPage = 1

    private lateinit var loadingViewHolder: LoadingViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so it already exists when onSetupComponents attaches it to the recycler.
        productAdapter = SettingsProductListItemAdapter(this)
    }

    override fun onResume() {
        super.onResume()
        onSetupContainer()
        onSetupComponents()
    }

    override fun onSetupContainer() {
        super.onSetupContainer()
        loadingViewHolder = LoadingViewHolder(viewContext)
            .setSpinnerColor(1)
            .setSpinnerSize(24)

        layoutManager = LinearLayoutManager(viewContext)

        withBodyMargins(null, null, null, ViewHelper.getDimen(R.dimen.pixel_20dp))
    }

    override fun onSetupComponents() {
        TopBarPopulator.populate(FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this).setTitle(R.string.access))
            .setCornerStyle(1)
            .setStyle(401),
            this)
        addBodyComponent(recyclerComponent
            .setAdapter(productAdapter)
            .setLayoutManager(layoutManager))
        // Taps on the list go to SpaceClickHandler, which selects the tapped item's space.
        productAdapter.itemClickListener = SpaceClickHandler
    }

    override fun loadMore(
        onSuccess: MNConsumer<ListData<SearchResultData>>,
        onFailure: MNConsumer<CommandError>
    ) {
        // The page counter only moves in onLoadSuccess, so after a failed request the next call
        // asks for the same page again.
        NetworkPresenter.getBundleProducts(this,
            bundle.id,
            currentPage,
            ITEMS_PER_PAGE,
            ListSuccessForwarder(onSuccess),
            CommandErrorForwarder(onFailure))
    }

    override fun hasMore(): Boolean = hasMore

    override fun onLoadSuccess(result: ListData<SearchResultData>) {
        // The counter advances even on an empty result. A full page of 10 items keeps hasMore
        // true, while 7 items or an empty result sets it false, so a short page ends the paging.
        currentPage++
        hasMore = !result.isEmpty() && result.items.size >= ITEMS_PER_PAGE
        // Items are appended to what is already there, so the list grows page by page.
        result.items.forEach { productAdapter.items.add(SpaceInfo(it)) }
        productAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError) {
        // A failure only shows a dialog and leaves hasMore and currentPage unchanged.
        DialogHelper.showErrorDialog(failure)
    }

    override fun getViewHolder() = loadingViewHolder

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRender() {}

    /**
     * Passes each page straight to the consumer given to loadMore.
     */
    private class ListSuccessForwarder(val consumer: MNConsumer<ListData<SearchResultData>>) :
        MNConsumer<ListData<SearchResultData>> {
        override fun acceptThrows(bundles: ListData<SearchResultData>) {
            consumer.accept(bundles)
        }
    }

    /**
     * Passes each error straight to the failure consumer given to loadMore.
     */
    private class CommandErrorForwarder(val consumer: MNConsumer<CommandError>) :
        MNConsumer<CommandError> {
        override fun acceptThrows(error: CommandError) {
            consumer.accept(error)
        }
    }

    private object SpaceClickHandler : MNConsumer<SpaceInfo> {
        override fun acceptThrows(spaceInfo: SpaceInfo) {
            openSpace(spaceInfo)
        }

        private fun openSpace(spaceInfo: SpaceInfo) {
            // Shows a spinner while the space is selected. Errors are only logged at debug level.
            ContentController.selectSpaceId(spaceInfo.spaceId)
                .withSpinner(true)
                .withErrorHandler(ErrorLogger)
                .go()
        }

        private object ErrorLogger : MNConsumer<CommandError> {
            override fun acceptThrows(error: CommandError) {
                Timber.d(error)
            }
        }
    }

    companion object {
        /**
         * Sent as the page size with each request and also used as the threshold for hasMore.
         */
        const val ITEMS_PER_PAGE = 10

        /**
         * Construction goes through SettingsProductsFragmentBuilder, which receives the bundle.
         */
        fun forBundle(bundle: BundleThinData): SettingsProductsFragment {
            return SettingsProductsFragmentBuilder.newSettingsProductsFragment(bundle)
        }
    }
}
