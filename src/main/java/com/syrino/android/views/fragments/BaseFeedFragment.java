/*
 * Shows a scrolling feed of cards in a RecyclerView, with an optional header in the first slot and
 * one trailing footer slot that shows loading, retry or end-of-feed. Every mapping from adapter
 * position to card index subtracts one when mHeader is set. Binding the footer while
 * mFeeds.moreFeeds is true calls fetchFeed once per load, guarded by mIsLoadingMore.
 * onGetFeedSuccess or onGetFeedError then clears that guard and redraws. A scroll listener reports
 * each visible card and its view to ImpressionsTracker, and mRecyclerView must be assigned before
 * initialize runs because the layout manager takes its context.
 */
package com.syrino.android.views.fragments;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.FeedsContainer;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.utils.MoreMenuResult;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.impressions.ImpressionsTracker;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.providers.PostProviderContext;
import com.syrino.android.utils.DirtyFeedUtils;
import com.syrino.android.views.callbacks.FeedInterface;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.FeedCardPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SmoothScrollLinearLayoutManager;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.RecyclerViewHeader;
import com.syrino.android.views.widgets.SpaceDecoration;

import java.io.Serializable;

import timber.log.Timber;

public abstract class BaseFeedFragment extends MBFragment implements PostProviderContext, FeedInterface
{
    /**
     * Cards backing the adapter; its size and moreFeeds flag decide the item count and footer
     * state.
     */
    protected FeedsContainer mFeeds         = new FeedsContainer();
    protected SpaceInfo      mOwningSpace   = null;
    protected SpaceInfo      mSecondarySpace;
    /**
     * Populator of the tip card under a long press; set by onCardLongClick and cleared when the
     * finger lifts.
     */
    protected FeedCardPopulator mCurrentFeedPopulator   = null;
    protected View                          mView;
    protected MBRecyclerView mRecyclerView;
    protected RecyclerViewAdapter   mAdapter;
    /**
     * Guards against starting a second fetch from repeated footer binds while one is in flight.
     */
    protected boolean mIsLoadingMore         = false;
    /**
     * When true, the footer shows the retry layout instead of the spinner and no fetch starts.
     */
    protected boolean mIsLoadingFailed       = false;
    protected boolean mHasLoadedAtLeastOnce = false;

    protected RecyclerViewHeader        mHeader = null;
    protected SmoothScrollLinearLayoutManager mLayoutManager;

    /**
     * Paging counter that subclasses read, reset and advance; nothing in this class changes it on
     * its own.
     */
    private int page = 0;

    /**
     * Opens the root more-menu for the card and sends the chosen action to handleMoreMenuResult.
     */
    @Override
    public void onMoreButtonClicked(PostCard postCard)
    {
        DialogUtil.showRootMoreMenu(postCard, result -> handleMoreMenuResult(postCard, result));
    }

    /**
     * Action codes 6, 1, 4, 7 and 8 are handled directly; any other code asks DirtyFeedUtils to
     * refresh the feed if needed.
     */
    private void handleMoreMenuResult(PostCard postCard, MoreMenuResult result)
    {
        switch(result.getMenuAction())
        {
            case 6:
                FragmentNavigator.showFragment(PostFragment.create());
                break;
            case 1:
                mAdapter.notifyDataSetChanged();
                break;
            case 4:
                break;
            case 7:
            case 8:
                dismissCard(postCard.getCard());
                break;
            default:
                DirtyFeedUtils.refreshFeedIfNeeded(this);
                break;
        }
    }

    @Override
    public void onCommentButtonClicked(PostCard postCard)
    {
        ContentController.selectCard(postCard.getCard())
                .withStartNewComment()
                .go();
    }

    /**
     * The flag is inverted because requestDisallowInterceptTouchEvent takes the opposite sense:
     * enabled true lets parents intercept touches again.
     */
    @Override
    public void enableScrollParentInterceptTouchEvent(boolean enabled)
    {
        mRecyclerView.requestDisallowInterceptTouchEvent(!enabled);
    }

    @Override
    public int getContentContainerHeight()
    {
        return mRecyclerView.getHeight();
    }

