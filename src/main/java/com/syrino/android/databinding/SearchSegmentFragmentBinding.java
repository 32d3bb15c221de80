/*
 * Gives typed access to the search_segment_fragment layout, a RelativeLayout root with a search
 * field, icon, divider, segment list and a title bar wrapped as a ComponentTitleBinding. inflate
 * builds the tree and passes it to bind, and bind may also be called on a tree built elsewhere.
 * Lookups run in a fixed order, and the first missing view ends bind with a NullPointerException
 * naming its id.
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

public final class SearchSegmentFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final CustomEditText segmentEdit;

  @NonNull
  public final ListView segmentList;

  /**
   * A nested binding built from the top bar view, not the view itself.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private SearchSegmentFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerView, @NonNull ImageView searchIcon,
      @NonNull CustomEditText segmentEdit, @NonNull ListView segmentList,
      @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.searchIcon = searchIcon;
    this.segmentEdit = segmentEdit;
    this.segmentList = segmentList;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root itself, which bind requires. addView below does any
    // attaching, and a null parent there with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.search_segment_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSegmentFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found. For
    // example, a missing segment_list leaves id equal to R.id.segment_list, and the top bar is
    // never searched.
    missingId: {
      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.segment_edit;
      CustomEditText segmentEdit = rootView.findViewById(id);
      if (segmentEdit == null) {
        break missingId;
      }

      id = R.id.segment_list;
      ListView segmentList = rootView.findViewById(id);
      if (segmentList == null) {
        break missingId;
      }

      // This id comes from com.syrino.workitdaily.R, so it matches only if the layout's view
      // carries that same int value.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Called only after the top bar view is known to exist.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The cast throws ClassCastException for a root that is not a RelativeLayout.
      return new SearchSegmentFragmentBinding((RelativeLayout) rootView, dividerView, searchIcon,
          segmentEdit, segmentList, binding_topBarLayout);
    }
    // Turns the missing id into its package:type/name form; getResourceName throws
    // Resources.NotFoundException for an id these resources don't know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
