/*
 * Holds typed references to the views of the search_all_fragment layout: a RelativeLayout root
 * with a top bar, back and clear buttons, a search field, a result list, a spinner and a no-result
 * text. inflate builds the tree and passes it to bind, and bind can also be used on an existing
 * tree. bind checks the views in a fixed order and stops at the first missing one. It then throws
 * a NullPointerException carrying that id's resource name, so a binding that is returned always
 * has every field set.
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
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

public final class SearchAllFragmentBinding implements ViewBinding {
  /**
   * Kept private; getRoot hands it out typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout backButton;

  @NonNull
  public final ImageView backButtonIcon;

  @NonNull
  public final ImageView clearSearchButton;

  @NonNull
  public final CustomTextView noResultTextview;

  @NonNull
  public final CustomEditText searchEdittext;

  @NonNull
  public final MBRecyclerView searchRecyclerview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final LinearLayout topBarLayout;

  private SearchAllFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout backButton, @NonNull ImageView backButtonIcon,
      @NonNull ImageView clearSearchButton, @NonNull CustomTextView noResultTextview,
      @NonNull CustomEditText searchEdittext, @NonNull MBRecyclerView searchRecyclerview,
      @NonNull SpinnerView spinner, @NonNull LinearLayout topBarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backButtonIcon = backButtonIcon;
    this.clearSearchButton = clearSearchButton;
    this.noResultTextview = noResultTextview;
    this.searchEdittext = searchEdittext;
    this.searchRecyclerview = searchRecyclerview;
    this.spinner = spinner;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAllFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not generated from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchAllFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the fragment's root view itself rather than the parent.
    // Attachment, when requested, happens through addView below.
    View root = inflater.inflate(R.layout.search_all_fragment, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAllFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This id, and the spinner and top bar ids below, come from com.syrino.workitdaily.R instead
      // of com.syrino.android.R. Each of these lookups matches only when the layout's view carries
      // that same int value.
      id = com.syrino.workitdaily.R.id.back_button;
      FrameLayout backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_button_icon;
      ImageView backButtonIcon = rootView.findViewById(id);
      if (backButtonIcon == null) {
        break missingId;
      }

      id = R.id.clear_search_button;
      ImageView clearSearchButton = rootView.findViewById(id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.no_result_textview;
      CustomTextView noResultTextview = rootView.findViewById(id);
      if (noResultTextview == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      CustomEditText searchEdittext = rootView.findViewById(id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_recyclerview;
      MBRecyclerView searchRecyclerview = rootView.findViewById(id);
      if (searchRecyclerview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      LinearLayout topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }

      // All eight lookups returned non-null by this point. The root cast throws ClassCastException
      // if the passed view is not a RelativeLayout.
      return new SearchAllFragmentBinding((RelativeLayout) rootView, backButton, backButtonIcon,
          clearSearchButton, noResultTextview, searchEdittext, searchRecyclerview, spinner,
          topBarLayout);
    }
    // id still holds the last id tried, which is the missing one. getResourceName turns it into
    // its package:type/name form for the message, and throws Resources.NotFoundException if these
    // resources don't know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
