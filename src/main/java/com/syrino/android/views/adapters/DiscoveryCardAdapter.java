/*
 * Turns a list of search results into horizontally scrolled cards. updateModels keeps only the
 * results that getTypeOf can map to a view type and records whether trailing cards follow.
 * getItemCount and getItemViewType then lay out the kept items first, the see-more card after them
 * and the network-create card last. onCreateViewHolder inflates one layout per type, and
 * onBindViewHolder sets the edge margins and hands each holder to a new populator, together with
 * this adapter and the fragment given to updateFragment. No method here notifies the RecyclerView,
 * so callers refresh it after updateModels, removeItem or setSideMargins.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.component.specialized.BundleCardModel;
import com.syrino.android.models.data.BaseDiscovery;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.Prompt;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.finance.BundleThinData;
import com.syrino.android.presenters.PlanAboutLauncher;
import com.syrino.android.views.component.specialized.BundleCardComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.holders.ComponentViewHolder;
import com.syrino.android.views.populators.discovery.DiscoveryCardArticlePopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardCommunityPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardEventPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardGenericSeeMorePopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardGroupPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardNetworkCreatePopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardPollPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardPostPopulator;
import com.syrino.android.views.populators.discovery.DiscoveryCardTopicPopulator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.DiscoveryBottomView;
import com.syrino.android.views.ui.IconWithTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A horizontal row of discovery cards: posts (article, poll, event or plain), topics, groups,
 * networks and plans, from a discovery group or a discovery prompt. A group with more to show
 * ends with a "see more" card, and the network gallery of onboarding ends with a "create network"
 * card. Each card type has its own holder, filled by its populator.
 */
