/*
 * Binds the topics_list_item layout to eight typed child views under a LinearLayout root: a
 * rounded background image, a content RelativeLayout, follow and topic text views, a menu
 * ImageView, two ProgressBars and a plain View. inflate builds the tree without attaching it, adds
 * it to parent when asked, and passes the root to bind. bind resolves the ids in a fixed order. It
 * either throws a NullPointerException naming the first missing id or returns an object holding
 * all of them, so every public field is non-null.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class TopicsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncRoundedImageView bgImageview;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomTextView followTextview;

  @NonNull
  public final ImageView moreMenuButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A second ProgressBar, distinct from progressBar; the two are told apart only by their ids,
   * since their types match.
   */
  @NonNull
  public final ProgressBar spinner;

  /**
   * Typed only as View, so callers get just the base View methods without a cast.
   */
  @NonNull
  public final View topicColorBar;

  @NonNull
  public final CustomTextView topicTextview;

  private TopicsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncRoundedImageView bgImageview, @NonNull RelativeLayout contentLayout,
      @NonNull CustomTextView followTextview, @NonNull ImageView moreMenuButton,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar spinner, @NonNull View topicColorBar,
      @NonNull CustomTextView topicTextview) {
    this.rootView = rootView;
    this.bgImageview = bgImageview;
    this.contentLayout = contentLayout;
    this.followTextview = followTextview;
    this.moreMenuButton = moreMenuButton;
    this.progressBar = progressBar;
    this.spinner = spinner;
    this.topicColorBar = topicColorBar;
    this.topicTextview = topicTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so inflate returns this item's root; parent, if given, still lends its
    // layout params.
    View root = inflater.inflate(R.layout.topics_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicsListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    // Eight lookups, each ending the block on null; e.g. if only more_menu_button is missing, the
    // first three succeed, id is left at R.id.more_menu_button, and the last four are never
    // searched.
    missingId: {
      id = R.id.bg_imageview;
      AsyncRoundedImageView bgImageview = rootView.findViewById(id);
      if (bgImageview == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.follow_textview;
      CustomTextView followTextview = rootView.findViewById(id);
      if (followTextview == null) {
        break missingId;
      }

      id = R.id.more_menu_button;
      ImageView moreMenuButton = rootView.findViewById(id);
      if (moreMenuButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Any View type satisfies this lookup, so the element under topic_color_bar may be of any
      // class.
      id = R.id.topic_color_bar;
      View topicColorBar = rootView.findViewById(id);
      if (topicColorBar == null) {
        break missingId;
      }

      id = R.id.topic_textview;
      CustomTextView topicTextview = rootView.findViewById(id);
      if (topicTextview == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new TopicsListItemBinding((LinearLayout) rootView, bgImageview, contentLayout,
          followTextview, moreMenuButton, progressBar, spinner, topicColorBar, topicTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
