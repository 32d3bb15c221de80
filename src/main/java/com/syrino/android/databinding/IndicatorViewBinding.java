/*
 * Gives typed access to indicator_view, a FrameLayout root holding an icon and a text label. bind
 * looks up the icon and the text by id and exposes the root itself a second time as
 * indicatorLayout. A missing child throws a NullPointerException naming its id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class IndicatorViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView indicatorIcon;

  /**
   * The same object as rootView, because bind assigns the cast root to it rather than looking up a
   * child.
   */
  @NonNull
  public final FrameLayout indicatorLayout;

  @NonNull
  public final CustomTextView indicatorText;

  private IndicatorViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView indicatorIcon,
      @NonNull FrameLayout indicatorLayout, @NonNull CustomTextView indicatorText) {
    this.rootView = rootView;
    this.indicatorIcon = indicatorIcon;
    this.indicatorLayout = indicatorLayout;
    this.indicatorText = indicatorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.indicator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.indicator_icon;
      ImageView indicatorIcon = rootView.findViewById(id);
      if (indicatorIcon == null) {
        break missingId;
      }

      // No id lookup happens here, so this step can never trigger the missing-view path. A root
      // that is not a FrameLayout throws ClassCastException.
      FrameLayout indicatorLayout = (FrameLayout) rootView;

      // id is reassigned here, so if the text view is missing, the message names indicator_text
      // rather than indicator_icon.
      id = R.id.indicator_text;
      CustomTextView indicatorText = rootView.findViewById(id);
      if (indicatorText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as indicatorLayout, so both fields
      // refer to the same view.
      return new IndicatorViewBinding((FrameLayout) rootView, indicatorIcon, indicatorLayout,
          indicatorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