    /**
     * Redraws only the first card whose feed id matches, shifting by one for the header; for
     * example, the match at card index 2 with a header redraws adapter position 3.
     */
    @Override
    public void notifyItemChanged(PostCard postCard)
    {
        for (int i = 0; i < mFeeds.size(); i++)
        {
            if (mFeeds.getFeed(i).getFeedId().equals(postCard.getCard().getFeedId()))
            {
                mAdapter.notifyItemChanged(mHeader != null ? i + 1 : i);
                return;
            }
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void registerFragmentResultHandler(String topic, MNBiConsumer<String, Serializable> action)
    {
    }

    /**
     * Returns mView, which subclasses assign, rather than the view that Fragment tracks itself.
     */
    @Override
    public View getView()
    {
        return mView;
    }

    public void dismissCard(FeedCard card)
    {
        // mAdapter must already exist here, since this call runs before the null checks below.
        mAdapter.removeItem(card);

        if(mRecyclerView != null && mRecyclerView.getAdapter() != null)
        {
            // The empty view is toggled after removal so that deleting the last card can reveal
            // it.
            if(this instanceof MainFeedFragment)
            {
                ((MainFeedFragment)this).toggleEmptyView();
            }

            mRecyclerView.getAdapter()
                         .notifyDataSetChanged();
        }
    }

    public void repopulateFeeds()
    {
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Scrolls to the first card in list order whose position is below the given value, offset by
     * one for the header; does nothing if no card qualifies.
     */
    public void scrollToNextCard(long position)
    {
        for (int i = 0; i < mAdapter.getRawCount(); i++)
        {
            FeedCard card = mAdapter.getItem(i);
            if (card.getPosition() < position)
            {
                int layoutIndex = i;
                if (mHeader != null)
                {
                    layoutIndex += 1;
                }
                mLayoutManager.smoothScrollToPosition(mRecyclerView, null, layoutIndex);
                return;
            }
        }
    }

    protected void disableScrolling()
    {
        mLayoutManager.disableVerticalScrolling();
    }

    protected void enableScrolling()
    {
        mLayoutManager.enableVerticalScrolling();
    }

    protected int getPage()
    {
        return page;
    }

    protected void resetPage()
    {
        this.page = 0;
    }

    protected void incrementPage()
    {
        this.page++;
    }

    protected void initialize()
    {
        initialize(true);
    }

    /**
     * Must run after mRecyclerView is set. It also resets mIsLoadingMore so the first footer bind
     * can start a fetch.
     */
    protected void initialize(boolean addSpaceDecoration)
    {
        mAdapter = new RecyclerViewAdapter();
        mLayoutManager = new SmoothScrollLinearLayoutManager(mRecyclerView.getContext(), OrientationHelper.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        if(addSpaceDecoration)
            mRecyclerView.addItemDecoration(new SpaceDecoration(ViewHelper.getDimen(R.dimen.pixel_5dp)));

        // The touch handler returns false, so the recycler still handles the touch and only the
        // long-press populator is cleared.
        ViewHelper.setOnTouchToViews((view, motionEvent) -> clearPopulatorOnTouchUp(view, motionEvent), mRecyclerView);

        // Direction is updated only on scroll-state changes, by comparing the first visible
        // position with the one from the previous change; starting from 0, it reads as not
        // scrolling up.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int  lastFirstVisiblePosition;
            private boolean scrollingUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition > lastFirstVisiblePosition)
                {
                    scrollingUp = false;
                }
                else if (firstVisiblePosition < lastFirstVisiblePosition)
                {
                    scrollingUp = true;
                }

                lastFirstVisiblePosition = firstVisiblePosition;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                // A negative first position means nothing is laid out, so there are no impressions
                // to report.
                if (firstVisiblePosition < 0) {
                    return;
                }
                int screenHeight = Config.getScreenHeight();

                // The footer maps to a card index equal to getRawCount and the header maps to -1,
                // so the bounds check below skips both.
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++)
                {
                    // Positions that fall outside the cards, such as the header and footer, are
                    // not looked up as cards.
                    int cardIndex = mHeader != null ? i - 1 : i;
                    if (cardIndex >= 0 && cardIndex < mAdapter.getRawCount())
                    {
                        FeedCard feedCard = mAdapter.getItem(cardIndex);
                        // Children are indexed from the first visible item, so adapter position i
                        // is child i minus firstVisiblePosition.
                        View view = mRecyclerView.getChildAt(i - firstVisiblePosition);
                        if (feedCard != null && view != null)
                            ImpressionsTracker.getInstance().setImpressionForCard(feedCard, view, scrollingUp, screenHeight);
                    }
                }
            }
        });