public class DiscoveryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type codes, all above 0. getTypeOf returns 0 for a result that has no card, and
     * updateModels drops such results, so 0 never reaches onCreateViewHolder from an item.
     */
    private static final int TYPE_POST = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_POLL = 3;
    private static final int TYPE_EVENT = 4;
    private static final int TYPE_TOPIC = 5;
    private static final int TYPE_GROUP = 6;
    private static final int TYPE_NETWORK = 7;
    private static final int TYPE_BUNDLE = 8;
    /**
     * The two trailing card types have no entry in items; getItemViewType gives them the positions
     * just past the end of that list.
     */
    private static final int TYPE_SEE_MORE = 9;
    private static final int TYPE_NETWORK_CREATE = 10;

    /**
     * Holds only results that have a card, in the order they came. The trailing cards are counted
     * on top of this list and are never stored in it.
     */
    private final List<SearchResultData> items = new ArrayList<>();
    /**
     * Null until the SpaceInfo constructor gives it or getSpaceInfo fills it from the current
     * network.
     */
    private SpaceInfo spaceInfo;
    /**
     * Handed to every populator at bind time; it stays null until updateFragment is called.
     */
    private MBFragment fragment;
    /**
     * An empty string means no see-more card; hasSeeMore tests only for emptiness.
     */
    private String moreLink = "";
    /**
     * Recomputed only by updateModels.
     */
    private boolean showNetworkCreate = false;
    /**
     * Defaults to the same 10dp that separates cards, so without setSideMargins the ends of the
     * row are spaced like the gaps between cards.
     */
    private int sideMargin = ViewHelper.getDimen(R.dimen.pixel_10dp);

    /**
     * The card list stays empty until updateModels is called; a null spaceInfo is filled later by
     * getSpaceInfo.
     */
    public DiscoveryCardAdapter(SpaceInfo spaceInfo)
    {
        this.spaceInfo = spaceInfo;
    }

    /**
     * The cards come from the card's discovery prompt; the space is the current network's.
     */
    public DiscoveryCardAdapter(FeedCard card)
    {
        // spaceInfo is left null here, so the first getSpaceInfo call falls back to the current
        // network.
        updateModels(card);
    }

    public SpaceInfo getSpaceInfo()
    {
        // Built on first request and then cached, so later calls return the same object even if
        // the current network changes afterwards.
        if (spaceInfo == null)
        {
            spaceInfo = SpaceInfo.createFromCurrentNetwork();
        }
        return spaceInfo;
    }

    /**
     * Only cards bound after this call get the new fragment; holders already on screen keep the
     * populators built with the previous one.
     */
    public void updateFragment(MBFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Takes the items of the card's discovery prompt. Like the other updateModels, it does not
     * notify: the caller refreshes the list.
     */
    public void updateModels(FeedCard card)
    {
        // Populators build the adapter before any card is attached, so a null card adds nothing.
        if (card == null) return;
        // A prompt that is not a BaseDiscovery still supplies its items, but the null discovery
        // means no see-more card.
        Prompt prompt = card.getPrompt();
        BaseDiscovery discovery = prompt instanceof BaseDiscovery ? (BaseDiscovery) prompt : null;
        // A card without a prompt clears the list, which also removes both trailing cards.
        updateModels(discovery, prompt == null ? new ArrayList<>() : prompt.items);
    }

    /**
     * Keeps the items that have a card, in their order. A discovery with more to show adds a
     * trailing "see more" card that opens its more-link.
     */
    public void updateModels(BaseDiscovery discovery, List<SearchResultData> results)
    {
        // The list is replaced, not appended to.
        items.clear();
        for (SearchResultData result : results)
        {
            // Example: results [network, a result with no card, a post of type "poll"] keep
            // [network, poll], with view types 7 and 3.
            if (getTypeOf(result) != 0)
            {
                items.add(result);
            }
        }

        // The see-more card depends only on the link being non-empty, so a discovery with more to
        // show but an empty more-link shows none.
        moreLink = discovery != null && discovery.hasMore() ? discovery.getMoreLink() : "";
        // Decided from the first kept item, after filtering, together with the onboarding flow; an
        // empty list never shows the network-create card.
        showNetworkCreate = !items.isEmpty() && items.get(0).isNetwork() && Onboarding.getCurrentFlow() == 300;
    }

    /**
     * The space before the first card and after the last one, in pixels.
     */
    public void setSideMargins(int sideMargin)
    {
        // Takes effect on the next bind; cards already bound keep their margins until they are
        // bound again.
        this.sideMargin = sideMargin;
    }

    /**
     * Positions outside the kept items, including those of the trailing cards, are ignored.
     */
    public void removeItem(int position)
    {
        if (position >= 0 && position < items.size())
        {
            items.remove(position);
        }
    }

    @Override
    public int getItemCount()
    {
        // Example: 3 kept items starting with a network, a more-link and the onboarding flow above
        // give 3 + 1 + 1 = 5 rows.
        return items.size() + (hasSeeMore() ? 1 : 0) + (showNetworkCreate ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < items.size())
        {
            return getTypeOf(items.get(position));
        }
        // Example with 3 items: position 3 is see-more when there is a more-link and
        // network-create otherwise; position 4 exists only when both trailing cards are shown, and
        // is network-create.
        return position == items.size() && hasSeeMore() ? TYPE_SEE_MORE : TYPE_NETWORK_CREATE;
    }

    private boolean hasSeeMore()
    {
        return !moreLink.isEmpty();
    }

    private static int getTypeOf(SearchResultData result)
    {
        // The checks run in this order and the first that holds decides, so a result that reports
        // several kinds gets the earliest of them.
        if (result.isNetwork())
        {
            return TYPE_NETWORK;
        }
        if (result.isCircle())
        {
            return TYPE_GROUP;
        }
        if (result.isTopic())
        {
            return TYPE_TOPIC;
        }
        if (result.isPost())
        {
            // Any post type other than these three falls back to the plain post card.
            switch (result.post.type)
            {
                case "article":
                    return TYPE_ARTICLE;
                case "poll":
                    return TYPE_POLL;
                case "event":
                    return TYPE_EVENT;
                default:
                    return TYPE_POST;
            }
        }
        if (result.isBundle())
        {
            return TYPE_BUNDLE;
        }
        Timber.d("No discovery card for result type %d", result.getType());
        // 0 matches no type constant, which is what makes updateModels drop the result.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each layout is inflated with attachToRoot false because the RecyclerView attaches the
        // row itself.
        switch (viewType)
        {
            case TYPE_ARTICLE:
                return new ArticleViewHolder(inflater.inflate(R.layout.discovery_card_article, parent, false));
            case TYPE_POLL:
                return new PollViewHolder(inflater.inflate(R.layout.discovery_card_poll, parent, false));
            case TYPE_EVENT:
                return new EventViewHolder(inflater.inflate(R.layout.discovery_card_event, parent, false));
            case TYPE_TOPIC:
                return new TopicViewHolder(inflater.inflate(R.layout.discovery_card_topic, parent, false));
            case TYPE_GROUP:
                return new GroupViewHolder(inflater.inflate(R.layout.discovery_card_group, parent, false));
            case TYPE_NETWORK:
                return new NetworkViewHolder(inflater.inflate(R.layout.discovery_card_network, parent, false));
            case TYPE_BUNDLE:
                // Plan cards are components: the component creates its own view, and the holder
                // wraps the component so onBindViewHolder can read it back to populate it.
                BundleCardComponent bundleCard = new BundleCardComponent(new BundleCardModel());
                bundleCard.createView(inflater, parent);
                return new ComponentViewHolder<>(bundleCard);
            case TYPE_SEE_MORE:
                return new GenericSeeMoreViewHolder(inflater.inflate(R.layout.discovery_card_see_more, parent, false));
            case TYPE_NETWORK_CREATE:
                return new NetworkCreateViewHolder(inflater.inflate(R.layout.discovery_card_network_create, parent, false));
            // Also reached for TYPE_POST, which has no case of its own.
            default:
                return new PostViewHolder(inflater.inflate(R.layout.discovery_card_post, parent, false));
        }
    }

    /**
     * Example: with a single card, position 0 is both first and last, so it gets sideMargin on
     * both sides.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The first card starts after the side margin and the last one ends before it; the cards
        // between are spaced by 10dp.
        ViewHelper.alterMargins(holder.itemView,
                                position == 0 ? sideMargin : ViewHelper.getDimen(R.dimen.pixel_10dp),
                                position == getItemCount() - 1 ? sideMargin : 0,
                                null,
                                null);

        // The trailing cards are handled first and return early because their positions lie past
        // the end of items, where items.get would throw.
        switch (holder.getItemViewType())
        {
            case TYPE_SEE_MORE:
                // The see-more card gets the more-link recorded by updateModels.
                new DiscoveryCardGenericSeeMorePopulator(this, fragment, (GenericSeeMoreViewHolder) holder).populate(moreLink);
                return;
            case TYPE_NETWORK_CREATE:
                new DiscoveryCardNetworkCreatePopulator(this, fragment, (NetworkCreateViewHolder) holder).populate();
                return;
        }

        // Only item positions reach this point.
        SearchResultData result = items.get(position);
        // A new populator is created for every bind. Post-based cards each get a new Post built
        // from the result's post data.
        switch (holder.getItemViewType())
        {
            case TYPE_ARTICLE:
                new DiscoveryCardArticlePopulator(this, fragment, (ArticleViewHolder) holder).populate(new Post(result.post));
                break;
            case TYPE_POLL:
                new DiscoveryCardPollPopulator(this, fragment, (PollViewHolder) holder).populate(new Post(result.post));
                break;
            case TYPE_EVENT:
                new DiscoveryCardEventPopulator(this, fragment, (EventViewHolder) holder).populate(new Post(result.post));
                break;
            case TYPE_POST:
                new DiscoveryCardPostPopulator(this, fragment, (PostViewHolder) holder).populate(new Post(result.post));
                break;
            case TYPE_TOPIC:
                new DiscoveryCardTopicPopulator(this, fragment, (TopicViewHolder) holder).populate(result.topic);
                break;
            case TYPE_GROUP:
                new DiscoveryCardGroupPopulator(this, fragment, (GroupViewHolder) holder).populate(result.circle);
                break;
            case TYPE_NETWORK:
                new DiscoveryCardCommunityPopulator(this, fragment, (NetworkViewHolder) holder).populate(result.network);
                break;
            case TYPE_BUNDLE:
                // The unchecked cast holds because onCreateViewHolder creates only a
                // ComponentViewHolder of BundleCardComponent for TYPE_BUNDLE.
                populateBundle(((ComponentViewHolder<BundleCardComponent>) holder).getComponent(), result.bundle);
                break;
        }
    }

    /**
     * Both of the card's buttons open the plan's about page: through onboarding while it runs,
     * otherwise directly.
     */
    private static void populateBundle(BundleCardComponent component, BundleThinData bundle)
    {
        // The listeners are set on the model returned by populateFromBundle before
        // renderAndPopulate draws the component.
        BundleCardModel model = component.getModel().populateFromBundle(bundle);
        // Both listeners are replaced on each bind and capture this bind's bundle, so a recycled
        // card opens the plan it now shows.
        model.setPrimaryButtonClickListener(card -> openBundle(bundle));
        model.setMoreDetailsButtonClickListener(card -> openBundle(bundle));
        component.renderAndPopulate();
    }

    private static void openBundle(BundleThinData bundle)
    {
        // The result from the onboarding plan page is only logged.
        if (Onboarding.isActive())
        {
            Onboarding.launchPlanAbout(result -> Timber.d("Plan about closed: %b", result), bundle);
        }
        else
        {
            PlanAboutLauncher.forBundle(bundle).go();
        }
    }

    /**
     * A card with the bar of actions and details at its bottom.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Found by id in each layout whose holder extends this class; the event, see-more and
         * network-create holders extend RecyclerView.ViewHolder directly and have no bottomView.
         */
        public final DiscoveryBottomView bottomView;

        public BottomViewHolder(View itemView)
        {
            super(itemView);
            bottomView = itemView.findViewById(R.id.bottom_view);
        }
    }

    /**
     * Views of the article card, looked up once when the holder is created and reused on every
     * bind by DiscoveryCardArticlePopulator.
     */
    public static class ArticleViewHolder extends BottomViewHolder
    {
        public final RelativeLayout articleLayout;
        public final CustomTextView articleTextView;
        public final CustomTextView articleNameTextView;
        public final AsyncCircularImageView articleAvatarImageView;
        public final AsyncRoundedImageView articleImageView;
        public final View articleDarkView;
        public final CustomTextView articleDescriptionTextView;

        public ArticleViewHolder(View itemView)
        {
            super(itemView);
            articleLayout = itemView.findViewById(R.id.article_layout);
            articleTextView = itemView.findViewById(R.id.article_text_view);
            articleNameTextView = itemView.findViewById(R.id.article_name_text_view);
            articleAvatarImageView = itemView.findViewById(R.id.article_avatar_image_view);
            articleImageView = itemView.findViewById(R.id.article_image_view);
            articleDarkView = itemView.findViewById(R.id.article_dark_view);
            articleDescriptionTextView = itemView.findViewById(R.id.article_description_text_view);
        }
    }

    /**
     * Views of the poll card, filled by DiscoveryCardPollPopulator.
     */
    public static class PollViewHolder extends BottomViewHolder
    {
        public final RelativeLayout pollLayout;
        public final CustomTextView pollTextView;
        public final ImageView pollIconImageView;
        public final CustomTextView pollNameTextView;
        public final AsyncCircularImageView pollAvatarImageView;

        public PollViewHolder(View itemView)
        {
            super(itemView);
            pollLayout = itemView.findViewById(R.id.poll_layout);
            pollTextView = itemView.findViewById(R.id.poll_text_view);
            pollIconImageView = itemView.findViewById(R.id.poll_icon_image_view);
            pollNameTextView = itemView.findViewById(R.id.poll_name_text_view);
            pollAvatarImageView = itemView.findViewById(R.id.poll_avatar_image_view);
        }
    }

    /**
     * Views of the plain post card, including the link preview, filled by
     * DiscoveryCardPostPopulator; also the holder used for any unmatched view type.
     */
    public static class PostViewHolder extends BottomViewHolder
    {
        public final RelativeLayout postLayout;
        public final CustomTextView postTextView;
        public final CustomTextView postNameTextView;
        public final AsyncCircularImageView postAvatarImageView;
        public final AsyncRoundedImageView postMainImageView;
        public final RelativeLayout postLinkLayout;
        public final CustomTextView postLinkTextView;
        public final AsyncRoundedImageView postLinkImageView;
        public final AsyncImageView postLinkIconImageView;
        public final CustomTextView postLinkSourceTextView;

        public PostViewHolder(View itemView)
        {
            super(itemView);
            postLayout = itemView.findViewById(R.id.post_layout);
            postTextView = itemView.findViewById(R.id.post_text_view);
            postNameTextView = itemView.findViewById(R.id.post_name_text_view);
            postAvatarImageView = itemView.findViewById(R.id.post_avatar_image);
            postMainImageView = itemView.findViewById(R.id.post_main_image_view);
            postLinkLayout = itemView.findViewById(R.id.post_link_layout);
            postLinkTextView = itemView.findViewById(R.id.post_link_text_view);
            postLinkImageView = itemView.findViewById(R.id.post_link_image_view);
            postLinkIconImageView = itemView.findViewById(R.id.post_link_icon_image_view);
            postLinkSourceTextView = itemView.findViewById(R.id.post_link_source_text_view);
        }
    }

    /**
     * Views of the event card, filled by DiscoveryCardEventPopulator. It has no bottom bar field
     * because it does not extend BottomViewHolder.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout eventLayout;
        public final DateTileView eventDateTile;
        public final BadgeView eventBadge;
        public final CustomTextView eventDateTimeLabel;
        public final CustomTextView eventText;
        public final IconWithTextView eventType;
        public final ButtonView eventRsvpButton;

        public EventViewHolder(View itemView)
        {
            super(itemView);
            eventLayout = itemView.findViewById(R.id.event_layout);
            eventDateTile = itemView.findViewById(R.id.event_date_tile);
            eventBadge = itemView.findViewById(R.id.event_badge);
            eventDateTimeLabel = itemView.findViewById(R.id.event_date_time_label);
            eventText = itemView.findViewById(R.id.event_text);
            eventType = itemView.findViewById(R.id.event_type);
            eventRsvpButton = itemView.findViewById(R.id.event_rsvp_button);
        }
    }

    /**
     * Views of the topic card, filled by DiscoveryCardTopicPopulator.
     */
    public static class TopicViewHolder extends BottomViewHolder
    {
        public final RelativeLayout topicLayout;
        public final AsyncRoundedImageView topicImageView;
        public final View topicImageTint;
        public final View topicColorBar;
        public final CustomTextView topicSuperTitleTextView;
        public final CustomTextView topicNameTextView;
        public final CustomTextView topicFollowButton;

        public TopicViewHolder(View itemView)
        {
            super(itemView);
            topicLayout = itemView.findViewById(R.id.topic_layout);
            topicImageView = itemView.findViewById(R.id.topic_image_view);
            topicImageTint = itemView.findViewById(R.id.topic_image_tint);
            topicColorBar = itemView.findViewById(R.id.topic_color_bar);
            topicSuperTitleTextView = itemView.findViewById(R.id.topic_super_title_text_view);
            topicNameTextView = itemView.findViewById(R.id.topic_name_text_view);
            topicFollowButton = itemView.findViewById(R.id.topic_follow_button);
        }
    }

    /**
     * Views of the group card, filled by DiscoveryCardGroupPopulator; its layout field is named
     * circleLayout.
     */
    public static class GroupViewHolder extends BottomViewHolder
    {
        public final RelativeLayout circleLayout;
        public final BadgeView groupPrivacyBadge;
        public final AsyncRoundedImageView groupLogo;
        public final CustomTextView groupSuperTitleTextView;
        public final CustomTextView groupTitleTextView;
        public final CustomTextView groupSubtitleTextView;

        public GroupViewHolder(View itemView)
        {
            super(itemView);
            circleLayout = itemView.findViewById(R.id.circle_layout);
            groupPrivacyBadge = itemView.findViewById(R.id.group_privacy_badge);
            groupLogo = itemView.findViewById(R.id.group_logo);
            groupSuperTitleTextView = itemView.findViewById(R.id.group_super_title_text_view);
            groupTitleTextView = itemView.findViewById(R.id.group_title_text_view);
            groupSubtitleTextView = itemView.findViewById(R.id.group_subtitle_text_view);
        }
    }

    /**
     * Views of the network card, filled by DiscoveryCardCommunityPopulator.
     */
    public static class NetworkViewHolder extends BottomViewHolder
    {
        public final RelativeLayout communityLayout;
        public final BadgeView communityPrivacyBadge;
        public final AsyncRoundedImageView communityLogo;
        public final CustomTextView communityTitleTextView;
        public final CustomTextView communitySubtitleTextView;

        public NetworkViewHolder(View itemView)
        {
            super(itemView);
            communityLayout = itemView.findViewById(R.id.community_layout);
            communityPrivacyBadge = itemView.findViewById(R.id.community_privacy_badge);
            communityLogo = itemView.findViewById(R.id.community_logo);
            communityTitleTextView = itemView.findViewById(R.id.community_title_text_view);
            communitySubtitleTextView = itemView.findViewById(R.id.community_subtitle_text_view);
        }
    }

    /**
     * The see-more card, to which DiscoveryCardGenericSeeMorePopulator passes the more-link.
     */
    public static class GenericSeeMoreViewHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout moreLayout;

        public GenericSeeMoreViewHolder(View itemView)
        {
            super(itemView);
            moreLayout = itemView.findViewById(R.id.more_layout);
        }
    }

    /**
     * The trailing network-create card, filled by DiscoveryCardNetworkCreatePopulator.
     */
    public static class NetworkCreateViewHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout discoveryMoreLayout;
        public final CustomTextView discoveryMoreTextView;

        public NetworkCreateViewHolder(View itemView)
        {
            super(itemView);
            discoveryMoreLayout = itemView.findViewById(R.id.discovery_more_layout);
            discoveryMoreTextView = itemView.findViewById(R.id.discovery_more_text_view);
        }
    }
}
