/*
 * Holds typed references to the views of the article feed card so callers can reach them without
 * repeated lookups. Either inflate builds the layout from its resource and passes the new root to
 * bind, or a caller hands an existing view straight to bind. bind finds each required child by id,
 * wraps the two included sub-layouts in their own binding objects, and stores everything in final
 * fields. A missing required child stops binding with an exception that names its id.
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
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SimpleContainerView;

public final class FeedCardArticleLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncImageView articleBgImageView;

  @NonNull
  public final CustomTextView articleContentTextview;

  /**
   * A binding for the included sub-layout under article_info_layout, not the view itself; its
   * inner views are reached through this object.
   */
  @NonNull
  public final ComponentBodyTextBinding articleInfoLayout;

  @NonNull
  public final CustomTextView articleTitleTextview;

  @NonNull
  public final ComponentMemberAttributionCardBinding bottomDetailLayout;

  @NonNull
  public final SimpleContainerView courseProgressContainer;

  @NonNull
  public final View imageviewUnderlayer;

  @NonNull
  public final ImageView playButton;

  /**
   * Private, so only bind creates instances, and bind calls it only after every lookup has
   * succeeded, which keeps each field non-null.
   */
  private FeedCardArticleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncImageView articleBgImageView, @NonNull CustomTextView articleContentTextview,
      @NonNull ComponentBodyTextBinding articleInfoLayout,
      @NonNull CustomTextView articleTitleTextview,
      @NonNull ComponentMemberAttributionCardBinding bottomDetailLayout,
      @NonNull SimpleContainerView courseProgressContainer, @NonNull View imageviewUnderlayer,
      @NonNull ImageView playButton) {
    this.rootView = rootView;
    this.articleBgImageView = articleBgImageView;
    this.articleContentTextview = articleContentTextview;
    this.articleInfoLayout = articleInfoLayout;
    this.articleTitleTextview = articleTitleTextview;
    this.bottomDetailLayout = bottomDetailLayout;
    this.courseProgressContainer = courseProgressContainer;
    this.imageviewUnderlayer = imageviewUnderlayer;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardArticleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardArticleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a non-null parent only supplies layout params; attaching is
    // done by hand next, and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.feed_card_article_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardArticleLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, and a null result breaks out of this labelled block
    // with id still holding that lookup's id, so only the first missing view in this order is
    // reported.
    missingId: {
      id = R.id.article_bg_image_view;
      // findViewById is generic, so a view of another type under this id fails here with
      // ClassCastException instead of breaking out.
      AsyncImageView articleBgImageView = rootView.findViewById(id);
      if (articleBgImageView == null) {
        break missingId;
      }

      id = R.id.article_content_textview;
      CustomTextView articleContentTextview = rootView.findViewById(id);
      if (articleContentTextview == null) {
        break missingId;
      }

      id = R.id.article_info_layout;
      View articleInfoLayout = rootView.findViewById(id);
      if (articleInfoLayout == null) {
        break missingId;
      }
      // Binding the included layout right after its lookup means a view missing inside it throws
      // from that nested bind before any later id here is checked.
      ComponentBodyTextBinding binding_articleInfoLayout = ComponentBodyTextBinding.bind(articleInfoLayout);

      id = R.id.article_title_textview;
      CustomTextView articleTitleTextview = rootView.findViewById(id);
      if (articleTitleTextview == null) {
        break missingId;
      }

      id = R.id.bottom_detail_layout;
      View bottomDetailLayout = rootView.findViewById(id);
      if (bottomDetailLayout == null) {
        break missingId;
      }
      ComponentMemberAttributionCardBinding binding_bottomDetailLayout = ComponentMemberAttributionCardBinding.bind(bottomDetailLayout);

      id = R.id.course_progress_container;
      SimpleContainerView courseProgressContainer = rootView.findViewById(id);
      if (courseProgressContainer == null) {
        break missingId;
      }

      id = R.id.imageview_underlayer;
      View imageviewUnderlayer = rootView.findViewById(id);
      if (imageviewUnderlayer == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FeedCardArticleLayoutBinding((RelativeLayout) rootView, articleBgImageView,
          articleContentTextview, binding_articleInfoLayout, articleTitleTextview,
          binding_bottomDetailLayout, courseProgressContainer, imageviewUnderlayer, playButton);
    }
    // If every lookup succeeds except play_button, id still holds R.id.play_button here, and the
    // message ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
