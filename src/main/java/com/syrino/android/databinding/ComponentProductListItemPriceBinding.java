/*
 * Holds the four child views of one inflated layout in typed, final fields. inflate builds the
 * tree and passes its root to bind. bind finds each child by id and throws on the first absent
 * one; otherwise it creates the binding through the private constructor.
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

/**
 * Holds the views of component_product_list_item_price. Every field is non-null after bind succeeds.
 */
public final class ComponentProductListItemPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView leftPrice;

  /**
   * Typed as plain View, so only the presence of a view with this id is checked, not its class.
   */
  @NonNull
  public final View line;

  @NonNull
  public final CustomTextView orTextview;

  @NonNull
  public final CustomTextView rightPrice;

  private ComponentProductListItemPriceBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView leftPrice, @NonNull View line, @NonNull CustomTextView orTextview,
      @NonNull CustomTextView rightPrice) {
    this.rootView = rootView;
    this.leftPrice = leftPrice;
    this.line = line;
    this.orTextview = orTextview;
    this.rightPrice = rightPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProductListItemPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProductListItemPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the layout root; the parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.component_product_list_item_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProductListItemPriceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, so later ids are not checked once one
    // is missing.
    missingId: {
      id = R.id.left_price;
      CustomTextView leftPrice = rootView.findViewById(id);
      if (leftPrice == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.or_textview;
      CustomTextView orTextview = rootView.findViewById(id);
      if (orTextview == null) {
        break missingId;
      }

      id = R.id.right_price;
      CustomTextView rightPrice = rootView.findViewById(id);
      if (rightPrice == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new ComponentProductListItemPriceBinding((LinearLayout) rootView, leftPrice, line,
      orTextview, rightPrice);
    }
    // If right_price alone is absent, three lookups succeed first and the message carries
    // right_price's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
