/*
 * Binds the comment layout: a LinearLayout root holding an action view, a content column, a
 * comment text view, a left bar and two included sub-layouts. bind looks up each child by id in
 * order and throws a NullPointerException naming the first one missing. The attribution and media
 * children are found as plain views and passed to their own binding classes' bind, so the matching
 * fields hold nested bindings rather than views. inflate creates the view detached, attaches it on
 * request, and delegates to bind.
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
import com.syrino.android.views.ui.CommentActionView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommentActionView commentAction;

  /**
   * A nested binding, not a view: reach its views through its fields and its root view through its
   * getRoot().
   */
  @NonNull
  public final ComponentAttributionBinding commentAttribution;

  @NonNull
  public final LinearLayout commentContent;

  @NonNull
  public final ComponentEmbeddedMediaBinding commentMedia;

  @NonNull
  public final CustomTextView commentText;

  /**
   * Plain View, so no cast is applied and only absence can fail its lookup.
   */
  @NonNull
  public final View leftBar;

  private ComponentCommentBinding(@NonNull LinearLayout rootView,
      @NonNull CommentActionView commentAction,
      @NonNull ComponentAttributionBinding commentAttribution,
      @NonNull LinearLayout commentContent, @NonNull ComponentEmbeddedMediaBinding commentMedia,
      @NonNull CustomTextView commentText, @NonNull View leftBar) {
    this.rootView = rootView;
    this.commentAction = commentAction;
    this.commentAttribution = commentAttribution;
    this.commentContent = commentContent;
    this.commentMedia = commentMedia;
    this.commentText = commentText;
    this.leftBar = leftBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.syrino.workitdaily.R.id.comment_action;
      CommentActionView commentAction = (CommentActionView) rootView.findViewById(id);
      if (commentAction == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.comment_attribution;
      // Found as an untyped View because its type is checked by the nested binding, not here.
      View commentAttribution = rootView.findViewById(id);
      if (commentAttribution == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method, so the later lookups do
      // not run.
      ComponentAttributionBinding binding_commentAttribution = ComponentAttributionBinding.bind(commentAttribution);

      id = com.syrino.workitdaily.R.id.comment_content;
      LinearLayout commentContent = (LinearLayout) rootView.findViewById(id);
      if (commentContent == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.comment_media;
      View commentMedia = rootView.findViewById(id);
      if (commentMedia == null) {
        break missingId;
      }
      // Same pattern as the attribution block; a failure inside the nested bind skips comment_text
      // and left_bar.
      ComponentEmbeddedMediaBinding binding_commentMedia = ComponentEmbeddedMediaBinding.bind(commentMedia);

      id = com.syrino.workitdaily.R.id.comment_text;
      CustomTextView commentText = (CustomTextView) rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.left_bar;
      View leftBar = rootView.findViewById(id);
      if (leftBar == null) {
        break missingId;
      }

      // Passes the nested bindings, not their root views, into the constructor; the root cast here
      // fails with ClassCastException if the layout root is not a LinearLayout.
      return new ComponentCommentBinding((LinearLayout) rootView, commentAction, binding_commentAttribution,
          commentContent, binding_commentMedia, commentText, leftBar);
    }
    // Names only ids checked directly in this method, such as comment_media, and not children
    // inside the included layouts.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
