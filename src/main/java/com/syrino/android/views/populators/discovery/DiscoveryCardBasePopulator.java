/*
 * Shared base for the discovery card populators. It keeps the adapter, the fragment and a view
 * holder typed to each subclass. It gives subclasses click-handler helpers and populateBottom
 * overloads for posts, topics, circles and communities. Each overload casts mHolder to the
 * adapter's holder class for that kind of data, so a subclass must pass a matching holder. The
 * inner listeners capture the data object at bind time but read mAdapter and mHolder when they
 * fire, so menu results update or remove the row at the holder's position at that moment.
 */
package com.syrino.android.views.populators.discovery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.MoreMenuResult;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.AppSessionResult;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.time.TimeWizard;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.PostFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.DiscoveryBottomView;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

public abstract class DiscoveryCardBasePopulator<T extends RecyclerView.ViewHolder>
{
    protected final DiscoveryCardAdapter mAdapter;
    protected final MBFragment mFragment;
    /**
     * Typed by an unchecked cast in the constructor. A holder of the wrong class fails only when a
     * member of T is used, not at construction.
     */
    protected final T mHolder;

    public DiscoveryCardBasePopulator(DiscoveryCardAdapter adapter, MBFragment fragment, RecyclerView.ViewHolder holder)
    {
        mAdapter = adapter;
        mFragment = fragment;
        // Because of erasure this cast is not checked at runtime.
        mHolder = (T) holder;
    }

    /**
     * Each overload creates one listener and attaches that same instance to every view given, so a
     * tap on any of them acts the same way.
     */
    protected void setClickHandler(Post post, View... views)
    {
        ViewHelper.setOnClickToViews(new PostClickListener(post), views);
    }

    protected void setClickHandler(CircleData circle, View... views)
    {
        ViewHelper.setOnClickToViews(new CircleClickListener(circle), views);
    }

    protected void setClickHandler(TopicData topic, View... views)
    {
        ViewHelper.setOnClickToViews(new TopicClickListener(topic), views);
    }

    protected void setClickHandler(CommunityData community, View... views)
    {
        ViewHelper.setOnClickToViews(new CommunityClickListener(community), views);
    }

    /**
     * For posts: style 1 when the card has a dark background and the post is neither an article
     * nor an event, or whenever it is a poll; otherwise style 0. For example, a dark-background
     * article gets style 0, and a poll gets style 1 on any background. The right text shows time
     * since createdAt.
     */
    protected void populateBottom(Post post)
    {
        DiscoveryBottomView view = ((DiscoveryCardAdapter.BottomViewHolder) mHolder).bottomView;
        // Only the post overload shows the bottom view explicitly; the other overloads assume it
        // is already visible.
        ViewHelper.showViews(view);

        FeedCard card = new FeedCard(post);

        if ((card.hasDarkBackground() && !card.getPost().isAnyOfTypes("article", "event")) ||
            card.getPost().isType("poll"))
        {
            view.setStyle(1);
        }
        else
        {
            view.setStyle(0);
        }

        view.showMoreMenu(true);
        view.setOnMoreClickListener(new PostMoreMenuListener(post));
        view.showRightText(TimeKeeper.getInstance().getRelativeDeltaString(post.postData.createdAt));
    }

    /**
     * Topics use style 2, with a more menu and no right text.
     */
    protected void populateBottom(TopicData obj)
    {
        DiscoveryBottomView view = ((DiscoveryCardAdapter.TopicViewHolder) mHolder).bottomView;

        view.setStyle(2);
        view.showMoreMenu(true);
        view.setOnMoreClickListener(new TopicMoreMenuListener(obj));
        view.removeRightText();
    }

    /**
     * Circles have no left items and no more menu listener. The right text fills the active-time
     * template with lastActivityAt formatted relative to now; 210 is passed to TimeWizard as is.
     */
    protected void populateBottom(CircleData obj)
    {
        DiscoveryBottomView view = ((DiscoveryCardAdapter.GroupViewHolder) mHolder).bottomView;

        view.removeLeftItems();
        view.setStyle(1);
        view.showRightText(StringUtil.getStringTemplate(R.string.active_time_template,
                                                        TimeWizard.formatRelative(obj.lastActivityAt, 210)));
    }

