/*
 * Gives typed access to the views of the filtered_feed_title_header layout, so callers do not need
 * to look children up by id. Either inflate overload inflates the layout and passes its root to
 * bind. bind finds five required children by id, one after another, and wraps three of them in
 * their own binding classes. It builds the instance only when every lookup succeeds. The first
 * child it cannot find stops construction with a NullPointerException that names the resource.
 * Every field is final and set once in the private constructor, so an instance stays tied to the
 * one view tree it was built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MBRecyclerView;

public final class FilteredFeedTitleHeaderBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it receives to LinearLayout,
   * so a root of any other type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout extendedHeader;

  @NonNull
  public final FeedComposerPromptBarBinding feedComposerPromptBar;

  @NonNull
  public final ComponentButtonBinding joinButton;

  @NonNull
  public final MBRecyclerView membersRecyclerView;

  @NonNull
  public final ComponentSpaceHeaderBinding spaceHeader;

  private FilteredFeedTitleHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout extendedHeader,
      @NonNull FeedComposerPromptBarBinding feedComposerPromptBar,
      @NonNull ComponentButtonBinding joinButton, @NonNull MBRecyclerView membersRecyclerView,
      @NonNull ComponentSpaceHeaderBinding spaceHeader) {
    this.rootView = rootView;
    this.extendedHeader = extendedHeader;
    this.feedComposerPromptBar = feedComposerPromptBar;
    this.joinButton = joinButton;
    this.membersRecyclerView = membersRecyclerView;
    this.spaceHeader = spaceHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilteredFeedTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilteredFeedTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params. Attaching happens
    // below through addView, so when attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.filtered_feed_title_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilteredFeedTitleHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.extended_header;
      LinearLayout extendedHeader = rootView.findViewById(id);
      if (extendedHeader == null) {
        break missingId;
      }

      id = R.id.feed_composer_prompt_bar;
      View feedComposerPromptBar = rootView.findViewById(id);
      if (feedComposerPromptBar == null) {
        break missingId;
      }
      // The nested binding is created only after the null check passes, so
      // FeedComposerPromptBarBinding.bind always receives a view that exists.
      FeedComposerPromptBarBinding binding_feedComposerPromptBar = FeedComposerPromptBarBinding.bind(feedComposerPromptBar);

      id = R.id.join_button;
      View joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }
      ComponentButtonBinding binding_joinButton = ComponentButtonBinding.bind(joinButton);

      id = R.id.members_recycler_view;
      MBRecyclerView membersRecyclerView = rootView.findViewById(id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.space_header;
      View spaceHeader = rootView.findViewById(id);
      if (spaceHeader == null) {
        break missingId;
      }
      ComponentSpaceHeaderBinding binding_spaceHeader = ComponentSpaceHeaderBinding.bind(spaceHeader);

      return new FilteredFeedTitleHeaderBinding((LinearLayout) rootView, extendedHeader,
          binding_feedComposerPromptBar, binding_joinButton, membersRecyclerView,
          binding_spaceHeader);
    }
    // id holds the last id assigned before the break. For example, if extended_header is found but
    // feed_composer_prompt_bar is not, the message names the prompt bar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
