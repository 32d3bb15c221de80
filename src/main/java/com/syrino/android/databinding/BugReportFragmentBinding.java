/*
 * Ties the views of the bug_report_fragment layout to typed, final fields. inflate builds the view
 * tree, attaches it only when asked, and always hands it to bind. bind looks up each required
 * child by id in a fixed order and, once all are found, passes them with the FrameLayout root to
 * the private constructor. The child under top_bar_layout is wrapped by
 * ComponentFixedTitleHeaderBinding.bind instead of being kept as a bare view. Every field is set
 * once, so an instance stays tied to the tree it was built from, and a new tree needs a new
 * instance.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class BugReportFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot as a FrameLayout; bind casts the passed root to
   * that class, so a layout whose top element is another class fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bugDivider;

  @NonNull
  public final CustomEditText descriptionEditText;

  @NonNull
  public final CustomTextView descriptionTextView;

  @NonNull
  public final ImageView screenshotImageView;

  @NonNull
  public final CustomTextView screenshotTitleText;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleTextView;

  /**
   * Holds a nested binding rather than a View, built from the view found under top_bar_layout, so
   * callers reach the header's children through its fields.
   */
  @NonNull
  public final ComponentFixedTitleHeaderBinding topBarLayout;

  @NonNull
  public final CustomButton userButton;

  @NonNull
  public final View userDivider;

  @NonNull
  public final CustomTextView userTextView;

  private BugReportFragmentBinding(@NonNull FrameLayout rootView, @NonNull View bugDivider,
      @NonNull CustomEditText descriptionEditText, @NonNull CustomTextView descriptionTextView,
      @NonNull ImageView screenshotImageView, @NonNull CustomTextView screenshotTitleText,
      @NonNull CustomEditText titleEditText, @NonNull CustomTextView titleTextView,
      @NonNull ComponentFixedTitleHeaderBinding topBarLayout, @NonNull CustomButton userButton,
      @NonNull View userDivider, @NonNull CustomTextView userTextView) {
    // Only bind calls this, and only after every lookup has returned non-null, so no field ends up
    // null even though nothing is checked here.
    this.rootView = rootView;
    this.bugDivider = bugDivider;
    this.descriptionEditText = descriptionEditText;
    this.descriptionTextView = descriptionTextView;
    this.screenshotImageView = screenshotImageView;
    this.screenshotTitleText = screenshotTitleText;
    this.titleEditText = titleEditText;
    this.titleTextView = titleTextView;
    this.topBarLayout = topBarLayout;
    this.userButton = userButton;
    this.userDivider = userDivider;
    this.userTextView = userTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BugReportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout params from a parent and comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BugReportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; parent only
    // lets the root get layout params suited to it, and attaching happens below through addView.
    // Passing true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.bug_report_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so when a required view is missing the root has
    // already been added to parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static BugReportFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labeled block lets each failed lookup skip the return and jump to the shared error code,
    // with id still holding the missing view. Lookups run in a fixed order, so only the first
    // missing id is reported: with description_edit_text and user_button both absent, the block
    // breaks at description_edit_text and the message names only that one.
    missingId: {
      id = R.id.bug_divider;
      View bugDivider = rootView.findViewById(id);
      if (bugDivider == null) {
        break missingId;
      }

      id = R.id.description_edit_text;
      CustomEditText descriptionEditText = rootView.findViewById(id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      CustomTextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.screenshot_image_view;
      ImageView screenshotImageView = rootView.findViewById(id);
      if (screenshotImageView == null) {
        break missingId;
      }

      id = R.id.screenshot_title_text;
      CustomTextView screenshotTitleText = rootView.findViewById(id);
      if (screenshotTitleText == null) {
        break missingId;
      }

      id = R.id.title_edit_text;
      CustomEditText titleEditText = rootView.findViewById(id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      CustomTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Unlike the other ids here, top_bar_layout comes from com.syrino.workitdaily.R, so the
      // header view in this layout must carry that id value.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the lookups, so any exception it throws leaves this
      // method before user_button and the later ids are checked.
      ComponentFixedTitleHeaderBinding binding_topBarLayout = ComponentFixedTitleHeaderBinding.bind(topBarLayout);

      id = R.id.user_button;
      CustomButton userButton = rootView.findViewById(id);
      if (userButton == null) {
        break missingId;
      }

      id = R.id.user_divider;
      View userDivider = rootView.findViewById(id);
      if (userDivider == null) {
        break missingId;
      }

      id = R.id.user_text_view;
      CustomTextView userTextView = rootView.findViewById(id);
      if (userTextView == null) {
        break missingId;
      }

      // The cast of the root to FrameLayout happens only here, after every child has been found,
      // so a wrong root type shows up only when all the children exist.
      return new BugReportFragmentBinding((FrameLayout) rootView, bugDivider, descriptionEditText,
          descriptionTextView, screenshotImageView, screenshotTitleText, titleEditText,
          titleTextView, binding_topBarLayout, userButton, userDivider, userTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract, and callers never receive
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
