/*
 * Binds the space members screen: a RelativeLayout root with a tab strip, a top bar built from an
 * included title layout, and a view pager. bind finds the tabs first, then the top bar, then the
 * pager. The top bar's root view is passed to ComponentTitleBinding.bind and kept only as that
 * nested binding. The first missing id ends in a NullPointerException carrying its resource name.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrino.android.R;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.space_members_fragment.
 */
public final class SpaceMembersFragmentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TabLayout tabLayout;

  /**
   * Nested binding for the included top bar rather than its root view.
   */
  public final ComponentTitleBinding topBarLayout;

  public final ViewPager viewpager;

  private SpaceMembersFragmentBinding(RelativeLayout rootView, TabLayout tabLayout,
      ComponentTitleBinding topBarLayout, ViewPager viewpager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.topBarLayout = topBarLayout;
    this.viewpager = viewpager;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SpaceMembersFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SpaceMembersFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so the returned view is this screen's root. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.space_members_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SpaceMembersFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      // The tab and top bar ids are read from com.syrino.workitdaily.R. The views must carry
      // those values or bind throws.
      id = com.syrino.workitdaily.R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Runs before the pager lookup, so an exception from the nested bind is raised even if the
      // pager is also missing.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root must be a RelativeLayout for the
      // cast.
      return new SpaceMembersFragmentBinding((RelativeLayout) rootView, tabLayout,
          binding_topBarLayout, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
