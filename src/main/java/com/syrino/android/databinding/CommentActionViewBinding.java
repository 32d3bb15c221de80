/*
 * Binds the comment_action_view layout, whose LinearLayout root holds icon views, a reply button
 * and dot, a reply spinner and spacer, and a timestamp. bind resolves each child by id in field
 * order and stops at the first absent one with a NullPointerException that names it. inflate
 * builds the tree, attaches it only when asked, and always finishes through bind, so both paths
 * apply the same checks. All fields are final and fixed to the tree they were built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IconWithTextView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Holds the nine views of comment_action_view. Most ids come from com.syrino.workitdaily.R;
 * reply_layout and reply_space come from this package's R.
 */
public final class CommentActionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup for cheer_icon is typed as IconWithTextView, so a plain ImageView under that id in
   * this layout makes bind throw ClassCastException.
   */
  @NonNull
  public final IconWithTextView cheerIcon;

  /**
   * An IconView under options_icon. Like replyIcon and cheerIcon, it is a custom view class that
   * bind requires under its id.
   */
  @NonNull
  public final IconView optionsIcon;

  @NonNull
  public final CustomTextView replyButton;

  @NonNull
  public final ImageView replyDot;

  @NonNull
  public final IconWithTextView replyIcon;

  @NonNull
  public final LinearLayout replyLayout;

  /**
   * bind requires an android.widget.Space under reply_space; a view of another class fails the
   * typed assignment.
   */
  @NonNull
  public final Space replySpace;

  @NonNull
  public final SpinnerView replySpinner;

  @NonNull
  public final CustomTextView timestampText;

  private CommentActionViewBinding(@NonNull LinearLayout rootView,
      @NonNull IconWithTextView cheerIcon, @NonNull IconView optionsIcon,
      @NonNull CustomTextView replyButton, @NonNull ImageView replyDot,
      @NonNull IconWithTextView replyIcon, @NonNull LinearLayout replyLayout,
      @NonNull Space replySpace, @NonNull SpinnerView replySpinner,
      @NonNull CustomTextView timestampText) {
    this.rootView = rootView;
    this.cheerIcon = cheerIcon;
    this.optionsIcon = optionsIcon;
    this.replyButton = replyButton;
    this.replyDot = replyDot;
    this.replyIcon = replyIcon;
    this.replyLayout = replyLayout;
    this.replySpace = replySpace;
    this.replySpinner = replySpinner;
    this.timestampText = timestampText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. With attachToParent true, addView on a non-null
    // parent does that.
    View root = inflater.inflate(R.layout.comment_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentActionViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each break leaves id on the lookup that failed. With options_icon and timestamp_text both
    // absent, only options_icon appears in the message, because it is looked up first.
    missingId: {
      id = com.syrino.workitdaily.R.id.cheer_icon;
      IconWithTextView cheerIcon = rootView.findViewById(id);
      if (cheerIcon == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.options_icon;
      IconView optionsIcon = rootView.findViewById(id);
      if (optionsIcon == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.reply_button;
      CustomTextView replyButton = rootView.findViewById(id);
      if (replyButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.reply_dot;
      ImageView replyDot = rootView.findViewById(id);
      if (replyDot == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.reply_icon;
      IconWithTextView replyIcon = rootView.findViewById(id);
      if (replyIcon == null) {
        break missingId;
      }

      // replyLayout must be a LinearLayout, the same class the root is cast to at the end of bind.
      id = R.id.reply_layout;
      LinearLayout replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.reply_space;
      Space replySpace = rootView.findViewById(id);
      if (replySpace == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.reply_spinner;
      SpinnerView replySpinner = rootView.findViewById(id);
      if (replySpinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.timestamp_text;
      CustomTextView timestampText = rootView.findViewById(id);
      if (timestampText == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout runs only after all the lookups have succeeded.
      return new CommentActionViewBinding((LinearLayout) rootView, cheerIcon, optionsIcon,
          replyButton, replyDot, replyIcon, replyLayout, replySpace, replySpinner, timestampText);
    }
    // Builds the message from the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
