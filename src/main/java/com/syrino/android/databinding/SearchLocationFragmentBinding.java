/*
 * Gives typed access to the search_location_fragment layout: a RelativeLayout root with a search
 * field, search icon, divider, location list, no-result text and a title bar exposed as a nested
 * ComponentTitleBinding. Both inflate methods build the tree and hand it to bind. bind finds each
 * view in a fixed order and throws a NullPointerException naming the first missing id, so a
 * returned binding never has an unset field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

public final class SearchLocationFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final CustomEditText locationEdit;

  @NonNull
  public final ListView locationList;

  @NonNull
  public final CustomTextView noResultText;

  @NonNull
  public final ImageView searchIcon;

  /**
   * The nested binding for the title sub-layout, built from the view found under
   * com.syrino.workitdaily.R.id.top_bar_layout.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private SearchLocationFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerView, @NonNull CustomEditText locationEdit,
      @NonNull ListView locationList, @NonNull CustomTextView noResultText,
      @NonNull ImageView searchIcon, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.locationEdit = locationEdit;
    this.locationList = locationList;
    this.noResultText = noResultText;
    this.searchIcon = searchIcon;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not generated from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root instead of the parent. addView does the
    // attaching afterwards, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.search_location_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocationFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before every lookup, so a break leaves it pointing at the view that was not
      // found.
      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.location_edit;
      CustomEditText locationEdit = rootView.findViewById(id);
      if (locationEdit == null) {
        break missingId;
      }

      id = R.id.location_list;
      ListView locationList = rootView.findViewById(id);
      if (locationList == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      CustomTextView noResultText = rootView.findViewById(id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      // Unlike the other ids, this one comes from com.syrino.workitdaily.R. The lookup matches
      // only if the layout's view carries that same int value.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // This nested bind runs only after the five earlier lookups succeeded and the top bar view
      // was found.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new SearchLocationFragmentBinding((RelativeLayout) rootView, dividerView, locationEdit,
          locationList, noResultText, searchIcon, binding_topBarLayout);
    }
    // id holds the id whose lookup returned null, and it is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
