/*
 * Wraps the feed_card_prompt_layout view tree in an object whose final fields hold its root
 * RelativeLayout and 28 children found by id: 26 views of several custom and platform types, plus
 * two ids whose views are handed to LoadingButtonLayoutBinding.bind and kept as those bindings.
 * Callers either inflate the layout through one of the inflate overloads or pass an already
 * inflated root to bind, and both paths end in bind, the only caller of the private constructor.
 * bind checks every id in a fixed order and throws NullPointerException with the resource name of
 * the first one it cannot find, so none of the 26 direct view fields of a returned instance is
 * null.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AnimatedRecyclerView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

/**
 * Fields are public and final and assigned once in the constructor, so an instance keeps pointing
 * at the same view objects for its whole life; binding a different root needs a new call to bind.
 */
public final class FeedCardPromptLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MBRecyclerView advertisementPromptRecyclerview;

  /**
   * Holds the binding built from the view with id builder_complete_image_view rather than that
   * view itself; the included view is reached through this binding, not through a field of its
   * own.
   */
  @NonNull
  public final LoadingButtonLayoutBinding builderCompleteImageView;

  @NonNull
  public final CustomTextView builderCompletePrimaryTextView;

  @NonNull
  public final CustomTextView builderCompleteSecondaryTextView;

  @NonNull
  public final ImageView builderDismissPromptButton;

  @NonNull
  public final CustomTextView builderSecondaryTextview;

  @NonNull
  public final CustomTextView builderTextview;

  @NonNull
  public final ImageView iconImageview;

  @NonNull
  public final ImageView iconImageviewBorder;

  @NonNull
  public final FrameLayout imageviewLayout;

  @NonNull
  public final AnimatedRecyclerView membersRecyclerView;

  @NonNull
  public final FrameLayout membersRecyclerViewLayout;

  @NonNull
  public final ImageView membersScrollLeftImageview;

  @NonNull
  public final ImageView membersScrollRightImageview;

  /**
   * nextButton and primaryButton are typed CustomTextView while secondaryButton is a CustomButton;
   * findViewById casts its result to the declared local type in bind, so changing a view's class
   * in the layout without changing these types fails there with ClassCastException.
   */
  @NonNull
  public final CustomTextView nextButton;

  @NonNull
  public final CustomTextView primaryButton;

  @NonNull
  public final LinearLayout profileBuilderCompleteLayout;

  @NonNull
  public final LinearLayout profileBuilderContentLayout;

  @NonNull
  public final FrameLayout profileBuilderLayout;

  @NonNull
  public final CustomButton secondaryButton;

  /**
   * Second nested binding of the same type, built in the same way from
   * small_builder_complete_image_view; it is a separate instance from builderCompleteImageView.
   */
  @NonNull
  public final LoadingButtonLayoutBinding smallBuilderCompleteImageView;

  @NonNull
  public final CustomTextView smallBuilderCompleteTextView;

  @NonNull
  public final ImageView smallBuilderContentImageView;

  @NonNull
  public final CustomTextView smallBuilderContentTextView;

  @NonNull
  public final ImageView smallBuilderNextPrompt;

  @NonNull
  public final LinearLayout smallProfileBuilderCompleteLayout;

  @NonNull
  public final LinearLayout smallProfileBuilderContentLayout;

  @NonNull
  public final FrameLayout smallProfileBuilderLayout;

  /**
   * Arguments are positional, and eight of them are CustomTextViews and seven are ImageViews, so
   * swapping two of the same type still compiles but wires a field to the wrong view; the order
   * here must match the call at the end of bind.
   */
  private FeedCardPromptLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MBRecyclerView advertisementPromptRecyclerview,
      @NonNull LoadingButtonLayoutBinding builderCompleteImageView,
      @NonNull CustomTextView builderCompletePrimaryTextView,
      @NonNull CustomTextView builderCompleteSecondaryTextView,
      @NonNull ImageView builderDismissPromptButton,
      @NonNull CustomTextView builderSecondaryTextview, @NonNull CustomTextView builderTextview,
      @NonNull ImageView iconImageview, @NonNull ImageView iconImageviewBorder,
      @NonNull FrameLayout imageviewLayout, @NonNull AnimatedRecyclerView membersRecyclerView,
      @NonNull FrameLayout membersRecyclerViewLayout,
      @NonNull ImageView membersScrollLeftImageview,
      @NonNull ImageView membersScrollRightImageview, @NonNull CustomTextView nextButton,
      @NonNull CustomTextView primaryButton, @NonNull LinearLayout profileBuilderCompleteLayout,
      @NonNull LinearLayout profileBuilderContentLayout, @NonNull FrameLayout profileBuilderLayout,
      @NonNull CustomButton secondaryButton,
      @NonNull LoadingButtonLayoutBinding smallBuilderCompleteImageView,
      @NonNull CustomTextView smallBuilderCompleteTextView,
      @NonNull ImageView smallBuilderContentImageView,
      @NonNull CustomTextView smallBuilderContentTextView,
      @NonNull ImageView smallBuilderNextPrompt,
      @NonNull LinearLayout smallProfileBuilderCompleteLayout,
      @NonNull LinearLayout smallProfileBuilderContentLayout,
      @NonNull FrameLayout smallProfileBuilderLayout) {
    this.rootView = rootView;
    this.advertisementPromptRecyclerview = advertisementPromptRecyclerview;
    this.builderCompleteImageView = builderCompleteImageView;
    this.builderCompletePrimaryTextView = builderCompletePrimaryTextView;
    this.builderCompleteSecondaryTextView = builderCompleteSecondaryTextView;
    this.builderDismissPromptButton = builderDismissPromptButton;
    this.builderSecondaryTextview = builderSecondaryTextview;
    this.builderTextview = builderTextview;
    this.iconImageview = iconImageview;
    this.iconImageviewBorder = iconImageviewBorder;
    this.imageviewLayout = imageviewLayout;
    this.membersRecyclerView = membersRecyclerView;
    this.membersRecyclerViewLayout = membersRecyclerViewLayout;
    this.membersScrollLeftImageview = membersScrollLeftImageview;
    this.membersScrollRightImageview = membersScrollRightImageview;
    this.nextButton = nextButton;
    this.primaryButton = primaryButton;
    this.profileBuilderCompleteLayout = profileBuilderCompleteLayout;
    this.profileBuilderContentLayout = profileBuilderContentLayout;
    this.profileBuilderLayout = profileBuilderLayout;
    this.secondaryButton = secondaryButton;
    this.smallBuilderCompleteImageView = smallBuilderCompleteImageView;
    this.smallBuilderCompleteTextView = smallBuilderCompleteTextView;
    this.smallBuilderContentImageView = smallBuilderContentImageView;
    this.smallBuilderContentTextView = smallBuilderContentTextView;
    this.smallBuilderNextPrompt = smallBuilderNextPrompt;
    this.smallProfileBuilderCompleteLayout = smallProfileBuilderCompleteLayout;
    this.smallProfileBuilderContentLayout = smallProfileBuilderContentLayout;
    this.smallProfileBuilderLayout = smallProfileBuilderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root's layout_ attributes are ignored, so the returned RelativeLayout has
   * no LayoutParams until some container adds it.
   */
  @NonNull
  public static FeedCardPromptLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardPromptLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with false lets it supply LayoutParams for the root while
    // leaving the attach step to addView; a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.feed_card_prompt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when an id is missing the exception is thrown while the root
    // is already attached to parent.
    return bind(root);
  }

  @NonNull
  public static FeedCardPromptLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ids are looked up in alphabetical order and the first null jumps past the return with id
    // still holding that lookup, so if next_button and secondary_button are both absent only
    // next_button is named.
    missingId: {
      id = R.id.advertisement_prompt_recyclerview;
      MBRecyclerView advertisementPromptRecyclerview = rootView.findViewById(id);
      if (advertisementPromptRecyclerview == null) {
        break missingId;
      }

      id = R.id.builder_complete_image_view;
      // The included layout's root is found as a plain View and null-checked before it is passed
      // to LoadingButtonLayoutBinding.bind, so that call never receives null.
      View builderCompleteImageView = rootView.findViewById(id);
      if (builderCompleteImageView == null) {
        break missingId;
      }
      LoadingButtonLayoutBinding binding_builderCompleteImageView = LoadingButtonLayoutBinding.bind(builderCompleteImageView);

      id = R.id.builder_complete_primary_text_view;
      CustomTextView builderCompletePrimaryTextView = rootView.findViewById(id);
      if (builderCompletePrimaryTextView == null) {
        break missingId;
      }

      id = R.id.builder_complete_secondary_text_view;
      CustomTextView builderCompleteSecondaryTextView = rootView.findViewById(id);
      if (builderCompleteSecondaryTextView == null) {
        break missingId;
      }

      id = R.id.builder_dismiss_prompt_button;
      ImageView builderDismissPromptButton = rootView.findViewById(id);
      if (builderDismissPromptButton == null) {
        break missingId;
      }

      id = R.id.builder_secondary_textview;
      CustomTextView builderSecondaryTextview = rootView.findViewById(id);
      if (builderSecondaryTextview == null) {
        break missingId;
      }

      id = R.id.builder_textview;
      CustomTextView builderTextview = rootView.findViewById(id);
      if (builderTextview == null) {
        break missingId;
      }

      id = R.id.icon_imageview;
      ImageView iconImageview = rootView.findViewById(id);
      if (iconImageview == null) {
        break missingId;
      }

      id = R.id.icon_imageview_border;
      ImageView iconImageviewBorder = rootView.findViewById(id);
      if (iconImageviewBorder == null) {
        break missingId;
      }

      id = R.id.imageview_layout;
      FrameLayout imageviewLayout = rootView.findViewById(id);
      if (imageviewLayout == null) {
        break missingId;
      }

      // findViewById searches the root and all its descendants and returns the first match, so
      // this and every other lookup can resolve to a view anywhere in the tree, including inside
      // the two included layouts.
      id = R.id.members_recycler_view;
      AnimatedRecyclerView membersRecyclerView = rootView.findViewById(id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.members_recycler_view_layout;
      FrameLayout membersRecyclerViewLayout = rootView.findViewById(id);
      if (membersRecyclerViewLayout == null) {
        break missingId;
      }

      id = R.id.members_scroll_left_imageview;
      ImageView membersScrollLeftImageview = rootView.findViewById(id);
      if (membersScrollLeftImageview == null) {
        break missingId;
      }

      id = R.id.members_scroll_right_imageview;
      ImageView membersScrollRightImageview = rootView.findViewById(id);
      if (membersScrollRightImageview == null) {
        break missingId;
      }

      id = R.id.next_button;
      CustomTextView nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.primary_button;
      CustomTextView primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.profile_builder_complete_layout;
      LinearLayout profileBuilderCompleteLayout = rootView.findViewById(id);
      if (profileBuilderCompleteLayout == null) {
        break missingId;
      }

      id = R.id.profile_builder_content_layout;
      LinearLayout profileBuilderContentLayout = rootView.findViewById(id);
      if (profileBuilderContentLayout == null) {
        break missingId;
      }

      id = R.id.profile_builder_layout;
      FrameLayout profileBuilderLayout = rootView.findViewById(id);
      if (profileBuilderLayout == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      CustomButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.small_builder_complete_image_view;
      // Second included layout, handled like builder_complete_image_view: the plain View is
      // null-checked first, then wrapped by the nested bind.
      View smallBuilderCompleteImageView = rootView.findViewById(id);
      if (smallBuilderCompleteImageView == null) {
        break missingId;
      }
      LoadingButtonLayoutBinding binding_smallBuilderCompleteImageView = LoadingButtonLayoutBinding.bind(smallBuilderCompleteImageView);

      id = R.id.small_builder_complete_text_view;
      CustomTextView smallBuilderCompleteTextView = rootView.findViewById(id);
      if (smallBuilderCompleteTextView == null) {
        break missingId;
      }

      id = R.id.small_builder_content_image_view;
      ImageView smallBuilderContentImageView = rootView.findViewById(id);
      if (smallBuilderContentImageView == null) {
        break missingId;
      }

      id = R.id.small_builder_content_text_view;
      CustomTextView smallBuilderContentTextView = rootView.findViewById(id);
      if (smallBuilderContentTextView == null) {
        break missingId;
      }

      id = R.id.small_builder_next_prompt;
      ImageView smallBuilderNextPrompt = rootView.findViewById(id);
      if (smallBuilderNextPrompt == null) {
        break missingId;
      }

      id = R.id.small_profile_builder_complete_layout;
      LinearLayout smallProfileBuilderCompleteLayout = rootView.findViewById(id);
      if (smallProfileBuilderCompleteLayout == null) {
        break missingId;
      }

      id = R.id.small_profile_builder_content_layout;
      LinearLayout smallProfileBuilderContentLayout = rootView.findViewById(id);
      if (smallProfileBuilderContentLayout == null) {
        break missingId;
      }

      id = R.id.small_profile_builder_layout;
      FrameLayout smallProfileBuilderLayout = rootView.findViewById(id);
      if (smallProfileBuilderLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException even when every
      // child id was found; the argument list follows the constructor's parameter order.
      return new FeedCardPromptLayoutBinding((RelativeLayout) rootView,
          advertisementPromptRecyclerview, binding_builderCompleteImageView,
          builderCompletePrimaryTextView, builderCompleteSecondaryTextView,
          builderDismissPromptButton, builderSecondaryTextview, builderTextview,
          iconImageview, iconImageviewBorder, imageviewLayout, membersRecyclerView,
          membersRecyclerViewLayout, membersScrollLeftImageview, membersScrollRightImageview,
          nextButton, primaryButton, profileBuilderCompleteLayout, profileBuilderContentLayout,
          profileBuilderLayout, secondaryButton, binding_smallBuilderCompleteImageView,
          smallBuilderCompleteTextView, smallBuilderContentImageView, smallBuilderContentTextView,
          smallBuilderNextPrompt, smallProfileBuilderCompleteLayout,
          smallProfileBuilderContentLayout, smallProfileBuilderLayout);
    }
    // getResourceName returns the package:type/entry form, so a missing members_recycler_view is
    // reported with id/members_recycler_view after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
