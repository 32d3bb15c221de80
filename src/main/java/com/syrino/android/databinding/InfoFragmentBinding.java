/*
 * Wraps the views of the info_fragment layout so callers get typed, non-null references instead of
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * finds each required child by ID in a fixed order, wraps the title bar in its own
 * ComponentTitleBinding and passes everything to the private constructor. bind can also be called
 * directly on a tree that was inflated elsewhere; after construction, no further lookups happen.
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
import com.syrino.android.views.ui.CustomTextView;

public final class InfoFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View externalPolicyLine;

  @NonNull
  public final CustomTextView externalPolicyTextview;

  @NonNull
  public final CustomTextView helpCenterTextview;

  @NonNull
  public final CustomTextView privacyTextview;

  @NonNull
  public final CustomTextView reportProblemTextview;

  @NonNull
  public final CustomTextView termsTextview;

  /**
   * Holds a nested binding rather than a View; it is built from the view found under
   * top_bar_layout.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final CustomTextView versionTextview;

  private InfoFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull View externalPolicyLine, @NonNull CustomTextView externalPolicyTextview,
      @NonNull CustomTextView helpCenterTextview, @NonNull CustomTextView privacyTextview,
      @NonNull CustomTextView reportProblemTextview, @NonNull CustomTextView termsTextview,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull CustomTextView versionTextview) {
    this.rootView = rootView;
    this.externalPolicyLine = externalPolicyLine;
    this.externalPolicyTextview = externalPolicyTextview;
    this.helpCenterTextview = helpCenterTextview;
    this.privacyTextview = privacyTextview;
    this.reportProblemTextview = reportProblemTextview;
    this.termsTextview = termsTextview;
    this.topBarLayout = topBarLayout;
    this.versionTextview = versionTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container to resolve its layout parameters
    // against, and it is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand lets parent supply layout
    // parameters while bind still receives the layout root rather than the parent. A true
    // attachToParent needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The lookups run in field order, so if two views are missing only the first is reported;
      // for example, external_policy_line is reported before privacy_textview.
      id = R.id.external_policy_line;
      View externalPolicyLine = rootView.findViewById(id);
      if (externalPolicyLine == null) {
        break missingId;
      }

      id = R.id.external_policy_textview;
      CustomTextView externalPolicyTextview = rootView.findViewById(id);
      if (externalPolicyTextview == null) {
        break missingId;
      }

      id = R.id.help_center_textview;
      CustomTextView helpCenterTextview = rootView.findViewById(id);
      if (helpCenterTextview == null) {
        break missingId;
      }

      id = R.id.privacy_textview;
      CustomTextView privacyTextview = rootView.findViewById(id);
      if (privacyTextview == null) {
        break missingId;
      }

      id = R.id.report_problem_textview;
      CustomTextView reportProblemTextview = rootView.findViewById(id);
      if (reportProblemTextview == null) {
        break missingId;
      }

      id = R.id.terms_textview;
      CustomTextView termsTextview = rootView.findViewById(id);
      if (termsTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so ComponentTitleBinding.bind
      // always receives a found view; anything it throws escapes before the remaining lookup runs.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.version_textview;
      CustomTextView versionTextview = rootView.findViewById(id);
      if (versionTextview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException even when every ID was found.
      return new InfoFragmentBinding((LinearLayout) rootView, externalPolicyLine,
          externalPolicyTextview, helpCenterTextview, privacyTextview, reportProblemTextview,
          termsTextview, binding_topBarLayout, versionTextview);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its package:id/entry
    // name, so a missing privacy_textview yields a message ending in id/privacy_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
