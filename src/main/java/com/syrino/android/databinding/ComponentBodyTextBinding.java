/*
 * Binds the body text layout's root frame, its text view, the pulsing coachmark and the spinner to
 * typed fields. The inflate methods build the view tree and pass its root to bind, which finds
 * each child by id and calls the private constructor, so every instance comes from bind.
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
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Holds the views of component_body_text. Every field is non-null after bind succeeds.
 */
public final class ComponentBodyTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView bodyTextview;

  @NonNull
  public final PulsatorLayout coachmark;

  @NonNull
  public final SpinnerView spinner;

  private ComponentBodyTextBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView bodyTextview, @NonNull PulsatorLayout coachmark,
      @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.bodyTextview = bodyTextview;
    this.coachmark = coachmark;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBodyTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBodyTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout parameters without adding the
    // view; the add happens below only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.component_body_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBodyTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, body text, coachmark, spinner; id always holds the id being looked up,
    // so a null result breaks out with id naming the first missing view.
    missingId: {
      id = R.id.body_textview;
      CustomTextView bodyTextview = rootView.findViewById(id);
      if (bodyTextview == null) {
        break missingId;
      }

      id = R.id.coachmark;
      PulsatorLayout coachmark = rootView.findViewById(id);
      if (coachmark == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a FrameLayout.
      return new ComponentBodyTextBinding((FrameLayout) rootView, bodyTextview, coachmark,
      spinner);
    }
    // getResourceName turns the missing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
