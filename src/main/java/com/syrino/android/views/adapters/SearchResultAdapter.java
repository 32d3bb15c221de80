/*
 * Shows the results held by the given SearchEntity and decides when to ask for the next page.
 * hasLoadingRow appends one extra row while a page may still come. Binding that row calls
 * onLoadMore once per result count, posted to the row's view, and the list stops growing once a
 * page adds no results. loadInFlight is set when a page is asked for and cleared by the data
 * observer on the next full refresh, while countAtLastLoad remembers the count at that request.
 * Each bind first hides every layout of the recycled holder and clears its click listener, then
 * shows the loading row, an app link or a content row.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.extensions.ZonedDateTimeKt;
import com.syrino.android.models.constants.SearchResultType;
import com.syrino.android.models.data.Event;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SearchEntity;
import com.syrino.android.models.data.SearchResult;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.holders.SearchResultViewHolder;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

/**
 * The results of a search, one row each, in the order the pages came: members, posts, comments,
 * spaces and app links. While more pages may come, a loading row ends the list; binding it asks
 * for the next page through onLoadMore. After a failed page it shows a "try again" button
 * instead, which asks again.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder>
{
    private final MBFragment fragment;
    private final SpaceInfo spaceInfo;
    private final SearchEntity searchEntity;
    /**
     * Run for each page request. The adapter adds no results itself; it only reads searchEntity
     * again on the next bind.
     */
    private final MNAction onLoadMore;
    /**
     * Set through showTryAgainButton, which does not notify, so the row changes only on the next
     * bind.
     */
    private boolean showTryAgainButton = false;

    /**
     * The result count when the last page was asked for; a page that adds nothing ends the list.
     */
    private int countAtLastLoad = -1;

    /**
     * Whether a page was asked for and the list not yet refreshed with its outcome.
     */
    private boolean loadInFlight = false;

    public SearchResultAdapter(MBFragment fragment, SpaceInfo spaceInfo, SearchEntity searchEntity, MNAction onLoadMore)
    {
        this.fragment = fragment;
        this.spaceInfo = spaceInfo;
        this.searchEntity = searchEntity;
        this.onLoadMore = onLoadMore;

        // The screen refreshes the whole list once a page (or its failure) is in.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                // Only a full notifyDataSetChanged reaches onChanged; range notifications such as
                // the notifyItemChanged from the topic menu leave loadInFlight as it is.
                loadInFlight = false;
            }
        });
    }

    public void showTryAgainButton(boolean show)
    {
        showTryAgainButton = show;
    }

    private List<SearchResult> getResults()
    {
        return searchEntity.getResults();
    }

    private boolean hasLoadingRow()
    {
        // Example: a page was asked for at 20 results. While it loads, loadInFlight keeps the row.
        // If it adds 20 results, 40 differs from 20 and the row stays to ask again. If it adds
        // none, 20 equals 20, and the row goes once the refresh clears loadInFlight.
        int count = getResults().size();
        // An empty list has no loading row, so the first page is never requested from here.
        return count > 0 && (showTryAgainButton || loadInFlight || count != countAtLastLoad);
    }

    @Override
    public int getItemCount()
    {
        // A cleared search starts over, so its first page may load more again.
        if (getResults().isEmpty())
        {
            // -1 equals no list size, so the first page of a new search counts as new and gets a
            // loading row.
            countAtLastLoad = -1;
        }
        return getResults().size() + (hasLoadingRow() ? 1 : 0);
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Every row shares one layout; onBindViewHolder shows only the part that matches the
        // result.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_all_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position)
    {
        // Positions from the result count upward are the loading row, which binds a placeholder
        // result.
        boolean isLoadingRow = position >= getResults().size();
        SearchResult result = isLoadingRow
            ? SearchResult.createLoadingPlaceholder()
            : getResults().get(position);

        // Holders are recycled, so all three layouts and the click listener are reset before the
        // matching one is set up.
        ViewHelper.removeViews(holder.loadingLayout, holder.appLinkLayout, holder.contentLayout);
        // Example: with 5 rows, rows 0 to 3 show the separator and row 4 does not.
        ViewHelper.toggleViews(position < getItemCount() - 1, holder.bottomSeparator);
        holder.view.setOnClickListener(null);

        // Type 1 goes to bindLoading and type 80 to the app-link layout; any other type is a
        // content row.
        switch (result.getType())
        {
            case 1:
                bindLoading(holder);
                break;
            case 80:
                ViewHelper.showViews(holder.appLinkLayout);
                holder.appLinkTextView.setText(result.getTitleText());
                holder.view.setOnClickListener(view -> DeepLinkManager.handleLink(result.getAppLink().link));
                break;
            default:
                bindContent(holder, result, result.getResultData());
        }
    }

    private void bindLoading(SearchResultViewHolder holder)
    {
        ViewHelper.showViews(holder.loadingLayout);
        // Exactly one of the try-again button and the spinner is visible.
        ViewHelper.toggleViews(showTryAgainButton, holder.tryAgainButton);
        ViewHelper.toggleViews(!showTryAgainButton, holder.spinnerView);

        if (showTryAgainButton)
        {
            holder.tryAgainButton.setOnClickListener(view -> tryAgain());
        }
        else if (!loadInFlight && countAtLastLoad != getResults().size())
        {
            // Asks at most once per result count: rebinding the row at the same count, or while a
            // request is still open, does nothing.
            countAtLastLoad = getResults().size();
            loadInFlight = true;
            // Posted, so the page is not asked for while the list is still being laid out.
            holder.view.post(() -> MNCallback.safeInvoke(onLoadMore));
        }
    }

    private void tryAgain()
    {
        showTryAgainButton = false;
        // The refresh swaps the button for the spinner. It also fires onChanged, which clears
        // loadInFlight, so the flags must be set after it and not before.
        notifyDataSetChanged();
        // Recording the count keeps the rebound loading row from asking a second time.
        countAtLastLoad = getResults().size();
        loadInFlight = true;
        MNCallback.safeInvoke(onLoadMore);
    }

    private void bindContent(SearchResultViewHolder holder, SearchResult result, SearchResultData data)
    {
        ViewHelper.showViews(holder.contentLayout);
        ViewHelper.removeViews(holder.topicLayout, holder.postLayout, holder.eventLayout);
        // Set for every content row, including topics and events.
        holder.view.setOnClickListener(view -> open(result, data));

        if (result.getType() == SearchResultType.TOPIC)
        {
            // The position is captured at bind time; after the topic menu acts, only that row is
            // rebound.
            bindTopic(holder, data, holder.getAdapterPosition());
        }
        else if (result.getType() == SearchResultType.EVENT)
        {
            bindEvent(holder, result);
        }
        else
        {
            bindPost(holder, result, data);
        }

        // The post's topic shows as a badge under the row.
        Tag topicTag = result.isPost() ? result.getPost().getTag("Topic") : null;
        ViewHelper.toggleViews(topicTag != null, holder.badgeContainerLayout);
        if (topicTag != null)
        {
            // Badges are cleared first because the component belongs to a recycled holder and
            // still holds the previous row's badge.
            holder.badgeComponent.getModel().clearBadges().addBadge(BadgeModel.createFromTag(topicTag, 0, false, false));
            holder.badgeComponent.renderAndPopulate();
        }
    }

    private void bindTopic(SearchResultViewHolder holder, SearchResultData data, int position)
    {
        ViewHelper.showViews(holder.topicLayout);
        holder.topicImageView.load(data.topic.imageUrl);
        holder.topicTextView.setText(data.topic.name);
        holder.topicMoreButton.setOnClickListener(view -> DialogUtil.showTopicsMoreMenu(true,
                                                                                        spaceInfo,
                                                                                        data.topic,
                                                                                        () -> notifyItemChanged(position)));
    }

    private void bindEvent(SearchResultViewHolder holder, SearchResult result)
    {
        ViewHelper.showViews(holder.eventLayout);
        Event event = result.getPost().getEvent();
        holder.eventDateTileView.populateFromModel(event.getDateTileModel(false));
        holder.eventTitleTextView.setText(result.getTitleText());
        holder.eventTimeTextView.setText(ZonedDateTimeKt.formatSmartDateTimeShort(event.getEventStart(), event.shouldShowTimezone()));
    }

    /**
     * Members and comments show their author's avatar, results with an image show it, and the rest
     * a placeholder. Posts and comments name their author in the small row below the text.
     */
    private void bindPost(SearchResultViewHolder holder, SearchResult result, SearchResultData data)
    {
        ViewHelper.showViews(holder.postLayout);
        // Exactly one of the three images ends up visible, picked in the order below.
        ViewHelper.removeViews(holder.avatarImageView, holder.iconImageView, holder.placeholderImageView);

        // Example: a result with no avatar or image URL, but whose data has an avatar URL, shows
        // that URL in the icon view.
        if (!result.getAvatarUrl().isEmpty())
        {
            ViewHelper.showViews(holder.avatarImageView);
            holder.avatarImageView.load(result.getAvatarUrl());
        }
        else if (!result.getImageUrl().isEmpty())
        {
            ViewHelper.showViews(holder.iconImageView);
            holder.iconImageView.load(result.getImageUrl());
        }
        else if (!data.avatarUrl.isEmpty())
        {
            ViewHelper.showViews(holder.iconImageView);
            holder.iconImageView.load(data.avatarUrl);
        }
        else
        {
            ViewHelper.showViews(holder.placeholderImageView);
        }

        // A result without a title falls back to the title of a space built from its data,
        // provided the data's space type is not -1.
        String title = result.getTitleText().isEmpty() && data.getSpaceType() != -1
            ? new SpaceInfo(data).getSpaceTitle()
            : result.getTitleText();
        holder.titleTextView.setText(title);

        // Visibility is decided on the text after stripHtml, so it matches what is actually shown.
        String detail = HtmlUtil.stripHtml(result.getDetailText());
        ViewHelper.toggleViews(!detail.isEmpty(), holder.detailTextView);
        holder.detailTextView.setText(detail);

        ViewHelper.toggleViews(!result.getTagText().isEmpty(), holder.segmentTextView);
        holder.segmentTextView.setText(result.getTagText());

        ViewHelper.removeViews(holder.locationLayout);

        // Simple posts never show the creator row, even when they have a creator name.
        boolean hasCreator = !result.getCreatorName().isEmpty() && result.getType() != SearchResultType.SIMPLE_POST;
        ViewHelper.toggleViews(hasCreator, holder.smallUserLayout);
        if (hasCreator)
        {
            holder.smallUserTextView.setText(result.getCreatorName());
            // A result that is not a post takes the avatar from its comment's user.
            holder.smallUserAvatar.load(result.isPost()
                                            ? result.getPost().getCreatorAvatarUrl()
                                            : result.getComment().user.avatarUrl);
        }
    }

    private static void open(SearchResult result, SearchResultData data)
    {
        // Checked in this order; a result that matches none of these and has space type -1 opens
        // nothing when tapped.
        if (result.getType() == SearchResultType.MEMBER)
        {
            FragmentNavigator.showFragment(ProfileFragment.createForUser(result.getUser().id));
        }
        else if (result.getType() == SearchResultType.COMMENT)
        {
            ContentController.selectPostId(result.getComment().postId).go();
        }
        else if (result.isPost())
        {
            ContentController.selectCard(new FeedCard(result.getPost())).go();
        }
        else if (data.getSpaceType() != -1)
        {
            ContentController.selectSpaceInfo(new SpaceInfo(data)).go();
        }
    }
}
