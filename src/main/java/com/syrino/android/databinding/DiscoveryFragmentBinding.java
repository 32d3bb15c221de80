/*
 * Binds the discovery_fragment layout: a recycler view, an empty-state text and a top bar that is
 * itself wrapped by ComponentFixedTitleHeaderBinding. inflate builds the layout and calls bind,
 * which looks up each view in order and nests the header binding for the top bar. bind then
 * returns a holder over the RelativeLayout root, and a missing id ends in a NullPointerException
 * that names it.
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
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomTextView;

public final class DiscoveryFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedRecyclerView discoveryRecyclerView;

  @NonNull
  public final CustomTextView emptyTextview;

  @NonNull
  public final ComponentFixedTitleHeaderBinding topBarLayout;

  private DiscoveryFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedRecyclerView discoveryRecyclerView, @NonNull CustomTextView emptyTextview,
      @NonNull ComponentFixedTitleHeaderBinding topBarLayout) {
    this.rootView = rootView;
    this.discoveryRecyclerView = discoveryRecyclerView;
    this.emptyTextview = emptyTextview;
    this.topBarLayout = topBarLayout;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discovery_fragment, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids in this method come from com.syrino.workitdaily.R and are matched by integer value
      // against the inflated layout.
      id = com.syrino.workitdaily.R.id.discovery_recycler_view;
      AnimatedRecyclerView discoveryRecyclerView = rootView.findViewById(id);
      if (discoveryRecyclerView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.empty_textview;
      CustomTextView emptyTextview = rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      // The top bar is fetched as a plain View because only its root is needed here; it is then
      // bound as a layout of its own.
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the top bar's subtree. Anything it throws is
      // not caught here and passes to the caller.
      ComponentFixedTitleHeaderBinding binding_topBarLayout = ComponentFixedTitleHeaderBinding.bind(topBarLayout);

      return new DiscoveryFragmentBinding((RelativeLayout) rootView, discoveryRecyclerView,
          emptyTextview, binding_topBarLayout);
    }
    // Reached only through a break, so id still holds the failed lookup, which is turned into a
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
