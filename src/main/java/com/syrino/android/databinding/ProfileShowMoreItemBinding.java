/*
 * Binds a list item layout that has a LinearLayout root and one CustomButton under
 * show_more_item_button. inflate loads the layout and calls bind. bind returns a binding only when
 * that button is present, and otherwise throws a NullPointerException carrying the button's
 * resource name.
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
import com.syrino.android.views.ui.CustomButton;

public final class ProfileShowMoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the only child reference in the binding. It is found by ID inside the root.
   */
  @NonNull
  public final CustomButton showMoreItemButton;

  private ProfileShowMoreItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton showMoreItemButton) {
    this.rootView = rootView;
    this.showMoreItemButton = showMoreItemButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileShowMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileShowMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.profile_show_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileShowMoreItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path below can only ever report show_more_item_button.
    missingId: {
      id = R.id.show_more_item_button;
      CustomButton showMoreItemButton = rootView.findViewById(id);
      if (showMoreItemButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though the button was
      // found.
      return new ProfileShowMoreItemBinding((LinearLayout) rootView, showMoreItemButton);
    }
    // getResourceName converts the integer in id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
