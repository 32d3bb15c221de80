/*
 * Binds the four child views of the comment pager layout (a badge, an inner layout, a spinner and
 * a text) under a RelativeLayout root. The inflate overloads inflate the layout and hand the root
 * to bind, which looks up each ID in turn and throws with the resource name of the first one it
 * cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCommentPagerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to RelativeLayout, so any other root type fails
   * with ClassCastException after all lookups pass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView pagerBadge;

  @NonNull
  public final RelativeLayout pagerLayout;

  @NonNull
  public final SpinnerView pagerSpinner;

  @NonNull
  public final CustomTextView pagerText;

  private ComponentCommentPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView pagerBadge, @NonNull RelativeLayout pagerLayout,
      @NonNull SpinnerView pagerSpinner, @NonNull CustomTextView pagerText) {
    this.rootView = rootView;
    this.pagerBadge = pagerBadge;
    this.pagerLayout = pagerLayout;
    this.pagerSpinner = pagerSpinner;
    this.pagerText = pagerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; attachToParent true
    // requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.component_comment_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentPagerBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // If pager_badge and pager_text are both missing, the break happens at pager_badge, so only
    // that name appears in the exception.
    missingId: {
      id = com.syrino.workitdaily.R.id.pager_badge;
      CustomTextView pagerBadge = rootView.findViewById(com.syrino.workitdaily.R.id.pager_badge);
      if (pagerBadge == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.pager_layout;
      RelativeLayout pagerLayout = rootView.findViewById(com.syrino.workitdaily.R.id.pager_layout);
      if (pagerLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.pager_spinner;
      SpinnerView pagerSpinner = rootView.findViewById(com.syrino.workitdaily.R.id.pager_spinner);
      if (pagerSpinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.pager_text;
      CustomTextView pagerText = rootView.findViewById(com.syrino.workitdaily.R.id.pager_text);
      if (pagerText == null) {
        break missingId;
      }

      return new ComponentCommentPagerBinding((RelativeLayout) rootView, pagerBadge, pagerLayout,
          pagerSpinner, pagerText);
    }
    // Converts the recorded ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
