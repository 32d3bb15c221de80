/*
 * Provides typed fields for the component_settings_button layout: stacked avatars, a badge, a
 * divider, an icon inside an icon layout, a label and a spinner, under a LinearLayout root.
 * inflate creates the layout unattached, optionally adds it to a parent, then calls bind. bind
 * resolves each view by id in a fixed order and builds the binding only if all are found. Unlike
 * layouts that expose their root as a named field, this root is reachable only through getRoot.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.StackedAvatarView;

public final class ComponentSettingsButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StackedAvatarView avatars;

  @NonNull
  public final BadgeView badge;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final CustomTextView label;

  @NonNull
  public final SpinnerView spinner;

  /**
   * Called only from bind after all lookups succeeded, so every field is non-null.
   */
  private ComponentSettingsButtonBinding(@NonNull LinearLayout rootView,
      @NonNull StackedAvatarView avatars, @NonNull BadgeView badge, @NonNull View divider,
      @NonNull ImageView icon, @NonNull FrameLayout iconLayout, @NonNull CustomTextView label,
      @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.avatars = avatars;
    this.badge = badge;
    this.divider = divider;
    this.icon = icon;
    this.iconLayout = iconLayout;
    this.label = label;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSettingsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null or parent.addView throws.
   */
  @NonNull
  public static ComponentSettingsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the root that bind expects.
    View root = inflater.inflate(R.layout.component_settings_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first null. A layout lacking both divider and label reports divider,
   * because it is checked earlier.
   */
  @NonNull
  public static ComponentSettingsButtonBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so the id of a failed lookup survives the break.
    int id;
    missingId: {
      id = R.id.avatars;
      StackedAvatarView avatars = rootView.findViewById(id);
      if (avatars == null) {
        break missingId;
      }

      id = R.id.badge;
      BadgeView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      FrameLayout iconLayout = rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.label;
      CustomTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a wrongly typed root throws
      // ClassCastException only after all seven lookups succeed.
      return new ComponentSettingsButtonBinding((LinearLayout) rootView, avatars, badge, divider,
          icon, iconLayout, label, spinner);
    }
    // Turns the failing id into its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
