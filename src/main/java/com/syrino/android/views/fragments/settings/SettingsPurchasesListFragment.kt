/*
 * Shows one of four settings purchase lists in a paged recycler: upcoming charges, active
 * subscriptions, one-time purchases or free items. A companion factory stores an integer under the
 * "type" argument. The lazy target reads that value once, and it chooses both the screen title and
 * which NetworkPresenter request loadMore sends. Each loadMore call ends in onLoadSuccess, which
 * appends the batch to the adapter, or in onLoadFailed, which shows an error dialog. The hasMore
 * flag is set from the server's count of items left after each batch.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.data.SettingsPurchase
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.SettingsPurchaseListItemAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper

@PopupNavigation
class SettingsPurchasesListFragment : BaseSettingsFragment<SettingsPurchasesListFragment>(),
    InfiniteLoadingProvider<ArrayList<SettingsPurchase>>
{

    //region Initialization
    @Retention(AnnotationRetention.SOURCE)
    private annotation class Target{
        /**
         * These constants select the list. Any other stored value falls into the else branches of
         * loadMore and title, so it behaves like UPCOMING_CHARGES.
         */
        companion object {
            const val UPCOMING_CHARGES = 0
            const val ACTIVE_SUBSCRIPTIONS = 1
            const val ONE_TIME_PURCHASES = 2
            const val FREE_PURCHASES = 3
        }
    }

    // Read once from the fragment arguments and cached
    @Target
    val target: Int by lazy {
        // With no "type" argument this defaults to UPCOMING_CHARGES. Being lazy, it reads the
        // arguments on first access, not at construction.
        getArgumentSafe("type", Target.UPCOMING_CHARGES)
    }

    companion object
    {
        fun forUpcomingCharges(): SettingsPurchasesListFragment
        {
            val fragment = SettingsPurchasesListFragment()
            // The "type" key must match the key that target reads, or the screen silently falls
            // back to upcoming charges.
            HackUtil.attachFragmentArg(fragment, "type", Target.UPCOMING_CHARGES);
            return fragment
        }

        fun forActiveSubscriptions(): SettingsPurchasesListFragment
        {
            val fragment = SettingsPurchasesListFragment()
            HackUtil.attachFragmentArg(fragment, "type", Target.ACTIVE_SUBSCRIPTIONS);
            return fragment
        }

        fun forOneTimePurchases(): SettingsPurchasesListFragment
        {
            val fragment = SettingsPurchasesListFragment()
            HackUtil.attachFragmentArg(fragment, "type", Target.ONE_TIME_PURCHASES);
            return fragment
        }
        
        fun forFreePurchases(): SettingsPurchasesListFragment
        {
            val fragment = SettingsPurchasesListFragment()
            HackUtil.attachFragmentArg(fragment, "type", Target.FREE_PURCHASES);
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The adapter is built here because onSetupComponents hands it to the recycler. As a
        // lateinit, reading it before onCreate throws.
        adapter = SettingsPurchaseListItemAdapter(this)
    }

    private lateinit var loadingViewHolder: LoadingViewHolder
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: SettingsPurchaseListItemAdapter

    override fun onSetupContainer()
    {
        super.onSetupContainer()
        // getViewHolder returns this field, so calling it before onSetupContainer has run throws
        // an uninitialized lateinit error.
        loadingViewHolder = LoadingViewHolder(viewContext)
            .setSpinnerColor(1)
            .setSpinnerSize(24)
        layoutManager = LinearLayoutManager(viewContext)

        // Only the bottom margin gets a value; the other three sides are passed as null.
        withBodyMargins(
            null, null, null, ViewHelper.getDimen(R.dimen.pixel_20dp)
        )
    }

    /**
     * Created when the fragment is constructed with an empty model. The scroll checks below read
     * its recycler.
     */
    private val recyclerComponent = RecyclerComponent(RecyclerModel())

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        // The title is derived from target each time it is read.
        setTitle(title)
        addBodyComponent(
            recyclerComponent
                .setAdapter(adapter)
                .setLayoutManager(layoutManager)
        )
    }

    override fun onRender()
    {
    }

    override fun canBodyScroll(): Boolean
    {
        return true
    }

    override fun canScrollUp(): Boolean
    {
        // A direction of -1 asks whether the list can still move upward, meaning it is not yet at
        // its top.
        return recyclerComponent.getRecycler().canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean
    {
        return recyclerComponent.getRecycler().canScrollVertically(1)
    }

    private var currentPage = 1
    /**
     * Starts true so that the first load is allowed. After that, only the latest response's
     * totalCountAfter decides it.
     */
    private var hasMore = true;


    override fun loadMore(onSuccess: MNConsumer<ArrayList<SettingsPurchase>>, onFailure: MNConsumer<CommandError>)
    {
        when (target)
        {
            Target.ACTIVE_SUBSCRIPTIONS ->
            {
                // Every branch follows the same pattern. For example, a batch of 20 items with
                // totalCountAfter 35 sets hasMore to true, while totalCountAfter 0 sets it to
                // false. The items are then wrapped as SettingsPurchase.
                NetworkPresenter.getSubscriptions(this, { subscriptions ->
                    hasMore = subscriptions.totalCountAfter > 0
                    // The list is sized to the batch up front, so mapping never has to grow it.
                    val converted = subscriptions.items.mapTo(ArrayList<SettingsPurchase>(subscriptions.items.size)) { SettingsPurchase(it) }
                    onSuccess.accept(converted)
                }, { error -> onFailure.accept(error) })
            }
            Target.ONE_TIME_PURCHASES ->
            {
                NetworkPresenter.getPurchases(this, { purchases ->
                    hasMore = purchases.totalCountAfter > 0
                    val converted = purchases.items.mapTo(ArrayList<SettingsPurchase>(purchases.items.size)) { SettingsPurchase(it) }
                    onSuccess.accept(converted)
                }, { error -> onFailure.accept(error) })

            }

            Target.FREE_PURCHASES ->
            {
                NetworkPresenter.getFree(this, { freePurchases ->
                    hasMore = freePurchases.totalCountAfter > 0
                    val converted = freePurchases.items.mapTo(ArrayList<SettingsPurchase>(freePurchases.items.size)) { SettingsPurchase(it) }
                    onSuccess.accept(converted)
                }, { error -> onFailure.accept(error) })
            }

            else ->
            {
                // This branch serves UPCOMING_CHARGES and any unrecognized target value.
                NetworkPresenter.getUpcomingCharges(this, { upcomingCharges ->
                    hasMore = upcomingCharges.totalCountAfter > 0
                    val converted = upcomingCharges.items.mapTo(ArrayList<SettingsPurchase>(upcomingCharges.items.size)) { SettingsPurchase(it) }
                    onSuccess.accept(converted)
                }, { error -> onFailure.accept(error) })
            }
        }
    }

    override fun hasMore(): Boolean
    {
        return hasMore
    }

    override fun onLoadSuccess(result: ArrayList<SettingsPurchase>)
    {
        // Incremented once per successful batch. The network calls above do not read it.
        currentPage++
        adapter.items.addAll(result)
        // Batches are appended rather than replacing the list, so earlier pages stay visible. The
        // whole adapter is then refreshed.
        adapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError)
    {
        // A failure shows a dialog but leaves hasMore unchanged.
        DialogUtil.showError(failure);
    }



    override fun getViewHolder(): LoadingViewHolder
    {
        return loadingViewHolder
    }

    /**
     * A computed getter: it resolves the string resource on every read, using the same fallback as
     * loadMore.
     */
    private val title: String
        get() = when (target)
        {
            Target.ACTIVE_SUBSCRIPTIONS -> getResourceString(R.string.active_subscriptions)
            Target.ONE_TIME_PURCHASES -> getResourceString(R.string.one_time_purchases)
            Target.FREE_PURCHASES -> getResourceString(R.string.free)
            else -> getResourceString(R.string.upcoming_charges)

        }

    override fun onDestroyView()
    {
        // Only delegates to the base class; no fields are cleared here.
        super.onDestroyView()
    }

}
