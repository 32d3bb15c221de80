/*
 * Connects a PostFragment to its inflated view tree: the constructor looks up each required view
 * by id, casts it, assigns it to a fragment field and attaches listeners that forward clicks and
 * text edits to fragment methods. The constructor runs once per view tree, after inflation;
 * unbind() must then run exactly once, since a second call throws. Views that carry listeners are
 * also kept in this object's own fields so unbind() can detach the listeners after the fragment's
 * fields are nulled.
 */
package com.syrino.android.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.IconView;
import com.syrino.workitdaily.R;

/**
 * Binds PostFragment's views and handlers from R.id values in com.syrino.workitdaily.R;
 * unbind() reverses every assignment made here.
 */
public class PostFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); unbind() checks it and clears it to detect a
   * repeated call.
   */
  private PostFragment target;

  /**
   * Each of these holds the same view as a fragment field but is kept here so unbind() can still
   * reach it to remove its listener.
   */
  private View photoButtonView;
  private View tagButtonView;
  private View fileButtonView;
  private View switchImageModeView;
  private View contentEditTextView;
  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher contentTextWatcher;

  public PostFragment_ViewBinding(final PostFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    // One lookup serves both the field and the click handler; the quoted text names both and
    // appears in ButterKnife's error if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.photo_button_layout, "field 'mPhotoButtonLayout' and method 'addPhoto'");
    target.mPhotoButtonLayout = Utils.castView(view, R.id.photo_button_layout, "field 'mPhotoButtonLayout'", FrameLayout.class);
    photoButtonView = view;
    // The anonymous listener captures target, so the fragment stays reachable from this view until
    // unbind() replaces the listener with null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    target.mPhotoButton = Utils.findRequiredViewAsType(source, R.id.photo_button, "field 'mPhotoButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tag_button_layout, "field 'mTagButtonLayout' and method 'addTag'");
    target.mTagButtonLayout = Utils.castView(view, R.id.tag_button_layout, "field 'mTagButtonLayout'", FrameLayout.class);
    tagButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTag();
      }
    });
    target.mTagButton = Utils.findRequiredViewAsType(source, R.id.tag_button, "field 'mTagButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.file_button_layout, "field 'mFileButtonLayout' and method 'addFile'");
    target.mFileButtonLayout = Utils.castView(view, R.id.file_button_layout, "field 'mFileButtonLayout'", FrameLayout.class);
    fileButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFile();
      }
    });
    target.mFileButton = Utils.findRequiredViewAsType(source, R.id.file_button, "field 'mFileButton'", ImageView.class);
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'mCardLayout'", RelativeLayout.class);
    // Same pattern as the photo, tag and file buttons: field, saved view and debounced click
    // forwarding, here to switchImageMode().
    view = Utils.findRequiredView(source, R.id.tip_switch_to_cropped_button, "field 'mTipSwitchToCroppedButton' and method 'switchImageMode'");
    target.mTipSwitchToCroppedButton = Utils.castView(view, R.id.tip_switch_to_cropped_button, "field 'mTipSwitchToCroppedButton'", IconView.class);
    switchImageModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchImageMode();
      }
    });
    target.mTipRemoveBgImageButton = Utils.findRequiredViewAsType(source, R.id.tip_remove_bg_image_button, "field 'mTipRemoveBgImageButton'", IconView.class);
    view = Utils.findRequiredView(source, R.id.content_edit_text, "field 'mContentEditText' and method 'onTextChanged'");
    target.mContentEditText = Utils.castView(view, R.id.content_edit_text, "field 'mContentEditText'", CustomEditText.class);
    contentEditTextView = view;
    // Of the three callbacks only afterTextChanged does anything, passing the final Editable to
    // the fragment after each edit; the other two are empty.
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", RelativeLayout.class);
    target.mLinkSpinner = Utils.findRequiredViewAsType(source, R.id.link_spinner, "field 'mLinkSpinner'", ProgressBar.class);
    target.mMentionsRecyclerview = Utils.findRequiredViewAsType(source, R.id.mentions_recylerview, "field 'mMentionsRecyclerview'", RecyclerView.class);
    // Looked up without a type, so the field receives a plain View.
    target.mMentionsShadow = Utils.findRequiredView(source, R.id.mentions_shadow, "field 'mMentionsShadow'");
    target.mMentionsLayout = Utils.findRequiredViewAsType(source, R.id.mentions_layout, "field 'mMentionsLayout'", LinearLayout.class);
    target.mTipImageView = Utils.findRequiredViewAsType(source, R.id.post_imageview, "field 'mTipImageView'", AsyncImageView.class);
  }

  @Override
  public void unbind() {
    PostFragment target = this.target;
    // A second unbind() lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mPhotoButtonLayout = null;
    target.mPhotoButton = null;
    target.mTagButtonLayout = null;
    target.mTagButton = null;
    target.mFileButtonLayout = null;
    target.mFileButton = null;
    target.mCardLayout = null;
    target.mTipSwitchToCroppedButton = null;
    target.mTipRemoveBgImageButton = null;
    target.mContentEditText = null;
    target.mScrollView = null;
    target.mParentLayout = null;
    target.mLinkSpinner = null;
    target.mMentionsRecyclerview = null;
    target.mMentionsShadow = null;
    target.mMentionsLayout = null;
    target.mTipImageView = null;

    // Clearing the listeners before dropping the views removes the references the anonymous
    // listeners hold to the fragment.
    photoButtonView.setOnClickListener(null);
    photoButtonView = null;
    tagButtonView.setOnClickListener(null);
    tagButtonView = null;
    fileButtonView.setOnClickListener(null);
    fileButtonView = null;
    switchImageModeView.setOnClickListener(null);
    switchImageModeView = null;
    ((TextView) contentEditTextView).removeTextChangedListener(contentTextWatcher);
    // Nulled only after removeTextChangedListener has used it, since removal needs this same
    // instance.
    contentTextWatcher = null;
    contentEditTextView = null;
  }
}
