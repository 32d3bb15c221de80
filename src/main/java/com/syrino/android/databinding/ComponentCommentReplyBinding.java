/*
 * Binds the reply row layout, an indentation view, a circular avatar and a text, under a
 * RelativeLayout root. inflate hands the inflated root to bind, which checks the three IDs in that
 * order and throws with the name of the first one it cannot find.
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

public final class ComponentCommentReplyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A plain View, so the lookup accepts any view type with this ID.
   */
  @NonNull
  public final View indentation;

  @NonNull
  public final AsyncCircularImageView replyAvatar;

  @NonNull
  public final CustomTextView replyText;

  private ComponentCommentReplyBinding(@NonNull RelativeLayout rootView,
      @NonNull View indentation, @NonNull AsyncCircularImageView replyAvatar,
      @NonNull CustomTextView replyText) {
    this.rootView = rootView;
    this.indentation = indentation;
    this.replyAvatar = replyAvatar;
    this.replyText = replyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and the add below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_comment_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentReplyBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // Each ID is stored in id before its lookup, so a break leaves id naming the view that was
    // absent; a complete set returns from inside the block.
    missingId: {
      id = com.syrino.workitdaily.R.id.indentation;
      View indentation = rootView.findViewById(com.syrino.workitdaily.R.id.indentation);
      if (indentation == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.reply_avatar;
      AsyncCircularImageView replyAvatar = rootView.findViewById(com.syrino.workitdaily.R.id.reply_avatar);
      if (replyAvatar == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.reply_text;
      CustomTextView replyText = rootView.findViewById(com.syrino.workitdaily.R.id.reply_text);
      if (replyText == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after the three lookups succeed.
      return new ComponentCommentReplyBinding((RelativeLayout) rootView, indentation, replyAvatar,
          replyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
