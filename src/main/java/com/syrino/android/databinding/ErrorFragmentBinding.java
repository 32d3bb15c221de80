/*
 * Binds the error_fragment layout: an action button, an attention icon, a content text and a
 * spinner under a RelativeLayout root. inflate creates the layout and passes it to bind. bind
 * finds each view by id in order and returns a holder with final fields, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ErrorFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView actionButton;

  @NonNull
  public final ImageView attentionIcon;

  @NonNull
  public final CustomTextView contentTextview;

  @NonNull
  public final SpinnerView spinner;

  private ErrorFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView actionButton, @NonNull ImageView attentionIcon,
      @NonNull CustomTextView contentTextview, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.attentionIcon = attentionIcon;
    this.contentTextview = contentTextview;
    this.spinner = spinner;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_fragment, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_button;
      // The result is cast to CustomTextView on assignment, so a view with this id but of another
      // class fails with ClassCastException instead of the missing-id error.
      CustomTextView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.attention_icon;
      ImageView attentionIcon = rootView.findViewById(id);
      if (attentionIcon == null) {
        break missingId;
      }

      id = R.id.content_textview;
      CustomTextView contentTextview = rootView.findViewById(id);
      if (contentTextview == null) {
        break missingId;
      }

      // This id comes from com.syrino.workitdaily.R and must equal the integer used in the
      // layout.
      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a RelativeLayout.
      return new ErrorFragmentBinding((RelativeLayout) rootView, actionButton, attentionIcon,
          contentTextview, spinner);
    }
    // Reached only through a break, so id still holds the failed lookup, which is turned into a
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
