/*
 * Popup settings screen that lists notification settings and fills the list page by page through
 * the InfiniteLoadingProvider contract. loadMore fetches page currentPage from NetworkPresenter
 * and records whether more remain. onLoadSuccess then appends the items to the adapter and
 * advances the page. onLoadFailed shows an error whose action backs out of the screen. The adapter
 * is built in onCreate, and the layout manager and loading view holder in onSetupContainer; all of
 * them must exist before onSetupComponents wires them into the single recycler body component.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.SettingsNotificationsListItemAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class SettingsNotificationsListFragment : BaseSettingsFragment<SettingsNotificationsListFragment>(),
    InfiniteLoadingProvider<ArrayList<NotificationSettingsData>> {

    /**
     * Returned by getViewHolder; it is assigned in onSetupContainer, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadingViewHolder: LoadingViewHolder
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: SettingsNotificationsListItemAdapter
    private val recyclerComponent = RecyclerComponent(RecyclerModel())

    /**
     * Page number for the next request, starting at 1; only onLoadSuccess advances it, so after a
     * failure a later loadMore asks for the same page.
     */
    private var currentPage = 1
    /**
     * Starts true so the first page can be requested; after that it mirrors hasMoreItems from the
     * last successful response.
     */
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here so it already exists when onSetupComponents hands it to the recycler
        // component and when onLoadSuccess appends to it.
        adapter = SettingsNotificationsListItemAdapter(this)
    }

    override fun onSetupContainer() {
        super.onSetupContainer()

        loadingViewHolder = LoadingViewHolder(viewContext)
            .setSpinnerColor(1)
            .setSpinnerSize(24)
        layoutManager = LinearLayoutManager(viewContext)

        withBodyMargins(null, null, null, getDp(R.dimen.pixel_20dp))
    }

    override fun onSetupComponents() {
        super.onSetupComponents()
        setTitle(R.string.notifications)
        addBodyComponent(recyclerComponent.setAdapter(adapter).setLayoutManager(layoutManager))
    }

    override fun canScrollUp(): Boolean {
        // A negative direction asks about scrolling toward the top, so this is false once the list
        // is scrolled fully up.
        return recyclerComponent.getRecycler().canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean {
        return recyclerComponent.getRecycler().canScrollVertically(1)
    }

    override fun loadMore(onSuccess: MNConsumer<ArrayList<NotificationSettingsData>>,
                          onFailure: MNConsumer<CommandError>) {
        NetworkPresenter.getSpacesNotificationSettings(this, currentPage, 100, {
            hasMore = it.hasMoreItems()
            // hasMore is updated before onSuccess runs, so it is already current at that point;
            // the items are copied into a new ArrayList to match onSuccess's parameter type.
            MNCallback.safeInvoke(onSuccess, ArrayList(it.items))
        }, ErrorForwardingConsumer(onFailure))
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun canBodyScroll(): Boolean {
        return true
    }

    override fun onLoadSuccess(result: ArrayList<NotificationSettingsData>) {
        // The page advances only on success; for example, after page 1 loads, the next loadMore
        // asks for page 2. notifyDataSetChanged then redraws the whole list, not just the appended
        // rows.
        currentPage++
        adapter.items.addAll(result)
        adapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError) {
        // CloseFragmentAction is given to the dialog as its action and runs a back press that
        // leaves this screen.
        DialogUtil.showError(failure, CloseFragmentAction)
    }

    override fun getViewHolder(): RecyclerView.ViewHolder {
        return loadingViewHolder
    }

    //  ========================================
    //      Lifecycle
    //  ========================================

    override fun onRender() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): SettingsNotificationsListFragment {
            return SettingsNotificationsListFragment()
        }
    }
}
