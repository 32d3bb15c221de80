/*
 * Binds the component_dynamic_title_header layout to typed fields: an AppBarLayout holding a
 * collapsing toolbar, background image, avatar, badge, titles and three icon buttons. inflate
 * inflates the layout and passes the root to bind. bind casts the root to AppBarLayout, then finds
 * fourteen required children by id in a fixed order and stops at the first one absent. The
 * collected views go to the private constructor, and the root is stored twice: as rootView for
 * getRoot and as the public appBarLayout field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentDynamicTitleHeaderBinding implements ViewBinding {
  /**
   * Same object as appBarLayout; kept private and exposed through getRoot.
   */
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AsyncCircularImageView avatar;

  @NonNull
  public final LinearLayout avatarAndTagLayout;

  @NonNull
  public final AsyncRoundedImageView backgroundImage;

  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Typed as plain View, so any view with the divider id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView expandedContext;

  @NonNull
  public final CustomTextView expandedTitle;

  @NonNull
  public final IconView leftButton;

  @NonNull
  public final IconView playButton;

  @NonNull
  public final IconView rightButton;

  @NonNull
  public final BadgeView tagLayout;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances come only from bind, after each argument has been checked for null.
   */
  private ComponentDynamicTitleHeaderBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AsyncCircularImageView avatar,
      @NonNull LinearLayout avatarAndTagLayout, @NonNull AsyncRoundedImageView backgroundImage,
      @NonNull RelativeLayout barLayout, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull View divider, @NonNull CustomTextView expandedContext,
      @NonNull CustomTextView expandedTitle, @NonNull IconView leftButton,
      @NonNull IconView playButton, @NonNull IconView rightButton, @NonNull BadgeView tagLayout,
      @NonNull CustomTextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.avatarAndTagLayout = avatarAndTagLayout;
    this.backgroundImage = backgroundImage;
    this.barLayout = barLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.divider = divider;
    this.expandedContext = expandedContext;
    this.expandedTitle = expandedTitle;
    this.leftButton = leftButton;
    this.playButton = playButton;
    this.rightButton = rightButton;
    this.tagLayout = tagLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDynamicTitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDynamicTitleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root gets layout params from parent without being attached.
    // inflate then returns the root itself, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.component_dynamic_title_header, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, where parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDynamicTitleHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before a missing child could be reported.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      // findViewById infers its type from the assignment, so a view with this id but an
      // incompatible class throws ClassCastException here instead of the missing-view exception.
      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_and_tag_layout;
      LinearLayout avatarAndTagLayout = rootView.findViewById(id);
      if (avatarAndTagLayout == null) {
        break missingId;
      }

      id = R.id.background_image;
      AsyncRoundedImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.bar_layout;
      RelativeLayout barLayout = rootView.findViewById(id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.expanded_context;
      CustomTextView expandedContext = rootView.findViewById(id);
      if (expandedContext == null) {
        break missingId;
      }

      id = R.id.expanded_title;
      CustomTextView expandedTitle = rootView.findViewById(id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.left_button;
      IconView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      IconView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      IconView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      BadgeView tagLayout = rootView.findViewById(id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // toolbar is the last lookup, so reaching the constructor means all fourteen children were
      // found. If only toolbar is absent, id is R.id.toolbar when the block is left.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ComponentDynamicTitleHeaderBinding((AppBarLayout) rootView, appBarLayout, avatar,
          avatarAndTagLayout, backgroundImage, barLayout, collapsingToolbarLayout, divider,
          expandedContext, expandedTitle, leftButton, playButton, rightButton, tagLayout, title,
          toolbar);
    }
    // id still holds the lookup that failed, so the resource name identifies that one view. A
    // layout missing several views reports only the first in lookup order, such as avatar before
    // title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
