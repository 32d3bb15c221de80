/*
 * Binds one row of a product list: a ConstraintLayout root holding an avatar, a connector line,
 * context and main titles, a description and a purchased icon. inflate builds the row and hands it
 * to bind. bind finds each of the six children by id and builds the binding only if none is
 * missing. The stored references never change, so reuse a binding only with the view tree it was
 * built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentProductListItemBinding implements ViewBinding {
  /**
   * The row's root, returned by getRoot; no child field refers to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatar;

  /**
   * Held as a plain View, so only View methods are available through this field.
   */
  @NonNull
  public final View connectorLine;

  @NonNull
  public final CustomTextView contextTitle;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final CustomTextView mainTitle;

  @NonNull
  public final IconView purchasedIcon;

  private ComponentProductListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AsyncCircularImageView avatar, @NonNull View connectorLine,
      @NonNull CustomTextView contextTitle, @NonNull CustomTextView description,
      @NonNull CustomTextView mainTitle, @NonNull IconView purchasedIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.connectorLine = connectorLine;
    this.contextTitle = contextTitle;
    this.description = description;
    this.mainTitle = mainTitle;
    this.purchasedIcon = purchasedIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the row's own ConstraintLayout.
    // attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.component_product_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProductListItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so the break that follows a null result carries that id to
    // the throw.
    missingId: {
      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.connector_line;
      View connectorLine = rootView.findViewById(id);
      if (connectorLine == null) {
        break missingId;
      }

      id = R.id.context_title;
      CustomTextView contextTitle = rootView.findViewById(id);
      if (contextTitle == null) {
        break missingId;
      }

      // The description id comes from com.syrino.workitdaily.R; only its int value matters to
      // findViewById.
      id = com.syrino.workitdaily.R.id.description;
      CustomTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.main_title;
      CustomTextView mainTitle = rootView.findViewById(id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.purchased_icon;
      IconView purchasedIcon = rootView.findViewById(id);
      if (purchasedIcon == null) {
        break missingId;
      }

      // Casts the root only after all six children were found; a root of another type throws
      // ClassCastException.
      return new ComponentProductListItemBinding((ConstraintLayout) rootView, avatar, connectorLine,
          contextTitle, description, mainTitle, purchasedIcon);
    }
    // Runs only after a break, turning the stored int into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
