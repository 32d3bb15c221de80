/*
 * Binds the price component, a RelativeLayout root holding one PriceView. inflate builds the
 * layout and calls bind, which requires the price view or throws an exception naming its id.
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
import com.syrino.android.views.ui.PriceView;

public final class ComponentPriceBinding implements ViewBinding {
  /**
   * Returned by getRoot; the PriceView lives inside it, not as the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PriceView price;

  private ComponentPriceBinding(@NonNull RelativeLayout rootView, @NonNull PriceView price) {
    this.rootView = rootView;
    this.price = price;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the layout's top view, then attaches by hand if asked.
    View root = inflater.inflate(R.layout.component_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPriceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id constant comes from com.syrino.workitdaily.R; with a single lookup it is the only
      // id that can be reported.
      id = com.syrino.workitdaily.R.id.price;
      PriceView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ComponentPriceBinding((RelativeLayout) rootView, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
