/*
 * Binds the chat_conversation_item layout. inflate builds the RelativeLayout tree, adds it to a
 * parent only on request, and always ends in bind. bind resolves five required children by id in
 * field order and hands them to the private constructor. All the ids here come from this package's
 * R, and every field is final, so each instance describes exactly one inflated tree.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ChatConversationItemBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, the same class bind casts the root to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The lookup is typed as AsyncCircularImageView, so a view of another class under
   * avatar_image_view makes the assignment in bind throw ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final CustomTextView dateTextView;

  @NonNull
  public final CustomTextView messageTextView;

  @NonNull
  public final CustomTextView nameTextView;

  @NonNull
  public final ImageView unreadMark;

  private ChatConversationItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull CustomTextView dateTextView,
      @NonNull CustomTextView messageTextView, @NonNull CustomTextView nameTextView,
      @NonNull ImageView unreadMark) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.dateTextView = dateTextView;
    this.messageTextView = messageTextView;
    this.nameTextView = nameTextView;
    this.unreadMark = unreadMark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root's layout attributes be resolved
    // for that parent; addView below adds it only when attachToParent is true, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.chat_conversation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatConversationItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The first null lookup breaks out with id set to that view. The five are checked in field
    // order, so with date_text_view and unread_mark both absent, only date_text_view is named.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      CustomTextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      CustomTextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      CustomTextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.unread_mark;
      ImageView unreadMark = rootView.findViewById(id);
      if (unreadMark == null) {
        break missingId;
      }

      // Reaching this line means all five lookups succeeded. The RelativeLayout cast of the root
      // is the one check left, and it can still fail.
      return new ChatConversationItemBinding((RelativeLayout) rootView, avatarImageView, dateTextView,
          messageTextView, nameTextView, unreadMark);
    }
    // Turns the failed id into its resource name so the exception message identifies the view by
    // name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
