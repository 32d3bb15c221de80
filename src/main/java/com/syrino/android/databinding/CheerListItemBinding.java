/*
 * Binds the cheer_list_item layout. bind resolves seven children by id under a RelativeLayout root
 * and also exposes that root a second time as parentLayout. Lookups follow field order and stop at
 * the first missing view, whose resource name goes into a NullPointerException. inflate builds the
 * tree, adds it to a parent only when asked, and then defers to bind.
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

public final class CheerListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final RelativeLayout cheerButtonLayout;

  @NonNull
  public final ImageView cheerIcon;

  /**
   * Typed as plain View, so a view of any class under end_empty_space satisfies bind; the same
   * holds for startEmptySpace.
   */
  @NonNull
  public final View endEmptySpace;

  @NonNull
  public final RelativeLayout moreLayout;

  @NonNull
  public final CustomTextView moreTextView;

  /**
   * The same object as rootView and getRoot(). bind fills it by casting the root, not by a lookup,
   * so it can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final View startEmptySpace;

  private CheerListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull RelativeLayout cheerButtonLayout,
      @NonNull ImageView cheerIcon, @NonNull View endEmptySpace,
      @NonNull RelativeLayout moreLayout, @NonNull CustomTextView moreTextView,
      @NonNull RelativeLayout parentLayout, @NonNull View startEmptySpace) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.cheerButtonLayout = cheerButtonLayout;
    this.cheerIcon = cheerIcon;
    this.endEmptySpace = endEmptySpace;
    this.moreLayout = moreLayout;
    this.moreTextView = moreTextView;
    this.parentLayout = parentLayout;
    this.startEmptySpace = startEmptySpace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. When attachToParent is true, the given parent receives the root
    // through addView and must not be null.
    View root = inflater.inflate(R.layout.cheer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheerListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A break carries the current id to the error code below; with cheer_button_layout and
    // more_text_view both absent, only cheer_button_layout is named, because it is looked up
    // first.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.cheer_button_layout;
      RelativeLayout cheerButtonLayout = rootView.findViewById(id);
      if (cheerButtonLayout == null) {
        break missingId;
      }

      // cheer_icon comes from com.syrino.workitdaily.R. Its view must be an ImageView here,
      // while CommentActionViewBinding reads the same id as an IconWithTextView.
      id = com.syrino.workitdaily.R.id.cheer_icon;
      ImageView cheerIcon = rootView.findViewById(id);
      if (cheerIcon == null) {
        break missingId;
      }

      id = R.id.end_empty_space;
      View endEmptySpace = rootView.findViewById(id);
      if (endEmptySpace == null) {
        break missingId;
      }

      id = R.id.more_layout;
      RelativeLayout moreLayout = rootView.findViewById(id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.more_text_view;
      CustomTextView moreTextView = rootView.findViewById(id);
      if (moreTextView == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as parentLayout. The cast runs before
      // start_empty_space is checked, so a root that is not a RelativeLayout throws
      // ClassCastException even when that later view is missing.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.start_empty_space;
      View startEmptySpace = rootView.findViewById(id);
      if (startEmptySpace == null) {
        break missingId;
      }

      // rootView and parentLayout receive the same reference, so code may use either one to reach
      // the item's root.
      return new CheerListItemBinding((RelativeLayout) rootView, avatarImageView, cheerButtonLayout,
          cheerIcon, endEmptySpace, moreLayout, moreTextView, parentLayout, startEmptySpace);
    }
    // Reached only through a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
