/*
 * Binds the label_switch_view layout, which has one looked-up child, the label, while the switch
 * track is the root FrameLayout itself. inflate builds the tree and passes the root to bind. bind
 * checks for the label, then returns a binding whose getRoot() and switchTrack point at the same
 * object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class LabelSwitchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView label;

  /**
   * This is the same object as rootView, so anything done through switchTrack also applies to
   * getRoot().
   */
  @NonNull
  public final FrameLayout switchTrack;

  private LabelSwitchViewBinding(@NonNull FrameLayout rootView, @NonNull CustomTextView label,
      @NonNull FrameLayout switchTrack) {
    this.rootView = rootView;
    this.label = label;
    this.switchTrack = switchTrack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps bind working on the layout root; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.label_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelSwitchViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = com.syrino.workitdaily.R.id.label;
      CustomTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The root view itself serves as the switch track.
      FrameLayout switchTrack = (FrameLayout) rootView;

      // Both casts act on the same root, so a root that is not a FrameLayout throws here, but only
      // after the label lookup has succeeded.
      return new LabelSwitchViewBinding((FrameLayout) rootView, label, switchTrack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
