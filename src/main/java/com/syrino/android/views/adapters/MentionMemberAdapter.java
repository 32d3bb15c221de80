/*
 * Pages at-mention suggestions for a search query on top of the paginated base adapter, ten per
 * page. beginSearch stores the query and resets paging. Binding the trailing loading row then
 * calls fetchMoreItems, which requests the current page for that query. A response whose query no
 * longer matches the stored one is dropped. A current response is appended, and the full list goes
 * to the search-result handler. A query that matched nothing is remembered, and
 * predictablyEmptyResult reports true for any later query that starts with it. Tapping a row
 * passes its mention to the selection handler.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MentionMemberAdapter extends PaginatedRecyclerViewAdapter<MemberMention, MentionMemberAdapter.ViewHolder>
{
    /**
     * Query of the active search. Each fetch captures it, so responses can be checked against it
     * when they arrive.
     */
    private String mQuery = StringUtils.EMPTY;
    /**
     * The last query that found no members at all, or null once a search finds some.
     */
    private String emptyResultQuery;
    private SubscriptionHandler subscriptionHandler;

    private MNConsumer<List<MemberMention>> searchResultHandler;
    private MNConsumer<MemberMention> resultSelectedHandler;

    public MentionMemberAdapter(SubscriptionHandler subscriptionHandler)
    {
        this.subscriptionHandler = subscriptionHandler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.mention_member_item, parent, false));
    }

    @Override
    public void onBindPaginatedViewHolder(ViewHolder holder, int position)
    {
        final MemberMention mention = mItems.get(position);

        holder.avatarImage.load(mention.getAvatarUrl());
        holder.nameText.setText(mention.getFullName());
        // Reassigned on every bind, so a recycled row selects the mention it currently shows.
        holder.itemView.setOnClickListener(v -> onMentionSelected(mention, v));
    }

    private void onMentionSelected(MemberMention mention, View v)
    {
        Timber.d("Selected At-Mention: %s", mention.getFullName());

        // Hands the mention to the handler set through setOnResultSelectedHandler.
        MNCallback.safeInvoke(resultSelectedHandler, mention);
    }

    @Override
    protected void fetchMoreItems()
    {
        // The query is captured before the request, because beginSearch may change mQuery before
        // the response arrives.
        final String forQuery = mQuery;

        NetworkPresenter.getMembersForMention(
                subscriptionHandler,
                getPage(),
                getNumberPerPageForFetch(),
                forQuery,
                results -> onSearchResults(forQuery, results),
                this::onSearchFailed
        );
    }

    private void onSearchResults(String query, List<MemberMention> results)
    {
        Timber.d("Search [%s] yielded %s results", query, results.size());

        // Stale responses are ignored. If "jo" is searched and then "joh", a late "jo" response
        // fails this check and is dropped.
        if (StringUtils.equals(mQuery, query))
        {
            onFetchSuccess(results);

            // The handler receives all items loaded so far for the query, not just this page.
            MNCallback.safeInvoke(searchResultHandler, mItems);

            // The query is recorded when a page comes back empty and no matches have been loaded
            // for it. Otherwise it is cleared.
            if (results.isEmpty() && mItems.isEmpty())
            {
                emptyResultQuery = query;
            }
            else
            {
                emptyResultQuery = null;
            }
        }
    }

    /**
     * Logs the failure, then lets the base class stop paging and rebind.
     */
    private void onSearchFailed(CommandError error)
    {
        Timber.d("Failed to query for members: %s", error.getMessage());
        onFetchFail(error);
    }

    /**
     * Exposes the content layout and the spinner so the base adapter can switch between a loaded
     * row and the loading row.
     */
    public static class ViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
    {
        final CustomTextView     nameText;
        final AsyncCircularImageView avatarImage;
        final RelativeLayout     contentLayout;
        final SpinnerView        spinner;

        public ViewHolder(View view)
        {
            super(view);

            nameText = view.findViewById(R.id.name_text);
            avatarImage = view.findViewById(com.syrino.workitdaily.R.id.avatar_image);
            contentLayout = view.findViewById(R.id.content_layout);
            spinner = view.findViewById(com.syrino.workitdaily.R.id.spinner);
        }

        @Override
        public View getLoadingView()
        {
            return spinner;
        }

        @Override
        public View getContentView()
        {
            return contentLayout;
        }
    }

    public void setOnSearchResultHandler(MNConsumer<List<MemberMention>> handler)
    {
        searchResultHandler = handler;
    }

    public void setOnResultSelectedHandler(MNConsumer<MemberMention> handler)
    {
        resultSelectedHandler = handler;
    }

    /**
     * Clearing the items leaves only the loading row. Its rebind after the notify triggers the
     * first fetch for the new query.
     */
    public void beginSearch(String query)
    {
        mQuery = query;
        reset();
        notifyDataSetChanged();
    }

    /**
     * If "xq" found nothing, then "xqz" returns true and "x" returns false. A null or blank stored
     * query never predicts an empty result.
     */
    public boolean predictablyEmptyResult(String query)
    {
        return StringUtils.isNotBlank(emptyResultQuery) && StringUtils.startsWith(query, emptyResultQuery);
    }

    /**
     * A page with fewer than ten results ends paging.
     */
    @Override
    protected int getNumberPerPageForFetch()
    {
        return 10;
    }
}
