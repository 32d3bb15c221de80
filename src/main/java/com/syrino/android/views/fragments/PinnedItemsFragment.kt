/*
 * Shows a paginated list that holds either the pinned items of one space for one pinned type, or
 * saved posts. Which list it shows is set by the list_type argument that the two factory methods
 * write. onCreateView wires the RecyclerView, the empty-state text and the title. The inner
 * adapter's fetchMoreItems asks NetworkPresenter for a page, and its success and failure callbacks
 * mark the first load, update the empty view, stop the pull-to-refresh indicator and turn the
 * spinner back on. View types come from the flags on each SearchResultData and pick a post,
 * group-member, group-non-member or topic holder. More-menu results can remove cards in place, and
 * fragment-result handlers are stored by request id and dropped after their first use.
 */
package com.syrino.android.views.fragments

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.inflater
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.PostProviderContext
import com.syrino.android.utils.DirtyFeedUtils
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter
import com.syrino.android.views.callbacks.FeedInterface
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.holders.GroupMemberViewHolder
import com.syrino.android.views.holders.NonGroupMemberViewHolder
import com.syrino.android.views.holders.TopicViewHolder
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.populators.FeedCardPopulator
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.MBRecyclerView
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

/**
 * Implements PostProviderContext and FeedInterface, so card populators and view holders built with
 * this fragment can call back into it for menus, comments and item refreshes.
 */
@FeedNavigation
class PinnedItemsFragment : MBFragment(), PostProviderContext, FeedInterface
{

    //region Companion
    companion object
    {

        // Stores the list type, pinned type and space with putSerializable; each value is cast to
        // Serializable, so a value that isn't Serializable throws ClassCastException here. The
        // keys must match the ones the lazy properties below read.
        @JvmStatic
        fun createForPinnedType(space: SpaceInfo, pinnedType: String): PinnedItemsFragment =
            PinnedItemsFragment().also {
                val arguments = it.arguments ?: Bundle()
                linkedMapOf<String, Any>(
                    "list_type" to ListType.PINNED_ITEMS,
                    "pinned_type" to pinnedType,
                    "space" to space
                ).forEach { (key, value) -> arguments.putSerializable(key, value as Serializable) }
                it.arguments = arguments
            }

        // Only list_type is stored, so space and pinnedType fall back to the defaults given in
        // their lazy getters.
        @JvmStatic
        fun createForSavedPosts(): PinnedItemsFragment =
            PinnedItemsFragment().also {
                val arguments = it.arguments ?: Bundle()
                linkedMapOf<String, Any>(
                    "list_type" to ListType.SAVED_POSTS
                ).forEach { (key, value) -> arguments.putSerializable(key, value as Serializable) }
                it.arguments = arguments
            }

        // Source-only marker; the values are plain Ints, and listType is compared against them
        // directly.
        @Retention(AnnotationRetention.SOURCE)
        annotation class ListType
        {
            companion object
            {
                const val PINNED_ITEMS = 0
                const val SAVED_POSTS = 1
            }
        }
    }
    //endregion

    //region Properties
    private var hasLoadedFirstTime = false
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyListTextView: CustomTextView
    private lateinit var recyclerView: RecyclerView

    // Created with the fragment rather than the view, so the adapter and its items live until
    // onDestroy even if the view is rebuilt.
    private val adapter = RecyclerViewAdapter()

