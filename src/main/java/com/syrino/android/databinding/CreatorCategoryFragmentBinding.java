/*
 * Binds creator_category_fragment, a LinearLayout root with title and subtitle CustomTextViews, a
 * separator View, an MBRecyclerView and a BottomBarView. Both inflate overloads end in bind. bind
 * searches for the five children in a fixed order inside a labeled block and builds the binding
 * only when all are found. Otherwise it throws a NullPointerException naming the first id it could
 * not resolve.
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
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class CreatorCategoryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  @NonNull
  public final MBRecyclerView recyclerView;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final CustomTextView titleTextview;

  private CreatorCategoryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull MBRecyclerView recyclerView,
      @NonNull View separator, @NonNull CustomTextView subtitleTextview,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.recyclerView = recyclerView;
    this.separator = separator;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatorCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatorCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding manually lets parent shape the layout
    // params without attaching. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.creator_category_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatorCategoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before searching, so a break out of this block carries the id of
    // the view that was not found.
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(R.id.bottom_bar);
      if (bottomBar == null) {
        break missingId;
      }

      // The recyclerView, subtitle_textview and title_textview ids come from a different R class
      // than bottom_bar and separator. Each must exist in the inflated tree under that exact id.
      id = com.syrino.workitdaily.R.id.recyclerView;
      MBRecyclerView recyclerView = rootView.findViewById(com.syrino.workitdaily.R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      // separator is typed as a plain View, so any view class with this id satisfies the lookup
      // without a cast failure.
      id = R.id.separator;
      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(com.syrino.workitdaily.R.id.subtitle_textview);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(com.syrino.workitdaily.R.id.title_textview);
      if (titleTextview == null) {
        break missingId;
      }

      // This return is reached only when all five lookups returned views, so every field of the
      // binding is set.
      return new CreatorCategoryFragmentBinding((LinearLayout) rootView, bottomBar, recyclerView,
          separator, subtitleTextview, titleTextview);
    }
    // Example: if only title_textview is absent, the four earlier lookups succeed and the message
    // names title_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
