/*
 * Gives typed access to the component_settings_edit layout under a LinearLayout root. It holds a
 * title, a toggle icon, a spinner, an icon layout, two dividers, and an editor layout containing
 * an edit field with save and cancel icons. inflate creates the tree unattached, optionally adds
 * it to a parent, and passes the root to bind. bind resolves all ten child views by id in order
 * and fails on the first one absent. Fields are final, so rebinding needs a new call to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentSettingsEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * divider and editorDivider are typed as plain View, so any view class with those ids is
   * accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View editorDivider;

  @NonNull
  public final LinearLayout editorLayout;

  @NonNull
  public final IconView iconCancel;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final IconView iconSave;

  @NonNull
  public final CustomEditText inputEdit;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final IconView toggleIcon;

  /**
   * Private so that instances come only from bind, where every argument has been checked for null.
   */
  private ComponentSettingsEditBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull View editorDivider, @NonNull LinearLayout editorLayout,
      @NonNull IconView iconCancel, @NonNull FrameLayout iconLayout, @NonNull IconView iconSave,
      @NonNull CustomEditText inputEdit, @NonNull SpinnerView spinner, @NonNull CustomTextView title,
      @NonNull IconView toggleIcon) {
    this.rootView = rootView;
    this.divider = divider;
    this.editorDivider = editorDivider;
    this.editorLayout = editorLayout;
    this.iconCancel = iconCancel;
    this.iconLayout = iconLayout;
    this.iconSave = iconSave;
    this.inputEdit = inputEdit;
    this.spinner = spinner;
    this.title = title;
    this.toggleIcon = toggleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSettingsEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws from parent.addView; pass a parent whenever
   * attaching.
   */
  @NonNull
  public static ComponentSettingsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself is returned and bound; attachment, if
    // requested, is done explicitly.
    View root = inflater.inflate(R.layout.component_settings_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The check order follows the field order, so if both icon_save and title are absent the message
   * names icon_save.
   */
  @NonNull
  public static ComponentSettingsEditBinding bind(@NonNull View rootView) {
    // Holds the id under lookup so the error path can report it after a break.
    int id;
    // Leaving this labeled block early skips the constructor call and reaches the throw below.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.editor_divider;
      View editorDivider = rootView.findViewById(id);
      if (editorDivider == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.editor_layout;
      LinearLayout editorLayout = rootView.findViewById(id);
      if (editorLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.icon_cancel;
      IconView iconCancel = rootView.findViewById(id);
      if (iconCancel == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      FrameLayout iconLayout = rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.icon_save;
      IconView iconSave = rootView.findViewById(id);
      if (iconSave == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.input_edit;
      CustomEditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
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

      id = com.syrino.workitdaily.R.id.toggle_icon;
      IconView toggleIcon = rootView.findViewById(id);
      if (toggleIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after all lookups; a root of another type throws
      // ClassCastException only when every id was found.
      return new ComponentSettingsEditBinding((LinearLayout) rootView, divider, editorDivider,
          editorLayout, iconCancel, iconLayout, iconSave, inputEdit, spinner, title, toggleIcon);
    }
    // Converts the id that failed into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, since every field is declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
