/*
 * Holds the three gutters of the component_title layout under its ConstraintLayout root. inflate
 * builds the layout, attaches it to the parent when asked, and passes it to bind. bind finds the
 * centered, left and right gutters in that order and stops at the first one it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

/**
 * Holds the views of component_title. Every field is non-null after bind succeeds.
 */
public final class ComponentTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout centeredGutter;

  @NonNull
  public final LinearLayout leftGutter;

  @NonNull
  public final LinearLayout rightGutter;

  private ComponentTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout centeredGutter, @NonNull LinearLayout leftGutter,
      @NonNull LinearLayout rightGutter) {
    this.rootView = rootView;
    this.centeredGutter = centeredGutter;
    this.leftGutter = leftGutter;
    this.rightGutter = rightGutter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so when a view is missing the break leaves id on that
    // view and the message below names it. If the left gutter is absent, for example, the centered
    // one is found, id becomes left_gutter, and the right gutter is never looked up.
    missingId: {
      id = R.id.centered_gutter;
      RelativeLayout centeredGutter = rootView.findViewById(id);
      if (centeredGutter == null) {
        break missingId;
      }

      id = R.id.left_gutter;
      LinearLayout leftGutter = rootView.findViewById(id);
      if (leftGutter == null) {
        break missingId;
      }

      id = R.id.right_gutter;
      LinearLayout rightGutter = rootView.findViewById(id);
      if (rightGutter == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ComponentTitleBinding((ConstraintLayout) rootView, centeredGutter, leftGutter,
      rightGutter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
