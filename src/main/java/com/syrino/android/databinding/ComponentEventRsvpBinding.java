/*
 * Binds the RSVP component layout to typed fields so callers do not repeat view lookups; the
 * layout is a LinearLayout root holding three ButtonView choices. The inflate overloads both
 * create the layout and then call bind, and bind can also take a root inflated elsewhere. bind
 * checks the maybe, no and yes buttons in that order. It builds the holder only when all three are
 * present, and otherwise throws naming the first id that is absent.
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
import com.syrino.android.views.ui.ButtonView;

public final class ComponentEventRsvpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout componentEventRsvp;

  @NonNull
  public final ButtonView rsvpMaybeButton;

  @NonNull
  public final ButtonView rsvpNoButton;

  @NonNull
  public final ButtonView rsvpYesButton;

  private ComponentEventRsvpBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout componentEventRsvp, @NonNull ButtonView rsvpMaybeButton,
      @NonNull ButtonView rsvpNoButton, @NonNull ButtonView rsvpYesButton) {
    this.rootView = rootView;
    this.componentEventRsvp = componentEventRsvp;
    this.rsvpMaybeButton = rsvpMaybeButton;
    this.rsvpNoButton = rsvpNoButton;
    this.rsvpYesButton = rsvpYesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEventRsvpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEventRsvpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false lets the parent supply layout params, and
    // the call returns the layout root rather than the parent, which is what bind needs. Attaching
    // is then done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_event_rsvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEventRsvpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout componentEventRsvp = (LinearLayout) rootView;

      id = com.syrino.workitdaily.R.id.rsvp_maybe_button;
      ButtonView rsvpMaybeButton = rootView.findViewById(id);
      if (rsvpMaybeButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.rsvp_no_button;
      ButtonView rsvpNoButton = rootView.findViewById(id);
      if (rsvpNoButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.rsvp_yes_button;
      ButtonView rsvpYesButton = rootView.findViewById(id);
      if (rsvpYesButton == null) {
        break missingId;
      }

      return new ComponentEventRsvpBinding((LinearLayout) rootView, componentEventRsvp,
          rsvpMaybeButton, rsvpNoButton, rsvpYesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
