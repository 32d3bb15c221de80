/*
 * Holds typed references to the views of the discovery_all_item layout: a cards section and a
 * members section, each with a heading, a see-more text, a container and a list, plus a progress
 * bar. The two inflate overloads create the layout and pass its root to bind. bind finds every
 * required child by id and builds a holder whose fields never change. The constructor is private,
 * so bind is the only way to get an instance, and callers then read the public fields or getRoot
 * instead of repeating findViewById.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class DiscoveryAllItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardsLayout;

  @NonNull
  public final MBRecyclerView cardsRecyclerView;

  @NonNull
  public final CustomTextView cardsSeeMoreTextView;

  @NonNull
  public final FrameLayout cardsTextLayout;

  @NonNull
  public final CustomTextView cardsTextView;

  @NonNull
  public final RelativeLayout membersLayout;

  @NonNull
  public final AnimatedRecyclerView membersRecyclerView;

  @NonNull
  public final CustomTextView membersSeeMoreTextView;

  @NonNull
  public final FrameLayout membersTextLayout;

  @NonNull
  public final CustomTextView membersTextView;

  @NonNull
  public final ProgressBar progressBar;

  private DiscoveryAllItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardsLayout, @NonNull MBRecyclerView cardsRecyclerView,
      @NonNull CustomTextView cardsSeeMoreTextView, @NonNull FrameLayout cardsTextLayout,
      @NonNull CustomTextView cardsTextView, @NonNull RelativeLayout membersLayout,
      @NonNull AnimatedRecyclerView membersRecyclerView,
      @NonNull CustomTextView membersSeeMoreTextView, @NonNull FrameLayout membersTextLayout,
      @NonNull CustomTextView membersTextView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cardsLayout = cardsLayout;
    this.cardsRecyclerView = cardsRecyclerView;
    this.cardsSeeMoreTextView = cardsSeeMoreTextView;
    this.cardsTextLayout = cardsTextLayout;
    this.cardsTextView = cardsTextView;
    this.membersLayout = membersLayout;
    this.membersRecyclerView = membersRecyclerView;
    this.membersSeeMoreTextView = membersSeeMoreTextView;
    this.membersTextLayout = membersTextLayout;
    this.membersTextView = membersTextView;
    this.progressBar = progressBar;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from parent,
    // while attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.discovery_all_item, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryAllItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a failed lookup leaves behind the id of the
    // missing view.
    int id;
    // Each lookup that returns null breaks out of this labeled block, and the later lookups are
    // skipped. For example, if cards_layout is found but the cards recycler view is not, id still
    // holds the recycler view's id and the error names it.
    missingId: {
      id = R.id.cards_layout;
      // findViewById searches the root and its descendants. Its generic result is cast to the
      // declared type, so a view with this id but of another class fails with ClassCastException
      // rather than the missing-id error.
      RelativeLayout cardsLayout = rootView.findViewById(id);
      if (cardsLayout == null) {
        break missingId;
      }

      // This id comes from com.syrino.workitdaily.R. findViewById matches only the integer
      // value, so it has to equal the id in the inflated layout.
      id = com.syrino.workitdaily.R.id.cards_recycler_view;
      MBRecyclerView cardsRecyclerView = rootView.findViewById(id);
      if (cardsRecyclerView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.cards_see_more_text_view;
      CustomTextView cardsSeeMoreTextView = rootView.findViewById(id);
      if (cardsSeeMoreTextView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.cards_text_layout;
      FrameLayout cardsTextLayout = rootView.findViewById(id);
      if (cardsTextLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.cards_text_view;
      CustomTextView cardsTextView = rootView.findViewById(id);
      if (cardsTextView == null) {
        break missingId;
      }

      id = R.id.members_layout;
      RelativeLayout membersLayout = rootView.findViewById(id);
      if (membersLayout == null) {
        break missingId;
      }

      id = R.id.members_recycler_view;
      AnimatedRecyclerView membersRecyclerView = rootView.findViewById(id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.members_see_more_text_view;
      CustomTextView membersSeeMoreTextView = rootView.findViewById(id);
      if (membersSeeMoreTextView == null) {
        break missingId;
      }

      id = R.id.members_text_layout;
      FrameLayout membersTextLayout = rootView.findViewById(id);
      if (membersTextLayout == null) {
        break missingId;
      }

      id = R.id.members_text_view;
      CustomTextView membersTextView = rootView.findViewById(id);
      if (membersTextView == null) {
        break missingId;
      }

      // The progress bar id is taken from yet another package's R class and is likewise matched
      // only by integer value.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if bind is given a root that is not a
      // RelativeLayout.
      return new DiscoveryAllItemBinding((RelativeLayout) rootView, cardsLayout, cardsRecyclerView,
          cardsSeeMoreTextView, cardsTextLayout, cardsTextView, membersLayout, membersRecyclerView,
          membersSeeMoreTextView, membersTextLayout, membersTextView, progressBar);
    }
    // Reached only through a break, so id holds the failed lookup. getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
