/*
 * Binds one item of the presence bar: an avatar with an indicator and spinner in an image layout,
 * a title, an icon, and a button area with its own text. The inflate overloads create the
 * RelativeLayout tree and delegate to bind. bind finds all nine children by id and builds the
 * binding only when every one is present. Fields are final and set once, so the binding keeps
 * pointing at the views it was built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentPresenceBarItemBinding implements ViewBinding {
  /**
   * Root of the item, returned by getRoot; it is not duplicated in any other field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatar;

  /**
   * buttonLayout and detailLayout are nested RelativeLayouts found by id, distinct from the root.
   */
  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final CustomTextView buttonText;

  @NonNull
  public final RelativeLayout detailLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final IndicatorView indicator;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView title;

  private ComponentPresenceBarItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView avatar, @NonNull RelativeLayout buttonLayout,
      @NonNull CustomTextView buttonText, @NonNull RelativeLayout detailLayout,
      @NonNull ImageView icon, @NonNull FrameLayout imageLayout, @NonNull IndicatorView indicator,
      @NonNull SpinnerView spinner, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.buttonLayout = buttonLayout;
    this.buttonText = buttonText;
    this.detailLayout = detailLayout;
    this.icon = icon;
    this.imageLayout = imageLayout;
    this.indicator = indicator;
    this.spinner = spinner;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPresenceBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPresenceBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is the item's own top view. A non-null parent only
    // lends layout params until addView runs.
    View root = inflater.inflate(R.layout.component_presence_bar_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPresenceBarItemBinding bind(@NonNull View rootView) {
    int id;
    // The order of the nine checks fixes which id is reported when several views are missing: the
    // earliest one wins.
    missingId: {
      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_text;
      CustomTextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      RelativeLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      // icon and title take their id constants from butterknife.R, and image_layout and spinner
      // from com.syrino.workitdaily.R. findViewById compares only the int values against ids in
      // this tree.
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      IndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every child has been found.
      return new ComponentPresenceBarItemBinding((RelativeLayout) rootView, avatar, buttonLayout,
          buttonText, detailLayout, icon, imageLayout, indicator, spinner, title);
    }
    // Only break statements reach this line; getResourceName gives a readable name for the stored
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
