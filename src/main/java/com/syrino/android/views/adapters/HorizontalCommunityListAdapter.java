/*
 * Binds each search result's community to a card showing a hero image, logo, name, subtitle,
 * member count and time since the last update, and passes taps on a card to the caller's consumer.
 * The list and the callback are fixed at construction, and the list is kept as given and read on
 * every count and bind.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.CommunitiesSnappyLinearLayoutManager;

import java.util.List;

import timber.log.Timber;

public class HorizontalCommunityListAdapter
        extends RecyclerView.Adapter<HorizontalCommunityListAdapter.ViewHolder>
{
    private final MBFragment mFragment;
    private final List<SearchResultData> communities;
    private final CommunitiesSnappyLinearLayoutManager layoutManager;
    private final MNConsumer<CommunityData> clickCallback;

    public HorizontalCommunityListAdapter(MBFragment fragment,
                                          List<SearchResultData> communities,
                                          CommunitiesSnappyLinearLayoutManager layoutManager,
                                          MNConsumer<CommunityData> clickCallback)
    {
        mFragment = fragment;
        this.communities = communities;
        this.layoutManager = layoutManager;
        this.clickCallback = clickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.horizontal_community_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Each search result carries its community in the network field.
        CommunityData community = communities.get(position).network;

        holder.heroImageView.load(community.heroImageUrl);
        holder.mLogoImageView.load(community.avatarImageUrl);
        holder.mTitleTextView.setText(community.name);
        holder.mSubTitleTextView.setText(community.subtitle);

        // Counts of 1000 or fewer hide both views. Larger counts are shortened by minifyNumber,
        // and the label is pluralized from the full count.
        if (community.memberCount > 1000)
        {
            ViewHelper.showViews(holder.memberNumTextView, holder.memberTextView);
            holder.memberNumTextView.setText(StringUtil.minifyNumber(community.memberCount));
            holder.memberTextView.setText(StringUtil.getPluralTemplate(R.plurals.member_title, community.memberCount));
        } else
        {
            // Removing the views explicitly keeps a recycled card from showing the previous
            // community's count.
            ViewHelper.removeViews(holder.memberNumTextView, holder.memberTextView);
        }

        // The update time is shown relative to now through the TimeKeeper singleton.
        holder.updatedTimeTextView.setText(TimeKeeper.getInstance().getRelativeDeltaString(community.updatedAt));

        // The community is captured at bind time, so a tap reports the community last bound to
        // this card.
        holder.itemView.setOnClickListener(view -> notifyItemClick(community, view));
    }

    private void notifyItemClick(CommunityData community, View view)
    {
        Timber.d("Invoking Click Handler");
        // The tapped community is handed to the consumer given at construction, through
        // MNCallback.safeInvoke.
        MNCallback.safeInvoke(clickCallback, community);
    }

    @Override
    public int getItemCount()
    {
        return communities.size();
    }

    /**
     * Caches the card's views, looked up once when the holder is created, so binding does no view
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final View mView;
        private final AsyncImageView heroImageView;
        private final AsyncCircularImageView mLogoImageView;
        private final CustomTextView mTitleTextView;
        private final CustomTextView mSubTitleTextView;
        private final CustomTextView memberNumTextView;
        private final CustomTextView memberTextView;
        private final CustomTextView updatedTimeTextView;

        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            heroImageView = view.findViewById(R.id.bg_imageview);
            mLogoImageView = view.findViewById(R.id.logo_imageview);
            mTitleTextView = view.findViewById(com.syrino.workitdaily.R.id.title_textview);
            mSubTitleTextView = view.findViewById(com.syrino.workitdaily.R.id.subtitle_textview);
            memberNumTextView = view.findViewById(R.id.member_num_textview);
            memberTextView = view.findViewById(R.id.member_textview);
            updatedTimeTextView = view.findViewById(R.id.updated_time_textview);
        }
    }
}