    protected void populateBottom(CommunityData obj)
    {
        DiscoveryBottomView view = ((DiscoveryCardAdapter.NetworkViewHolder) mHolder).bottomView;

        view.setStyle(1);
        // The member count shows only when strictly above 1000. For example, 1500 is shown in
        // minified form, while exactly 1000 removes the left items.
        if (obj.memberCount > 1000)
        {
            view.showLeftText(StringUtil.minifyNumber(obj.memberCount));
        }
        else
        {
            view.removeLeftItems();
        }
        // The right text is the "join us" string placed in the arrow template.
        view.showRightText(StringUtil.getStringTemplate(R.string.x_arrow_template,
                                                        StringUtil.getString(R.string.join_us)));
    }

    private class CircleClickListener implements View.OnClickListener
    {
        private CircleData mCircle;

        public CircleClickListener(CircleData circle)
        {
            mCircle = circle;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the circle's space by id and shows a spinner while it loads.
            ContentController.selectSpaceId(mCircle.id)
                             .withSpinner(true)
                             .go();
        }
    }

    private class CommunityClickListener implements View.OnClickListener
    {
        private CommunityData communityData;

        public CommunityClickListener(CommunityData communityData)
        {
            this.communityData = communityData;
        }

        @Override
        public void onClick(View view)
        {
            // Acts only while the onboarding flow is 300; in any other flow the tap does nothing.
            if (Onboarding.getCurrentFlow() == 300)
            {
                // The community id is set as the intermediate network against the fragment
                // currently shown, and the result comes back asynchronously to
                // onNetworkSessionResult.
                AppSession.setIntermediateNetwork(FragmentNavigator.getCurrentFragment(), this.communityData.id,
                        CommunityClickListener::onNetworkSessionResult);
            }
        }

        /**
         * Static, so it reaches only Onboarding and not the card. A failed result is ignored
         * without feedback.
         */
        private static void onNetworkSessionResult(AppSessionResult result)
        {
            if (result.isSuccess())
            {
                Onboarding.beginNetworkOnboarding();
            }
        }
    }

    private class PostClickListener implements View.OnClickListener
    {
        private Post mPost;

        private PostClickListener(Post post)
        {
            mPost = post;
        }

        @Override
        public void onClick(View view)
        {
            // Each tap wraps the captured post in a new FeedCard before selecting it.
            ContentController.selectCard(new FeedCard(mPost))
                             .go();
        }
    }

    private class PostMoreMenuListener implements View.OnClickListener
    {
        private Post mPost;

        public PostMoreMenuListener(Post post)
        {
            mPost = post;
        }

        @Override
        public void onClick(View view)
        {
            DialogUtil.showRootMoreMenu(PostCard.create(new FeedCard(mPost)),
                                        this::handleMenuResult);
        }

        private void handleMenuResult(MoreMenuResult result)
        {
            // Action 1 redraws the whole list, actions 7 and 8 remove this row, and action 6 opens
            // a PostFragment. Any other action is ignored.
            switch (result.getMenuAction())
            {
                case 1:
                {
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                case 7:
                case 8:
                {
                    // The position is read when the result arrives, so rows removed in the
                    // meantime are taken into account.
                    removeItemAt(mHolder.getAdapterPosition());
                    break;
                }
                case 6:
                {
                    FragmentNavigator.showFragment(new PostFragment());
                    break;
                }
            }
        }

        private void removeItemAt(int position)
        {
            // The item leaves the adapter's data before notifyItemRemoved, so the item count
            // already matches when RecyclerView asks for it.
            mAdapter.removeItem(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    private class TopicClickListener implements View.OnClickListener
    {
        private TopicData mTopic;

        public TopicClickListener(TopicData topic)
        {
            mTopic = topic;
        }

        @Override
        public void onClick(View view)
        {
            ContentController.selectSpaceInfo(new SpaceInfo(mTopic))
                             .go();
        }
    }

    private class TopicMoreMenuListener implements View.OnClickListener
    {
        private final TopicData mTopic;

        public TopicMoreMenuListener(TopicData topic)
        {
            mTopic = topic;
        }

        @Override
        public void onClick(View view)
        {
            // The menu gets whether the current user has blacklisted this topic, the adapter's
            // space info, and a callback that redraws this row once the menu finishes.
            DialogUtil.showTopicsMoreMenu(User.current()
                                              .hasBlacklistedTopic(mTopic.id),
                                          mAdapter.getSpaceInfo(),
                                          mTopic,
                                          this::refreshCurrentItem);
        }

        private void refreshCurrentItem()
        {
            // Uses the holder's position at callback time, then only that row is rebound.
            notifyItemAt(mHolder.getAdapterPosition());
        }

        private void notifyItemAt(int position)
        {
            mAdapter.notifyItemChanged(position);
        }
    }
}
