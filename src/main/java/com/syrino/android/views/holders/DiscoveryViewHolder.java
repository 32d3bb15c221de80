/*
 * Holds one discovery row: a progress bar plus two horizontal lists, members and group cards, each
 * with its own label, "see more" text and adapter. The constructor finds every view, styles the
 * progress bar and wires each RecyclerView to a new layout manager and adapter. Callers reach the
 * adapters through final fields to fill the lists. Each holder therefore owns separate adapter
 * instances rather than sharing them across rows.
 */
package com.syrino.android.views.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.adapters.DiscoveryMembersAdapter;
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public class DiscoveryViewHolder extends RecyclerView.ViewHolder
{
    public final ProgressBar progressBar;

    public final RelativeLayout membersLayout;
    public final FrameLayout membersTextLayout;
    public final CustomTextView membersLabelTextView;
    public final CustomTextView membersSeeMoreTextView;
    public final AnimatedRecyclerView membersRecyclerView;
    public final DiscoveryMembersAdapter membersAdapter;

    public final RelativeLayout cardsLayout;
    public final FrameLayout cardsTextLayout;
    public final CustomTextView cardsLabelTextView;
    public final CustomTextView cardsSeeMoreTextView;
    public final MBRecyclerView cardsRecyclerView;
    public final DiscoveryCardAdapter cardsAdapter;

    public DiscoveryViewHolder(View itemView, RecyclerView.ItemDecoration horizontalDecoration, SpaceInfo spaceInfo)
    {
        super(itemView);

        // Progress bar
        progressBar = itemView.findViewById(R.id.progress_bar);
        // The progress bar is tinted grey_5 once here at construction, not on each bind.
        ColorPainter.paintLoadingProgressBar(progressBar, com.syrino.android.R.color.grey_5);

        // Members view
        membersLayout = itemView.findViewById(com.syrino.android.R.id.members_layout);
        membersTextLayout = itemView.findViewById(com.syrino.android.R.id.members_text_layout);
        membersLabelTextView = itemView.findViewById(com.syrino.android.R.id.members_text_view);
        membersSeeMoreTextView = itemView.findViewById(com.syrino.android.R.id.members_see_more_text_view);
        membersRecyclerView = itemView.findViewById(com.syrino.android.R.id.members_recycler_view);
        // The shared item decoration passed in is added only to the members list; the cards list
        // below gets none.
        membersRecyclerView.addItemDecoration(horizontalDecoration);
        // The false argument is LinearLayoutManager's reverseLayout flag, so members run in normal
        // order along the horizontal axis.
        membersRecyclerView.setLayoutManager(new LinearLayoutManager(membersRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        membersAdapter = new DiscoveryMembersAdapter();
        membersRecyclerView.setAdapter(membersAdapter);

        // Group cards view
        cardsLayout = itemView.findViewById(com.syrino.android.R.id.cards_layout);
        cardsTextLayout = itemView.findViewById(com.syrino.workitdaily.R.id.cards_text_layout);
        cardsLabelTextView = itemView.findViewById(com.syrino.workitdaily.R.id.cards_text_view);
        cardsSeeMoreTextView = itemView.findViewById(com.syrino.workitdaily.R.id.cards_see_more_text_view);
        cardsRecyclerView = itemView.findViewById(com.syrino.workitdaily.R.id.cards_recycler_view);
        cardsRecyclerView.setLayoutManager(new LinearLayoutManager(cardsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The cards adapter receives the SpaceInfo given to this holder at construction, while the
        // members adapter is created with no arguments.
        cardsAdapter = new DiscoveryCardAdapter(spaceInfo);
        cardsRecyclerView.setAdapter(cardsAdapter);
    }
}
