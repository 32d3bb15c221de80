/*
 * Binds a loading dialog layout with a RelativeLayout root holding a community logo image, a
 * community name text and a spinner. inflate creates the view tree and passes the root to bind.
 * bind finds the three children in that order and returns an instance only when all of them exist.
 * Otherwise it throws a NullPointerException with the first missing child's resource name.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class NetworkLoadDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView communityLogoImageview;

  @NonNull
  public final CustomTextView communityNameTextview;

  @NonNull
  public final SpinnerView spinner;

  private NetworkLoadDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView communityLogoImageview,
      @NonNull CustomTextView communityNameTextview, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.communityLogoImageview = communityLogoImageview;
    this.communityNameTextview = communityNameTextview;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkLoadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkLoadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the return value is the layout root that bind expects. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.network_load_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkLoadDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a null result breaks out with that ID ready for the message.
    missingId: {
      id = R.id.community_logo_imageview;
      AsyncCircularImageView communityLogoImageview = rootView.findViewById(id);
      if (communityLogoImageview == null) {
        break missingId;
      }

      id = R.id.community_name_textview;
      CustomTextView communityNameTextview = rootView.findViewById(id);
      if (communityNameTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after the three
      // lookups succeed.
      return new NetworkLoadDialogBinding((RelativeLayout) rootView, communityLogoImageview,
          communityNameTextview, spinner);
    }
    // Only reached through a break. It resolves the missing child's ID to its name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
