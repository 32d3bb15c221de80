/*
 * Binds the price button layout, a RelativeLayout root with title, subtitle, currency sign and
 * price texts plus a spinner. inflate creates the tree and passes it to bind, which checks that
 * each of the five children exists before the constructor stores them. Callers can also pass bind
 * a view they already inflated.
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

public final class ComponentPriceButtonBinding implements ViewBinding {
  /**
   * Top view of the button, exposed by getRoot; the five children sit below it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView currencySignTextview;

  @NonNull
  public final CustomTextView priceTextview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentPriceButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView currencySignTextview, @NonNull CustomTextView priceTextview,
      @NonNull SpinnerView spinner, @NonNull CustomTextView subtitleTextview,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.currencySignTextview = currencySignTextview;
    this.priceTextview = priceTextview;
    this.spinner = spinner;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPriceButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPriceButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps root as the layout's own top view. The optional addView below then
    // attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.component_price_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPriceButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the same order as the fields. A null result breaks out with id still set to
    // the view that failed.
    missingId: {
      id = R.id.currency_sign_textview;
      CustomTextView currencySignTextview = rootView.findViewById(id);
      if (currencySignTextview == null) {
        break missingId;
      }

      id = R.id.price_textview;
      CustomTextView priceTextview = rootView.findViewById(id);
      if (priceTextview == null) {
        break missingId;
      }

      // spinner, subtitle_textview and title_textview use constants from com.syrino.workitdaily.R;
      // matching is by int value only.
      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a RelativeLayout root.
      return new ComponentPriceButtonBinding((RelativeLayout) rootView, currencySignTextview,
          priceTextview, spinner, subtitleTextview, titleTextview);
    }
    // Turns the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