        mIsLoadingMore = false;
    }

    /**
     * Returns false so the touch is not consumed.
     */
    private Boolean clearPopulatorOnTouchUp(View view, MotionEvent motionEvent)
    {
        if (mCurrentFeedPopulator != null && motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            mCurrentFeedPopulator = null;
        }
        return false;
    }

    protected void setHeader(RecyclerViewHeader header)
    {
        mHeader = header;
    }

    /**
     * Clearing both flags lets the next footer bind fetch the following page.
     */
    protected void onGetFeedSuccess()
    {
        mHasLoadedAtLeastOnce = true;

        mAdapter.notifyDataSetChanged();

        mIsLoadingMore = false;
        mIsLoadingFailed = false;
    }

    protected void onGetFeedError(CommandError error)
    {
        mIsLoadingMore = false;
        mIsLoadingFailed = true;

        Timber.w(error);
        // The redraw is posted to mHandler rather than run inline, and the rebound footer then
        // shows the retry layout.
        mHandler.post(() -> refreshAdapter());
    }

    private void refreshAdapter()
    {
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter layout: [header?] cards [footer]; for example, with 3 cards, a header and moreFeeds
     * false, the count is 5: header at 0, cards at 1 to 3 and the footer at 4.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder>
    {
        @Override
        public int getItemCount()
        {
            int count = mFeeds.size();
            // The footer slot exists whenever there are cards or more can load; an empty, finished
            // feed has no footer.
            if (mFeeds.moreFeeds || !isEmpty())
            {
                count += 1;
            }

            if (mHeader != null)
            {
                count += 1;
            }

            return count;
        }

        // 1: loading / end footer, 2: feed card, 3: header
        @Override
        public int getItemViewType(int position)
        {
            // An empty feed with nothing more to load has no footer, so its only possible item is
            // the header; otherwise the last position is the footer.
            if ((!mFeeds.moreFeeds && isEmpty()) ||
                position != getItemCount() - 1)
            {
                if (mHeader != null && position == 0)
                {
                    return 3;
                }

                return 2;
            }

            return 1;
        }

        /**
         * Every holder inflates the full feed_item layout; only type 3 holders also get the header
         * view added to the frame.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(itemView);

            if (mHeader != null && viewType == 3)
            {
                View headerView = mHeader.inflate(LayoutInflater.from(parent.getContext()));
                viewHolder.headerView = headerView;
                viewHolder.itemFrame.addView(headerView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            int type = getItemViewType(position);

            switch (type)
            {
                case 1:
                    ViewHelper.showViews(holder.loadingLayout);
                    AnimationHelper.fadeInSetup(holder.feedEndText);

                    ViewHelper.removeViews(holder.headerView, holder.cardLayout, holder.endLayout);

                    // Clicking the loading layout clears the failure and redraws, so the next
                    // footer bind starts the fetch again while more feeds remain.
                    if (mIsLoadingFailed)
                    {
                        ViewHelper.showViews(holder.retryLayout);
                        ViewHelper.removeViews(holder.loadingSpinner);

                        holder.loadingLayout.setOnClickListener(v -> onRetryClicked(v));
                    }
                    else if (mFeeds.moreFeeds)
                    {
                        ViewHelper.showViews(holder.loadingSpinner);
                        ViewHelper.removeViews(holder.retryLayout);

                        // Setting the flag before fetchFeed keeps the rebinds that this fetch
                        // causes from calling it again.
                        if (!mIsLoadingMore)
                        {
                            mIsLoadingMore = true;
                            fetchFeed();
                        }
                    }
                    else
                    {
                        ViewHelper.showViews(holder.endLayout);
                        // The end text appears 500 ms after binding, then fades in over 300 ms.
                        runWithDelay(() -> fadeInEndText(holder), 500);
                        ViewHelper.removeViews(holder.loadingLayout, holder.cardLayout, holder.headerView);
                    }
                    break;
                case 3:
                    ViewHelper.showViews(holder.headerView);
                    AnimationHelper.fadeInSetup(holder.feedEndText);
                    ViewHelper.removeViews(holder.cardLayout, holder.loadingLayout, holder.endLayout);

                    // The header is repopulated on every bind, not only when its holder is
                    // created.
                    mHeader.populate(holder.headerView);
                    break;
                case 2:
                    ViewHelper.showViews(holder.cardLayout);
                    AnimationHelper.fadeInSetup(holder.feedEndText);
                    ViewHelper.removeViews(holder.loadingLayout, holder.headerView, holder.endLayout);

                    // Header offset again: position 1 with a header is card 0.
                    FeedCard feedCard = mFeeds.getFeed(mHeader != null ? position - 1 : position);

                    if (mOwningSpace != null)
                    {
                        if (mSecondarySpace == null)
                        {
                            holder.cardPopulator.getTagPopulator().setOwningSpaceInfo(mOwningSpace);
                        }
                        else
                        {
                            // Disable tag on click, if turned on.
                            holder.cardPopulator.getTagPopulator().enableTagOnClick(false);
                        }
                    }

                    // A previous card exists only past the first card, which is position 0 without
                    // a header or 1 with one; for example, position 3 with a header passes card
                    // index 1 as the previous card of card 2.
                    if (position != 0 && (mHeader == null || position >= 2))
                        feedCard.setIsPreviousCardPrompt(mFeeds.getFeed(mHeader != null ? position - 2 : position - 1));
                    else
                        feedCard.setIsPreviousCardPrompt(false);

                    // Holders are recycled, so each bind repopulates the card in full.
                    holder.cardPopulator.populate(feedCard, 0);

                    setupCardInteractions(holder.cardPopulator, feedCard);

                    // The item tag carries the populator so handlers can recover the card from the
                    // view.
                    holder.itemView.setTag(holder.cardPopulator);
                    break;
            }
        }

        private void onRetryClicked(View v)
        {
            mIsLoadingFailed = false;
            notifyDataSetChanged();
        }

        /**
         * Treats a null mFeeds as empty.
         */
        public boolean isEmpty()
        {
            return mFeeds == null || mFeeds.size() == 0;
        }

        private void fadeInEndText(ViewHolder holder)
        {
            AnimationHelper.fadeIn(300, holder.feedEndText);
        }

        private void setupCardInteractions(FeedCardPopulator cardPopulator, FeedCard feedCard)
        {
            // Prompt cards get no click, touch or long-click wiring here.
            if (feedCard.getPost().isType("prompt")) return;

            RelativeLayout cardLayout = cardPopulator.getParentLayout();

            cardLayout.setOnClickListener(v -> onCardClicked(v));
            cardLayout.setTag(cardPopulator);

            // Only tip cards with an image take the long-press and touch handlers. Other cards
            // clear them, since a recycled holder may still carry them from a tip card.
            if (feedCard.getPost()
                        .isType("tip") && feedCard.isImageAvailable())
            {
                ViewHelper.setOnTouchToViews((view, motionEvent) -> onCardTouch(view, motionEvent), cardLayout);
                cardLayout.setOnLongClickListener(v -> onCardLongClick(v));
            }
            else
            {
                cardLayout.setOnTouchListener(null);
                cardLayout.setOnLongClickListener(null);
            }
        }

        /**
         * Reads the populator from the view tag; ignores views without one and prompt posts, and
         * otherwise sends an analytics event and opens the card through ContentController.
         */
        private void onCardClicked(View v)
        {
            FeedCardPopulator cardPopulator = (FeedCardPopulator) v.getTag();

            if (cardPopulator == null) return;

            if (!cardPopulator.getFeedCard()
                              .getPost()
                              .isEmpty())
            {
                if ("prompt".equals(cardPopulator.getFeedCard()
                                                 .getPost()
                                                 .getType()))
                {
                    return;
                }
            }

            Analytics.sendGAEvent("user_gesture_interaction",
                    "button_pressed",
                    "post_detail");
            ContentController.selectCard(cardPopulator.getFeedCard()).go();
        }

        /**
         * Clears the long-press populator on release; returns false so click and long click still
         * receive the event.
         */
        private Boolean onCardTouch(View view, MotionEvent motionEvent)
        {
            FeedCardPopulator cardPopulator = (FeedCardPopulator) view.getTag();

            if (cardPopulator == null)
            {
                return false;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                mCurrentFeedPopulator = null;
            }

            return false;
        }

        private boolean onCardLongClick(View v)
        {
            FeedCardPopulator feedPopulator;
            feedPopulator = (FeedCardPopulator) v.getTag();
            mCurrentFeedPopulator = feedPopulator;
            // Returning true consumes the long press, so no click fires when the finger lifts.
            return true;
        }

        /**
         * Card count without the header and footer slots; getItem and removeItem use card indices,
         * not adapter positions.
         */
        public int getRawCount()
        {
            return mFeeds.size();
        }

        public FeedCard getItem(int position)
        {
            return mFeeds.getFeed(position);
        }

        public void removeItem(FeedCard feedCard)
        {
            mFeeds.removeCard(feedCard);
        }
    }

    /**
     * Field initializers run after super(itemView), so itemView is set when the lookups below
     * execute.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        View          headerView    = null;
        /**
         * The feed_item root must be a FrameLayout, or this cast fails when the holder is created.
         */
        final FrameLayout itemFrame     = (FrameLayout) itemView;
        final RelativeLayout loadingLayout = itemView.findViewById(R.id.feed_loading_layout);
        final SpinnerView loadingSpinner = loadingLayout.findViewById(com.facebook.R.id.progress_bar);
        final LinearLayout retryLayout = loadingLayout.findViewById(R.id.retry_layout);
        final FrameLayout endLayout    = itemView.findViewById(R.id.feed_end_layout);
        final CustomTextView feedEndText   = endLayout.findViewById(R.id.feed_end_text);
        final RelativeLayout cardLayout = itemView.findViewById(R.id.feed_card_layout);
        /**
         * Each holder owns one populator tied to its card layout, and binds reuse it.
         */
        final FeedCardPopulator cardPopulator = new FeedCardPopulator(cardLayout, BaseFeedFragment.this);

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
