/*
 * Binds the post editing layout to typed references. The layout has a RelativeLayout root with a
 * scroll view, a CustomEditText, image buttons with their FrameLayout wrappers, a progress bar, a
 * mentions list with a shadow view, an AsyncImageView, two IconViews, and three included sections.
 * inflate loads the layout and passes the root to bind. bind performs nineteen lookups in a fixed
 * order and wraps three of the found views in nested bindings. It reuses the root for
 * parentLayout. The first failed lookup aborts with a NullPointerException naming its ID, so no
 * partially filled binding is ever returned.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class PostFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a nested binding over the view found under attachment_preview_layout. Its children are
   * reached through it, and the raw included view is not stored.
   */
  @NonNull
  public final ComponentEmbeddedMediaBinding attachmentPreviewLayout;

  @NonNull
  public final RelativeLayout bottomBarLayout;

  /**
   * A nested binding over the view found under card_layout, which exposes that section's children.
   */
  @NonNull
  public final FeedCardBinding cardLayout;

  @NonNull
  public final CustomEditText contentEditText;

  @NonNull
  public final ImageView fileButton;

  @NonNull
  public final FrameLayout fileButtonLayout;

  @NonNull
  public final ProgressBar linkSpinner;

  @NonNull
  public final LinearLayout mentionsLayout;

  @NonNull
  public final MBRecyclerView mentionsRecylerview;

  /**
   * Declared as a plain View, so any view class may sit under mentions_shadow.
   */
  @NonNull
  public final View mentionsShadow;

  /**
   * The same object as the root. It is cast once in bind and never looked up.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final ImageView photoButton;

  @NonNull
  public final FrameLayout photoButtonLayout;

  @NonNull
  public final AsyncImageView postImageview;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView tagButton;

  @NonNull
  public final FrameLayout tagButtonLayout;

  @NonNull
  public final IconView tipRemoveBgImageButton;

  @NonNull
  public final IconView tipSwitchToCroppedButton;

  /**
   * A nested binding for the title bar, created from the view found under top_bar_layout.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private PostFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ComponentEmbeddedMediaBinding attachmentPreviewLayout,
      @NonNull RelativeLayout bottomBarLayout, @NonNull FeedCardBinding cardLayout,
      @NonNull CustomEditText contentEditText, @NonNull ImageView fileButton,
      @NonNull FrameLayout fileButtonLayout, @NonNull ProgressBar linkSpinner,
      @NonNull LinearLayout mentionsLayout, @NonNull MBRecyclerView mentionsRecylerview,
      @NonNull View mentionsShadow, @NonNull RelativeLayout parentLayout,
      @NonNull ImageView photoButton, @NonNull FrameLayout photoButtonLayout,
      @NonNull AsyncImageView postImageview, @NonNull ScrollView scrollView,
      @NonNull ImageView tagButton, @NonNull FrameLayout tagButtonLayout,
      @NonNull IconView tipRemoveBgImageButton, @NonNull IconView tipSwitchToCroppedButton,
      @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.attachmentPreviewLayout = attachmentPreviewLayout;
    this.bottomBarLayout = bottomBarLayout;
    this.cardLayout = cardLayout;
    this.contentEditText = contentEditText;
    this.fileButton = fileButton;
    this.fileButtonLayout = fileButtonLayout;
    this.linkSpinner = linkSpinner;
    this.mentionsLayout = mentionsLayout;
    this.mentionsRecylerview = mentionsRecylerview;
    this.mentionsShadow = mentionsShadow;
    this.parentLayout = parentLayout;
    this.photoButton = photoButton;
    this.photoButtonLayout = photoButtonLayout;
    this.postImageview = postImageview;
    this.scrollView = scrollView;
    this.tagButton = tagButton;
    this.tagButtonLayout = tagButtonLayout;
    this.tipRemoveBgImageButton = tipRemoveBgImageButton;
    this.tipSwitchToCroppedButton = tipSwitchToCroppedButton;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false even when attaching is requested, so the parent only shapes layout params.
    // With attachToParent true, the parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.post_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup. Any break from this block therefore leaves it holding
    // the ID of the view that was not found.
    missingId: {
      id = R.id.attachment_preview_layout;
      View attachmentPreviewLayout = rootView.findViewById(id);
      if (attachmentPreviewLayout == null) {
        break missingId;
      }
      // The nested binding is created immediately after the null check and before any later
      // lookup, so it exists even if a later lookup then fails.
      ComponentEmbeddedMediaBinding binding_attachmentPreviewLayout = ComponentEmbeddedMediaBinding.bind(attachmentPreviewLayout);

      id = R.id.bottom_bar_layout;
      RelativeLayout bottomBarLayout = rootView.findViewById(id);
      if (bottomBarLayout == null) {
        break missingId;
      }

      id = R.id.card_layout;
      View cardLayout = rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }
      // Only the nested binding is passed on to the constructor. The raw card view goes out of
      // scope here.
      FeedCardBinding binding_cardLayout = FeedCardBinding.bind(cardLayout);

      id = R.id.content_edit_text;
      CustomEditText contentEditText = rootView.findViewById(id);
      if (contentEditText == null) {
        break missingId;
      }

      // Several IDs in this method, including this one, are read from the com.syrino.workitdaily R
      // class, while the others come from this package's R.
      id = com.syrino.workitdaily.R.id.file_button;
      ImageView fileButton = rootView.findViewById(id);
      if (fileButton == null) {
        break missingId;
      }

      id = R.id.file_button_layout;
      FrameLayout fileButtonLayout = rootView.findViewById(id);
      if (fileButtonLayout == null) {
        break missingId;
      }

      id = R.id.link_spinner;
      ProgressBar linkSpinner = rootView.findViewById(id);
      if (linkSpinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.mentions_layout;
      LinearLayout mentionsLayout = rootView.findViewById(id);
      if (mentionsLayout == null) {
        break missingId;
      }

      id = R.id.mentions_recylerview;
      MBRecyclerView mentionsRecylerview = rootView.findViewById(id);
      if (mentionsRecylerview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.mentions_shadow;
      View mentionsShadow = rootView.findViewById(id);
      if (mentionsShadow == null) {
        break missingId;
      }

      // The root is used directly as parentLayout, so id is not updated. If the root is not a
      // RelativeLayout, a ClassCastException is thrown here, before photo_button and the lookups
      // after it run.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = com.syrino.workitdaily.R.id.photo_button;
      ImageView photoButton = rootView.findViewById(id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.photo_button_layout;
      FrameLayout photoButtonLayout = rootView.findViewById(id);
      if (photoButtonLayout == null) {
        break missingId;
      }

      id = R.id.post_imageview;
      AsyncImageView postImageview = rootView.findViewById(id);
      if (postImageview == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tag_button;
      ImageView tagButton = rootView.findViewById(id);
      if (tagButton == null) {
        break missingId;
      }

      id = R.id.tag_button_layout;
      FrameLayout tagButtonLayout = rootView.findViewById(id);
      if (tagButtonLayout == null) {
        break missingId;
      }

      id = R.id.tip_remove_bg_image_button;
      IconView tipRemoveBgImageButton = rootView.findViewById(id);
      if (tipRemoveBgImageButton == null) {
        break missingId;
      }

      id = R.id.tip_switch_to_cropped_button;
      IconView tipSwitchToCroppedButton = rootView.findViewById(id);
      if (tipSwitchToCroppedButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // This is the last nested binding, created only after all eighteen earlier lookups have
      // succeeded.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // This cast cannot fail at this point, because the same object already passed the
      // RelativeLayout cast for parentLayout.
      return new PostFragmentBinding((RelativeLayout) rootView, binding_attachmentPreviewLayout,
          bottomBarLayout, binding_cardLayout, contentEditText, fileButton, fileButtonLayout,
          linkSpinner, mentionsLayout, mentionsRecylerview, mentionsShadow, parentLayout,
          photoButton, photoButtonLayout, postImageview, scrollView, tagButton, tagButtonLayout,
          tipRemoveBgImageButton, tipSwitchToCroppedButton, binding_topBarLayout);
    }
    // For example, if every lookup through scroll_view succeeds but tag_button is missing, id
    // holds tag_button's value, and the exception message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
