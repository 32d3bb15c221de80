/*
 * Gives typed access to the course progress card layout: nineteen child views found by ID, plus
 * the LinearLayout root, which is also exposed as courseProgressComponent. Both inflate overloads
 * inflate the layout and end in bind, which looks the IDs up in the alphabetical order of their
 * fields and passes them to the private constructor. The first lookup that returns null ends the
 * sequence, and bind throws with that view's resource name, so a partly built binding is never
 * returned.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCourseProgressCardBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; it is the same object as courseProgressComponent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton actionButton;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final LinearLayout childrenContainer;

  @NonNull
  public final View childrenDivider;

  @NonNull
  public final AsyncRoundedImageView contentImage;

  @NonNull
  public final FrameLayout contentImageLayout;

  @NonNull
  public final CustomTextView contextText;

  /**
   * Points at the root itself, not a child, so it always equals getRoot().
   */
  @NonNull
  public final LinearLayout courseProgressComponent;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView emptyText;

  @NonNull
  public final ImageView expanderIcon;

  @NonNull
  public final LinearLayout expanderLayout;

  @NonNull
  public final CustomTextView expanderText;

  /**
   * Typed as plain View, so whatever class sits under percentage_pie passes the lookup; callers
   * need a cast for anything beyond View methods.
   */
  @NonNull
  public final View percentagePie;

  @NonNull
  public final CustomTextView percentageText;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitleText;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Parameters follow field order; courseProgressComponent and rootView receive the same object
   * from bind.
   */
  private ComponentCourseProgressCardBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton actionButton, @NonNull RelativeLayout bottomLayout,
      @NonNull LinearLayout childrenContainer, @NonNull View childrenDivider,
      @NonNull AsyncRoundedImageView contentImage, @NonNull FrameLayout contentImageLayout,
      @NonNull CustomTextView contextText, @NonNull LinearLayout courseProgressComponent,
      @NonNull View divider, @NonNull CustomTextView emptyText, @NonNull ImageView expanderIcon,
      @NonNull LinearLayout expanderLayout, @NonNull CustomTextView expanderText,
      @NonNull View percentagePie, @NonNull CustomTextView percentageText,
      @NonNull ImageView playIcon, @NonNull SpinnerView spinner, @NonNull CustomTextView subtitleText,
      @NonNull CustomTextView titleText, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomLayout = bottomLayout;
    this.childrenContainer = childrenContainer;
    this.childrenDivider = childrenDivider;
    this.contentImage = contentImage;
    this.contentImageLayout = contentImageLayout;
    this.contextText = contextText;
    this.courseProgressComponent = courseProgressComponent;
    this.divider = divider;
    this.emptyText = emptyText;
    this.expanderIcon = expanderIcon;
    this.expanderLayout = expanderLayout;
    this.expanderText = expanderText;
    this.percentagePie = percentagePie;
    this.percentageText = percentageText;
    this.playIcon = playIcon;
    this.spinner = spinner;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCourseProgressCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCourseProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater; when attachToParent is true the root is added to
    // parent by hand, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.component_course_progress_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so a missing view throws while the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ComponentCourseProgressCardBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup and breaks on null, so the exception names the first
    // absent view in this order; for example, with both spinner and top_layout missing, only
    // spinner is reported.
    missingId: {
      id = R.id.action_button;
      CustomButton actionButton = rootView.findViewById(R.id.action_button);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = rootView.findViewById(R.id.bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.children_container;
      LinearLayout childrenContainer = rootView.findViewById(R.id.children_container);
      if (childrenContainer == null) {
        break missingId;
      }

      id = R.id.children_divider;
      View childrenDivider = rootView.findViewById(R.id.children_divider);
      if (childrenDivider == null) {
        break missingId;
      }

      id = R.id.content_image;
      AsyncRoundedImageView contentImage = rootView.findViewById(R.id.content_image);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.content_image_layout;
      FrameLayout contentImageLayout = rootView.findViewById(R.id.content_image_layout);
      if (contentImageLayout == null) {
        break missingId;
      }

      // Some IDs here come from com.syrino.workitdaily.R and others from com.syrino.android.R; the
      // value stored in id must match the one looked up.
      id = com.syrino.workitdaily.R.id.context_text;
      CustomTextView contextText = rootView.findViewById(com.syrino.workitdaily.R.id.context_text);
      if (contextText == null) {
        break missingId;
      }

      // Taken from the root by cast, with no lookup and no change to id. A root that is not a
      // LinearLayout throws ClassCastException here, after seven lookups have already passed.
      LinearLayout courseProgressComponent = (LinearLayout) rootView;

      id = R.id.divider;
      View divider = rootView.findViewById(R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.empty_text;
      CustomTextView emptyText = rootView.findViewById(R.id.empty_text);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.expander_icon;
      ImageView expanderIcon = rootView.findViewById(R.id.expander_icon);
      if (expanderIcon == null) {
        break missingId;
      }

      id = R.id.expander_layout;
      LinearLayout expanderLayout = rootView.findViewById(R.id.expander_layout);
      if (expanderLayout == null) {
        break missingId;
      }

      id = R.id.expander_text;
      CustomTextView expanderText = rootView.findViewById(R.id.expander_text);
      if (expanderText == null) {
        break missingId;
      }

      id = R.id.percentage_pie;
      View percentagePie = rootView.findViewById(R.id.percentage_pie);
      if (percentagePie == null) {
        break missingId;
      }

      id = R.id.percentage_text;
      CustomTextView percentageText = rootView.findViewById(R.id.percentage_text);
      if (percentageText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.play_icon;
      ImageView playIcon = rootView.findViewById(com.syrino.workitdaily.R.id.play_icon);
      if (playIcon == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(com.syrino.workitdaily.R.id.spinner);
      if (spinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.subtitle_text;
      CustomTextView subtitleText = rootView.findViewById(com.syrino.workitdaily.R.id.subtitle_text);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_text;
      CustomTextView titleText = rootView.findViewById(com.syrino.workitdaily.R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = rootView.findViewById(R.id.top_layout);
      if (topLayout == null) {
        break missingId;
      }

      // Only reached when all nineteen lookups succeed; the root is passed twice, as rootView and
      // as courseProgressComponent.
      return new ComponentCourseProgressCardBinding((LinearLayout) rootView, actionButton,
          bottomLayout, childrenContainer, childrenDivider, contentImage, contentImageLayout,
          contextText, courseProgressComponent, divider, emptyText, expanderIcon, expanderLayout,
          expanderText, percentagePie, percentageText, playIcon, spinner, subtitleText, titleText,
          topLayout);
    }
    // getResourceName maps the recorded ID to a package:type/name string, so the message ends in
    // something like id/empty_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, rather than returning null, keeps bind's @NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
