/*
 * Lists discovery groups, each bound as either a row of members or a row of cards with its own
 * nested adapter. While mIsLoading is true the count gains one extra item, and every bound row
 * shows only a progress bar. Callers supply data with setResultList and end loading with
 * setLoading; neither setter notifies the adapter. On each bind, a row's nested adapter, see-more
 * link and scroll listener are refreshed. Card rows also get a sinking-edges animation half a
 * second later.
 */
package com.syrino.android.views.adapters;

import static com.syrino.android.views.utils.ViewHelper.getDimen;
import static com.syrino.android.views.utils.ViewHelper.removeViews;
import static com.syrino.android.views.utils.ViewHelper.showViews;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.data.DiscoveryGroup;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.DiscoveryGroupData;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.holders.DiscoveryViewHolder;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DiscoveryViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryViewHolder>
{
    private MBFragment                  mFragment;
    private List<DiscoveryGroupData>    discoveryGroups = new ArrayList<>();
    private SpaceInfo                   mSpaceInfo;
    private boolean                     mIsLoading = true;


    public DiscoveryAdapter(MBFragment fragment, SpaceInfo spaceInfo)
    {
        mFragment = fragment;
        mSpaceInfo = spaceInfo;
    }

    @Override
    public @NonNull DiscoveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.discovery_all_item, parent, false);
        // Each holder gets its own SpacesItemDecoration instance.
        return new DiscoveryViewHolder(view, new SpacesItemDecoration(), mSpaceInfo);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscoveryViewHolder holder, int position)
    {
        // While loading, this returns before the list is read. That way the extra item counted by
        // getItemCount never indexes past the end of the list.
        if (mIsLoading) {
            showViews(holder.progressBar);
            removeViews(holder.membersLayout, holder.cardsLayout);

            return;
        }

        // All three sections are hidden so a recycled holder shows only the section matching this
        // group.
        removeViews(holder.progressBar, holder.membersLayout, holder.cardsLayout);

        // The raw data is wrapped in a new DiscoveryGroup on every bind.
        DiscoveryGroup discoveryGroup = new DiscoveryGroup(discoveryGroups.get(position));
        int itemType = discoveryGroup.getType();

        // Type 1 is members and 2 is cards. Any other type is only logged, leaving the row blank
        // because every section was removed above.
        switch (itemType) {
            case 1: // members
                showViews(holder.membersLayout);
                holder.membersLabelTextView.setText(discoveryGroup.getLabel());
                holder.membersAdapter.updateModels(discoveryGroup);
                if (discoveryGroup.hasMore()) {
                    showViews(holder.membersSeeMoreTextView);
                    DiscoveryViewHelper.addOnScrollListener(holder.membersTextLayout,
                            holder.membersRecyclerView, holder.membersSeeMoreTextView);
                    DiscoveryViewHelper.addSeeMoreOnClickListener(holder.membersTextLayout,
                            discoveryGroup);
                } else {
                    removeViews(holder.membersSeeMoreTextView);
                    // Clearing drops a scroll listener a recycled holder may still carry from an
                    // earlier group that had more items.
                    holder.membersRecyclerView.clearOnScrollListeners();
                }
                holder.membersAdapter.notifyDataSetChanged();
                break;
            case 2: // cards
                showViews(holder.cardsLayout);
                holder.cardsLabelTextView.setText(discoveryGroup.getLabel());
                // The cards adapter receives the fragment before its models are updated.
                holder.cardsAdapter.updateFragment(mFragment);
                holder.cardsAdapter.updateModels(discoveryGroup, discoveryGroup.getItems());
                if (discoveryGroup.hasMore()) {
                    showViews(holder.cardsSeeMoreTextView);
                    DiscoveryViewHelper.addOnScrollListener(holder.cardsTextLayout,
                            holder.cardsRecyclerView, holder.cardsSeeMoreTextView);
                    DiscoveryViewHelper.addSeeMoreOnClickListener(holder.cardsTextLayout,
                            discoveryGroup);
                } else {
                    removeViews(holder.cardsSeeMoreTextView);
                    holder.cardsRecyclerView.clearOnScrollListeners();
                }
                holder.cardsAdapter.notifyDataSetChanged();
                // The lambda captures this holder and group and runs 500ms after binding.
                mFragment.runWithDelay(() -> applySinkingEdges(holder, discoveryGroup), 500L);
                break;
            default:
                Timber.d("Server provided unknown discovery card type");
        }
    }

    private static void applySinkingEdges(DiscoveryViewHolder holder,
                                          DiscoveryGroup discoveryGroup)
    {
        Timber.v("Applying Sinking Edges...");
        // The second argument is true when the group has no more items.
        AnimationHelper.sinkingEdges(holder.cardsRecyclerView, !discoveryGroup.hasMore());
    }

    @Override
    public int getItemCount()
    {
        // A null list from setResultList counts as empty, even while loading.
        if (discoveryGroups == null)
        {
            return 0;
        }

        // While loading, the count is one more than the list size; for example, three groups give
        // four items.
        boolean isPlusOne = mIsLoading;
        int itemCount;

        itemCount = discoveryGroups.size();

        if (isPlusOne)
        {
            return itemCount + 1;
        }

        return itemCount;
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            // Each child of a nested row gets a 10dp left offset.
            outRect.left = getDimen(R.dimen.pixel_10dp);
        }
    }

    public void setResultList(List<DiscoveryGroupData> result)
    {
        // The caller's list is kept by reference, and a later change to it shows up on the next
        // count or bind.
        discoveryGroups = result;
    }

    public void setLoading(boolean isLoading)
    {
        mIsLoading = isLoading;
    }

    public SpaceInfo getSpaceInfo()
    {
        return mSpaceInfo;
    }
}