    // Read on first access; when no "space" argument exists, as in saved-posts mode, it falls back
    // to a SpaceInfo built from the current network.
    private val space by lazy {
        getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork() as Serializable) as SpaceInfo
    }
    // The fallback 0 equals PINNED_ITEMS, so a fragment with no arguments behaves as a
    // pinned-items list.
    private val listType by lazy { getArgumentSafe("list_type", 0) as Int }
    // Used in the empty-state text and the title, and sent as the filter to getPinnedItems.
    private val pinnedType by lazy {
        getArgumentSafe("pinned_type", "") as String
    }

    // Built at construction time and handed out by getContainerTitleModel; onCreateView fills in
    // its title later.
    private val titleModel: TitleModel =
        TitleModel.createFor(this)
            .setColorStyle(1)

    // One-shot callbacks keyed by request id; onFragmentResult runs a matching callback and
    // removes it.
    private val fragmentResultHandlers = mutableMapOf<String, MNBiConsumer<String, Serializable>>()
    // Kept as a field so the same listener instance is set on the refresh layout each time the
    // view is created.
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener { refreshFeed() }
    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View
    {
        val fragmentView = inflater.inflate(R.layout.filtered_posts_fragment, container, false)
        refreshLayout = fragmentView.findViewById(R.id.pull_refresh_layout)
        // The layout holds an MBRecyclerView; it is stored through the plain RecyclerView type.
        recyclerView = fragmentView.findViewById<MBRecyclerView>(R.id.recyclerview)
        emptyListTextView = fragmentView.findViewById(R.id.empty_textview)
        val titleComponent = TitleComponent(titleModel)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PinnedItemsFragment.adapter
            // Adds the fixed bottom gap defined by CustomItemDecoration below every row.
            addItemDecoration(CustomItemDecoration())
        }

        // Registers the adapter's item list with AppModel; the matching removal happens in
        // onDestroy, not onDestroyView, because the adapter outlives the view.
        AppModel.getInstance().addDiscoveryResultsToUpdateModelsList(adapter.items)

        // In pinned mode the template is filled with the raw pinnedType, for example "events",
        // before any capitalisation.
        emptyListTextView.text = if(isSavedPostsMode()) com.syrino.android.extensions.getString(R.string.no_saved_posts)
                                 else getStringTemplate(R.string.no_pinned_template, pinnedType)

        val title = if(isSavedPostsMode()) com.syrino.android.extensions.getString(R.string.saved_posts)
        else
        {
            // StringUtils.capitalize changes only the first character, so "announcements" becomes
            // "Announcements".
            val pinnedTitle = StringUtils.capitalize(pinnedType)
            // A network-wide space shows just the capitalised type; any other space fills the
            // template with that type and the space title, then truncates the result to 40
            // characters with an ellipsis.
            when (space.isNetwork())
            {
                true -> pinnedTitle
                false -> {
                    val titleText = getStringTemplate(R.string.filtered_feed_title_template,
                                                      pinnedTitle, space.spaceTitle)

                    StringUtil.truncateTextWithEllipsis(titleText, 40)
                }
            }
        }

        // A tap on the title scrolls the list back to the first row; markDirty makes the title
        // component redraw with the new text.
        titleModel
            .setTitle(title, MNConsumer<TextGutterModel> {
                Timber.d("Title Clicked")
                recyclerView.scrollToPosition(0)
            })
            .markDirty()

        titleComponent.attachToFragment(this, fragmentView.findViewById(R.id.top_bar_layout))
        refreshLayout.setOnRefreshListener(refreshListener)

        return fragmentView
    }

    override fun onResume()
    {
        super.onResume()

        // Sets feed context 4, the same value getFeedContext returns, then rebinds every row so
        // cards changed on other screens show their current state.
        AppModel.getInstance().apply {
            setFeedContext(4)
            adapter.notifyDataSetChanged()
        }

        // Before the first fetch finishes the adapter is still empty, so this check keeps the
        // "nothing here" text from flashing on screen before data arrives.
        if(hasLoadedFirstTime) updateEmptyView()
    }

    override fun onDestroy()
    {
        AppModel.getInstance().removeDiscoveryResultsFromUpdateModelsList(adapter.items)
        super.onDestroy()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    override fun onUpdateFragmentView(intent: Intent)
    {
        super.onUpdateFragmentView(intent)
        adapter.notifyDataSetChanged()
    }

    // An unknown request id is ignored; a known one gets its handler called once through
    // safeInvoke and is then removed, so a second result with the same id does nothing.
    override fun onFragmentResult(requestId: String, result: Serializable?)
    {
        if(fragmentResultHandlers.containsKey(requestId))
        {
            Timber.d("Forwarding Request Result [$requestId] to Registered Handler")
            MNCallback.safeInvoke(fragmentResultHandlers[requestId], requestId, result)
            fragmentResultHandlers.remove(requestId)
        }
    }


    //endregion

    //region View
    override fun isViewAvailable(): Boolean = isVisible

    override fun getContainerTitleModel(): TitleModel = titleModel

    override fun setDetailBackgroundImage(url: String)
    {
        // Noop
    }

    override fun setDetailBackgroundColor(color: Int)
    {
        // Noop
    }
    //endregion

    //region Helpers
    private fun isSavedPostsMode() = listType == ListType.SAVED_POSTS

    // Shows the empty-state text exactly when the adapter holds no items.
    private fun updateEmptyView()
    {
        emptyListTextView.visible(adapter.items.isEmpty())
    }

    // Removes the item whose id matches the card's feedId, then rebinds all rows instead of
    // calling notifyItemRemoved.
    private fun removeCard(card: FeedCard)
    {
        adapter.removeItem(card)
        adapter.notifyDataSetChanged()

        updateEmptyView()
    }
    //endregion

    //region Listeners
    override fun onMoreButtonClicked(cardModel: PostCard)
    {
        // Action 1 rebinds rows; 3 removes the card only in saved-posts mode; 4 does nothing; 6
        // opens a new PostFragment; 7 and 8 remove the card in either mode; a null result or any
        // other code goes to DirtyFeedUtils.refreshFeedIfNeeded.
        DialogUtil.showRootMoreMenu(cardModel, MNConsumer<MoreMenuResult?> { result ->
            when(result?.menuAction)
            {
                1 -> {
                    adapter.notifyDataSetChanged()
                }
                3 -> {
                    if(isSavedPostsMode()) removeCard(cardModel.card)
                }
                4 -> {
                    // no-op
                }
                6 -> {
                    FragmentNavigator.showFragment(PostFragment.create())
                }
                7,
                8 -> {
                    removeCard(cardModel.card)
                }
                else -> DirtyFeedUtils.refreshFeedIfNeeded(this)
            }
        })
    }

    // Opens the card through ContentController with a new comment already started.
    override fun onCommentButtonClicked(cardModel: PostCard)
    {
        ContentController.selectCard(cardModel.card)
            .withStartNewComment()
            .go()
    }

    // The flag is inverted: enabling parent interception means no longer forbidding it.
    override fun enableScrollParentInterceptTouchEvent(enable: Boolean)
    {
        recyclerView.requestDisallowInterceptTouchEvent(!enable)
    }

    override fun getContentContainerHeight(): Int = recyclerView.height

    override fun getFeedContext(): Int = 4

    // Linear search that compares each SearchResultData id with the card's feedId; only the first
    // match is notified, and no match changes nothing.
    override fun notifyItemChanged(item: PostCard)
    {
        val searchResultsSize = adapter.items.size

        for(i in 0 until searchResultsSize)
        {
            if((adapter.items[i] as SearchResultData).id == item.card.feedId){
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged()
    }

    // A second registration with the same request id replaces the earlier callback.
    override fun registerFragmentResultHandler(requestId: String,
                                               callback: MNBiConsumer<String, Serializable>)
    {
        Timber.d("Registering Fragment Result Handler: $requestId")
        fragmentResultHandlers[requestId] = callback
    }

    override fun fetchFeed()
    {
        adapter.fetchMoreItems()
    }

    // The spinner is turned off before refresh so only the pull-to-refresh indicator shows;
    // onFetchSuccess or onFetchFail turns it back on.
    override fun refreshFeed()
    {
        adapter.showSpinner(false)
        adapter.refresh()
    }

    override fun isRefreshing(): Boolean = refreshLayout.isRefreshing
    //endregion

    @Retention(AnnotationRetention.SOURCE)
    annotation class ItemType
    {
        companion object
        {
            // These values serve as RecyclerView view types; getItemViewType produces them and
            // buildViewHolder consumes them.
            const val INVALID = 0
            const val POST = 1
            const val GROUP_MEMBER = 2
            const val GROUP_NON_MEMBER = 3
            const val TOPIC = 4
        }
    }

    //region Adapter
    private inner class RecyclerViewAdapter : PaginatedRecyclerViewAdapter<SearchResultData, PaginatedRecyclerViewAdapter.ViewHolder>()
    {

        /**
         * Page size 10, read through numberPerPageForFetch when fetchMoreItems builds a request.
         */
        override fun getNumberPerPageForFetch(): Int
        {
            return 10
        }

        //region Handlers
        override fun onCreateViewHolder(group: ViewGroup, i: Int): ViewHolder
        {
            return buildViewHolder(group, i)
        }

        /**
         * The branch must agree with buildViewHolder, since each cast assumes the holder was built
         * for the same view type.
         */
        override fun onBindPaginatedViewHolder(holder: ViewHolder, position: Int)
        {
            when (getItemViewType(position))
            {
                ItemType.POST -> {
                    val postData = (items[position] as SearchResultData).post
                    // A new FeedCard wrapping a new Post is built from the post data on every
                    // bind.
                    val card = FeedCard(Post(postData))

                    (holder as PostViewHolder).bind(card)
                }
                ItemType.GROUP_MEMBER -> {
                    (holder as GroupMemberViewHolder)
                        .bind(items[position] as SearchResultData)
                }
                ItemType.GROUP_NON_MEMBER -> {
                    (holder as NonGroupMemberViewHolder)
                        .bind(items[position] as SearchResultData)
                }
                else -> {
                    // Both TOPIC and any other view type reach this branch and bind the item's
                    // topic.
                    val topicView = holder as TopicViewHolder
                    val topic = (items[position] as SearchResultData).topic
                    topicView.bind(topic)
                }
            }

            // reset margins
            holder.itemView.post { holder.itemView.setMargins(top = 0, bottom = 0) }
        }

        /**
         * isPost is checked first, so a post is never classed as a group; a circle or course
         * becomes GROUP_MEMBER or GROUP_NON_MEMBER based on SpaceInfo(result).isMember(); a
         * position at or past items.size returns INVALID.
         */
        override fun getItemViewType(position: Int): Int = when {
            items.isEmpty() || position >= items.size -> ItemType.INVALID
            else -> {
                val searchResult = items[position] as SearchResultData
                when {
                    searchResult.isPost ->
                        ItemType.POST
                    searchResult.isCircle || searchResult.isCourse -> {
                        when (SpaceInfo(searchResult).isMember())
                        {
                            true -> ItemType.GROUP_MEMBER
                            else -> ItemType.GROUP_NON_MEMBER
                        }
                    }
                    searchResult.isTopic ->
                        ItemType.TOPIC
                    else ->
                        ItemType.INVALID
                }
            }
        }

        /**
         * Runs after the base class handles the new items; it marks the first load done so
         * onResume can update the empty view from then on.
         */
        override fun onFetchSuccess(newItems: List<SearchResultData>)
        {
            super.onFetchSuccess(newItems)
            hasLoadedFirstTime = true
            updateEmptyView()
            refreshLayout.isRefreshing = false
            showSpinner(true)
        }

        /**
         * A failure does the same cleanup as a success, so a failed first load shows the
         * empty-state text and stops the refresh indicator.
         */
        override fun onFetchFail(error: CommandError)
        {
            super.onFetchFail(error)
            hasLoadedFirstTime = true
            updateEmptyView()
            refreshLayout.isRefreshing = false
            showSpinner(true)
        }
        //endregion

        //region Collection
        fun removeItem(card: FeedCard)
        {
            // Removes only the first item whose id matches; the break ends the loop right after
            // removeAt, so it never reads indices that have shifted.
            for (i in mItems.indices)
            {
                if ((mItems[i] as SearchResultData).id == card.feedId)
                {
                    mItems.removeAt(i)
                    break
                }
            }
        }
        //endregion

        public override fun fetchMoreItems()
        {
            // In saved-posts mode each PostData is wrapped with SearchResultData.createFromPost,
            // so both modes feed the adapter the same item type; pinned mode sends the space id
            // and pinnedType along with the page values.
            when(isSavedPostsMode())
            {
                true -> {
                    NetworkPresenter.getSavedPosts(this@PinnedItemsFragment,
                                                   page,
                                                   numberPerPageForFetch,
                                                   MNConsumer<ListData<PostData>> { dataList ->
                                                       onFetchSuccess(dataList
                                                           .items.map {
                                                               SearchResultData.createFromPost(it)
                                                       })}, MNConsumer<CommandError> {
                                                        onFetchFail(it)})
                }
                false -> {
                    NetworkPresenter.getPinnedItems(
                        this@PinnedItemsFragment,
                        space.spaceId,
                        page,
                        numberPerPageForFetch,
                        pinnedType,
                        MNConsumer<ListData<SearchResultData>> { dataList ->
                            onFetchSuccess(dataList.items)
                        }, MNConsumer<CommandError> { onFetchFail(it) })
                }
            }
        }

        //region View Holders
        private fun buildViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            // Any view type not listed, including INVALID, gets the topics layout and a
            // TopicViewHolder, which matches the else branch in onBindPaginatedViewHolder.
            val inflater = parent.inflater
            return when (viewType)
            {
                ItemType.POST -> {
                    val itemView = inflater.inflate(R.layout.filtered_post_item, parent, false)
                    PostViewHolder(itemView)
                }
                ItemType.TOPIC -> {
                    val itemView = inflater.inflate(R.layout.topics_list_item, parent, false)
                    TopicViewHolder(itemView, this, space)
                }
                ItemType.GROUP_NON_MEMBER -> {
                    val itemView = inflater.inflate(R.layout.non_member_group_list_item,
                                                    parent,
                                                    false)
                    NonGroupMemberViewHolder(itemView, this, true)
                }
                ItemType.GROUP_MEMBER -> {
                    val itemView = inflater.inflate(R.layout.member_group_list_item,
                                                    parent,
                                                    false)
                    GroupMemberViewHolder(itemView, this, true)
                }
                else -> {
                    val itemView = inflater.inflate(R.layout.topics_list_item, parent, false)
                    TopicViewHolder(itemView, this, space)
                }
            }
        }

        /**
         * Gives the paginated adapter a spinner as its loading view and the content layout as its
         * content view; one FeedCardPopulator is built per holder and reused on each bind.
         */
        inner class PostViewHolder(view: View) : ViewHolder(view)
        {
            lateinit var contentLayout: RelativeLayout
            lateinit var spinner: SpinnerView
            lateinit var cardPopulator: FeedCardPopulator

            init
            {
                contentLayout = view.findViewById(R.id.content_layout)
                spinner = view.findViewById(com.syrino.workitdaily.R.id.spinner)
                // The populator gets the fragment as its context, so card actions route back to
                // onMoreButtonClicked and onCommentButtonClicked.
                cardPopulator = FeedCardPopulator(contentLayout, this@PinnedItemsFragment)
            }

            override fun getLoadingView(): View { return spinner }

            override fun getContentView(): View { return contentLayout }

            fun bind(card: FeedCard)
            {
                cardPopulator.populate(card, 0)
            }
        }
        //endregion
    }

    // Sets only the bottom offset, using the pixel_4dp dimension from getDp, and leaves the other
    // sides of every item's rectangle untouched.
    class CustomItemDecoration : RecyclerView.ItemDecoration()
    {
        override fun getItemOffsets(outerRect: Rect,
                                    view: View,
                                    parent: RecyclerView,
                                    state: RecyclerView.State)
        {
            outerRect.bottom = getDp(R.dimen.pixel_4dp)
        }
    }
    //endregion
}
