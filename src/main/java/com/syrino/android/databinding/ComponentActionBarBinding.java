/*
 * Binds the action bar layout's root and its cheer, comment and more buttons to typed fields. The
 * inflate methods build the view tree and pass its root to bind, which finds each child by id and
 * calls the private constructor, so every instance comes from bind.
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
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IconWithTextView;

/**
 * Holds the views of component_action_bar. Every field is non-null after bind succeeds.
 */
public final class ComponentActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconWithTextView cheerButton;

  @NonNull
  public final IconWithTextView commentButton;

  @NonNull
  public final IconView moreButton;

  private ComponentActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull IconWithTextView cheerButton, @NonNull IconWithTextView commentButton,
      @NonNull IconView moreButton) {
    this.rootView = rootView;
    this.cheerButton = cheerButton;
    this.commentButton = commentButton;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout parameters without adding the
    // view; the add happens below only when asked, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.component_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentActionBarBinding bind(@NonNull View rootView) {
    // The lookups run in order, cheer, comment, then more; id always holds the id being looked up,
    // so a null result breaks out with id naming the first view that is missing.
    int id;
    missingId: {
      id = R.id.cheer_button;
      IconWithTextView cheerButton = rootView.findViewById(id);
      if (cheerButton == null) {
        break missingId;
      }

      id = R.id.comment_button;
      IconWithTextView commentButton = rootView.findViewById(id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      IconView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ComponentActionBarBinding((LinearLayout) rootView, cheerButton, commentButton,
      moreButton);
    }
    // getResourceName turns the missing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
