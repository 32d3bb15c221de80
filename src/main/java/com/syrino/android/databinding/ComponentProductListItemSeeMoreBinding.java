/*
 * Wraps the see-more row, whose whole layout is one CustomTextView. No child lookups happen: bind
 * uses the root itself as the seeMore view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentProductListItemSeeMoreBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  /**
   * Same object as rootView, since the layout has no children to search.
   */
  @NonNull
  public final CustomTextView seeMore;

  private ComponentProductListItemSeeMoreBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView seeMore) {
    this.rootView = rootView;
    this.seeMore = seeMore;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProductListItemSeeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProductListItemSeeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the CustomTextView itself, which bind then casts.
    View root = inflater.inflate(R.layout.component_product_list_item_see_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProductListItemSeeMoreBinding bind(@NonNull View rootView) {
    // An explicit null check, because a null root would otherwise fail later at the cast-free
    // constructor call.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a CustomTextView.
    CustomTextView seeMore = (CustomTextView) rootView;

    return new ComponentProductListItemSeeMoreBinding((CustomTextView) rootView, seeMore);
  }
}
