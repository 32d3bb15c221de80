/*
 * Shows the discovery groups for one space, fetched from the network the first time a view is
 * created and kept in the fragment when the view is rebuilt. The space comes from the fragment
 * arguments, or from the current network when none was passed. It sets the header title, the
 * search target and the scope of the fetch. Successful results are registered with AppModel, and
 * onDestroy unregisters them. onCreateView builds the header and adapter before it starts the
 * fetch, so both callbacks can use them.
 */
package com.syrino.android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.DiscoveryAdapter
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.ShowDrawerButton
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper
import java.io.Serializable
import kotlin.collections.emptyList
import kotlin.lazy

@FeedNavigation
@ShowDrawerButton
class DiscoveryFragment : MBFragment()
{
    /**
     * These are assigned in onCreateView, so onResume and the fetch callbacks rely on the view
     * having been created first.
     */
    private lateinit var discoveryAdapter: DiscoveryAdapter
    private lateinit var topBarView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: CustomTextView

    private val headerComponent = FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this))
    /**
     * Replaced only by a successful fetch; a later onCreateView reuses it instead of fetching
     * again. An empty successful result leaves it empty, so the next view creation fetches again.
     */
    private var discoveryGroups = emptyList<DiscoveryGroupData>()

    /**
     * Resolved on the first read of spaceInfo, which happens in onCreate.
     * SpaceInfo.createFromCurrentNetwork() is passed as the fallback when the argument is absent.
     */
    private val spaceInfoLazy = lazy {
        getArgumentSafe(ARGUMENT_SPACE_INFO, SpaceInfo.createFromCurrentNetwork() as Serializable) as SpaceInfo
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // This first reads spaceInfo, so the lazy value is settled before any view code runs.
        FeedManager.setupFeedActivityListeners(spaceInfo.spaceId, this, headerComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view = inflater.inflate(R.layout.discovery_fragment, container, false)
        mUnbinder = ButterKnife.bind(this, view)

        topBarView = view.findViewById(R.id.top_bar_layout)
        recyclerView = view.findViewById(R.id.discovery_recycler_view)
        emptyTextView = view.findViewById(R.id.empty_textview)

        // Must follow the findViewById calls, because setupHeader attaches the header to
        // topBarView.
        setupHeader()

        discoveryAdapter = DiscoveryAdapter(this, spaceInfo)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = discoveryAdapter
            isNestedScrollingEnabled = false
        }

        // An empty list means nothing has been fetched yet, or the last fetch returned nothing. In
        // that case the loading state is shown first and the request is made.
        if(discoveryGroups.isEmpty()) {
            discoveryAdapter.setLoading(true)
            discoveryAdapter.notifyDataSetChanged()

            // The success lambda caches the items in discoveryGroups before handing them to
            // onSuccess. On failure the cache stays empty.
            NetworkPresenter.fetchDiscoveryContents(
                this as SubscriptionHandler,
                spaceInfo.spaceId,
                INITIAL_NUM_ITEMS_TO_FETCH,
                { results: ListData<DiscoveryGroupData> -> onSuccess(results.items.also { discoveryGroups = it })},
                { _: CommandError -> onFetchFailed() }
            )
        }
        else {
            // Rebinds the cached groups without a network call. This still goes through onSuccess
            // and its AppModel registration.
            onSuccess(discoveryGroups)
        }

        return view
    }

    override fun onCreateFragmentModel(): FragmentModel
    {
        return FragmentModel(this, "discovery")
            .attachField(FIELD_SPACE_INFO, spaceInfo as Serializable)
    }

    override fun onResume()
    {
        super.onResume()
        // Redraws every row on resume so the rows reflect any change made while the fragment was
        // paused.
        discoveryAdapter.notifyDataSetChanged()
    }

    override fun onDestroy()
    {
        // Mirrors onSuccess by removing each group's items from AppModel's update list.
        if (discoveryGroups.isNotEmpty()) {
            discoveryGroups.forEach { AppModel.getInstance().removeDiscoveryResultsFromUpdateModelsList(it.items) }
        }
        super.onDestroy()
    }

    private fun setupHeader()
    {
        headerComponent.model.apply {
            setRightButtonIcon(R.drawable.search_24)

            // A network-wide space uses the plain discovery title. Any other space fills its
            // typeName into the template.
            val title = if (spaceInfo.isNetwork) {
                com.syrino.android.extensions.getString(R.string.discovery)
            }
            else {
                getStringTemplate(R.string.space_discovery_template, spaceInfo.typeName)
            }
            setTitle(title)
        }

        headerComponent
            .setStyle(403)
            .setRightButtonOnClickListener { onRightButtonClick(it) }

        // This needs topBarView, and the inflater is used to render into it.
        headerComponent.attachRootView(topBarView, getLayoutInflater())
        headerComponent.renderAndPopulate()
    }

    private fun onRightButtonClick(component: FixedTitleHeaderComponent)
    {
        // A network space opens the unscoped search. Any other space passes its SpaceInfo so that
        // search is limited to it.
        val fragment: MBFragment = if (spaceInfo.isNetwork) {
            SearchAllFragment()
        }
        else {
            SearchAllFragment.newInstance(spaceInfo)
        }
        FragmentNavigator.showFragment(fragment)
    }

    /**
     * Loading is cleared before the results are set, so the single notify afterwards redraws
     * everything.
     */
    private fun onSuccess(results: List<DiscoveryGroupData>)
    {
        discoveryAdapter.setLoading(false)
        discoveryAdapter.setResultList(results)

        if (results.isNotEmpty()) {
            results.forEach { AppModel.getInstance().addDiscoveryResultsToUpdateModelsList(it.items) }
        }

        discoveryAdapter.notifyDataSetChanged()
        updateEmptyState()
    }

    /**
     * Clears the loading state so the empty-state check sees the adapter's real item count.
     */
    private fun onFetchFailed()
    {
        discoveryAdapter.setLoading(false)
        discoveryAdapter.notifyDataSetChanged()
        updateEmptyState()
    }

    private fun updateEmptyState()
    {
        // The empty text is shown only when the adapter reports zero items, for example after a
        // failed first fetch.
        val showEmpty = discoveryAdapter.itemCount == 0
        ViewHelper.toggleViews(showEmpty, emptyTextView)
    }

    private val spaceInfo: SpaceInfo
        get() = spaceInfoLazy.value

    companion object
    {
        private const val FIELD_SPACE_INFO = "field:space_info"

        private const val INITIAL_NUM_ITEMS_TO_FETCH = 10

        const val ARGUMENT_SPACE_INFO = "space_info"

        // Puts the space into the arguments, where spaceInfoLazy reads it back under
        // ARGUMENT_SPACE_INFO.
        fun forSpace(spaceInfo: SpaceInfo): DiscoveryFragment
        {
            return DiscoveryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_SPACE_INFO, spaceInfo as Serializable)
                }
            }
        }
    }
}
