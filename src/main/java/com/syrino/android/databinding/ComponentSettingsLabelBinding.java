/*
 * Binds the component_settings_label layout, a LinearLayout root holding an icon, a label and a
 * title. inflate creates the layout unattached, optionally adds it to a parent, and calls bind.
 * bind finds the three child views by id and throws, naming the first absent id, if any is not
 * found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentSettingsLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTextView label;

  @NonNull
  public final CustomTextView title;

  /**
   * Only bind calls this, after each lookup returned non-null.
   */
  private ComponentSettingsLabelBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull CustomTextView label, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSettingsLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ComponentSettingsLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.component_settings_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks icon, then label, then title, and stops at the first that is absent.
   */
  @NonNull
  public static ComponentSettingsLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = butterknife.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.label;
      CustomTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed; another root type
      // throws ClassCastException here.
      return new ComponentSettingsLabelBinding((LinearLayout) rootView, icon, label, title);
    }
    // Turns the id that failed into its resource name, so the message ends in the id's name, such
    // as id/label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
