/*
 * Collects typed references to the views of the comment editing layout so callers reach them
 * without repeated lookups. Both inflate overloads inflate the layout resource and end in bind,
 * and callers holding an already inflated root can call bind directly. bind resolves seventeen
 * child views by ID in a fixed order, wraps the embedded media view in its own binding, and passes
 * everything to the private constructor. When a lookup returns null, bind stops at that view and
 * throws an exception carrying its resource name.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.CustomVerticalScrollView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * The constructor is private and every field is final, so an instance exists only once bind has
 * found all its views, and it keeps those references for its whole lifetime.
 */
public final class ComponentCommentEditBinding implements ViewBinding {
  /**
   * Root of the layout, exposed only through getRoot; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final IconView attachmentsButton;

  @NonNull
  public final IconView contextCancel;

  @NonNull
  public final RelativeLayout contextLayout;

  @NonNull
  public final CustomTextView contextText;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final IconView fileButton;

  @NonNull
  public final CustomEditText inputEdit;

  @NonNull
  public final LinearLayout inputField;

  /**
   * A nested binding rather than a view; the embedded media children are reached through it.
   */
  @NonNull
  public final ComponentEmbeddedMediaBinding inputMedia;

  @NonNull
  public final CustomVerticalScrollView inputScroll;

  @NonNull
  public final SpinnerView inputSpinner;

  @NonNull
  public final LinearLayout mentionsLayout;

  @NonNull
  public final MBRecyclerView mentionsRecycler;

  @NonNull
  public final View mentionsShadow;

  @NonNull
  public final IconView photoButton;

  @NonNull
  public final CustomTextView postButton;

  /**
   * Stores the references bind has already null-checked, without checking them again.
   */
  private ComponentCommentEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentLayout, @NonNull IconView attachmentsButton,
      @NonNull IconView contextCancel, @NonNull RelativeLayout contextLayout,
      @NonNull CustomTextView contextText, @NonNull LinearLayout editLayout,
      @NonNull IconView fileButton, @NonNull CustomEditText inputEdit,
      @NonNull LinearLayout inputField, @NonNull ComponentEmbeddedMediaBinding inputMedia,
      @NonNull CustomVerticalScrollView inputScroll, @NonNull SpinnerView inputSpinner,
      @NonNull LinearLayout mentionsLayout, @NonNull MBRecyclerView mentionsRecycler,
      @NonNull View mentionsShadow, @NonNull IconView photoButton,
      @NonNull CustomTextView postButton) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.attachmentsButton = attachmentsButton;
    this.contextCancel = contextCancel;
    this.contextLayout = contextLayout;
    this.contextText = contextText;
    this.editLayout = editLayout;
    this.fileButton = fileButton;
    this.inputEdit = inputEdit;
    this.inputField = inputField;
    this.inputMedia = inputMedia;
    this.inputScroll = inputScroll;
    this.inputSpinner = inputSpinner;
    this.mentionsLayout = mentionsLayout;
    this.mentionsRecycler = mentionsRecycler;
    this.mentionsShadow = mentionsShadow;
    this.photoButton = photoButton;
    this.postButton = postButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so it only uses parent for layout params. When an add is
    // requested it is done here instead, and requesting it with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.component_comment_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ComponentCommentEditBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // Each step records its ID before the lookup and breaks out on null, so after this block id
    // holds the first missing ID in lookup order. If all views are found, the return inside the
    // block means the throw below is never reached.
    missingId: {
      id = R.id.attachment_layout;
      LinearLayout attachmentLayout = rootView.findViewById(R.id.attachment_layout);
      if (attachmentLayout == null) {
        break missingId;
      }

      // IDs come from two R classes; the recorded ID and the looked-up ID must stay identical, or
      // the error would name the wrong view.
      id = com.syrino.workitdaily.R.id.attachments_button;
      IconView attachmentsButton = rootView.findViewById(com.syrino.workitdaily.R.id.attachments_button);
      if (attachmentsButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.context_cancel;
      IconView contextCancel = rootView.findViewById(com.syrino.workitdaily.R.id.context_cancel);
      if (contextCancel == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.context_layout;
      RelativeLayout contextLayout = rootView.findViewById(com.syrino.workitdaily.R.id.context_layout);
      if (contextLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.context_text;
      CustomTextView contextText = rootView.findViewById(com.syrino.workitdaily.R.id.context_text);
      if (contextText == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = rootView.findViewById(R.id.edit_layout);
      if (editLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.file_button;
      IconView fileButton = rootView.findViewById(com.syrino.workitdaily.R.id.file_button);
      if (fileButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.input_edit;
      CustomEditText inputEdit = rootView.findViewById(com.syrino.workitdaily.R.id.input_edit);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.input_field;
      LinearLayout inputField = rootView.findViewById(R.id.input_field);
      if (inputField == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.input_media;
      View inputMedia = rootView.findViewById(com.syrino.workitdaily.R.id.input_media);
      if (inputMedia == null) {
        break missingId;
      }
      // The media view is bound right after its null check and before the later lookups, and the
      // field keeps this binding instead of the raw view.
      ComponentEmbeddedMediaBinding binding_inputMedia = ComponentEmbeddedMediaBinding.bind(inputMedia);

      id = com.syrino.workitdaily.R.id.input_scroll;
      CustomVerticalScrollView inputScroll = rootView.findViewById(com.syrino.workitdaily.R.id.input_scroll);
      if (inputScroll == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.input_spinner;
      SpinnerView inputSpinner = rootView.findViewById(com.syrino.workitdaily.R.id.input_spinner);
      if (inputSpinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.mentions_layout;
      LinearLayout mentionsLayout = rootView.findViewById(com.syrino.workitdaily.R.id.mentions_layout);
      if (mentionsLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.mentions_recycler;
      MBRecyclerView mentionsRecycler = rootView.findViewById(com.syrino.workitdaily.R.id.mentions_recycler);
      if (mentionsRecycler == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.mentions_shadow;
      // Declared as plain View, so any view type carrying this ID passes.
      View mentionsShadow = rootView.findViewById(com.syrino.workitdaily.R.id.mentions_shadow);
      if (mentionsShadow == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.photo_button;
      IconView photoButton = rootView.findViewById(com.syrino.workitdaily.R.id.photo_button);
      if (photoButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.post_button;
      CustomTextView postButton = rootView.findViewById(com.syrino.workitdaily.R.id.post_button);
      if (postButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a LinearLayout
      // passes every null check and then fails here with ClassCastException.
      return new ComponentCommentEditBinding((LinearLayout) rootView, attachmentLayout,
          attachmentsButton, contextCancel, contextLayout, contextText, editLayout, fileButton,
          inputEdit, inputField, binding_inputMedia, inputScroll, inputSpinner, mentionsLayout,
          mentionsRecycler, mentionsShadow, photoButton, postButton);
    }
    // getResourceName turns the recorded integer into a package:type/name string; for example, if
    // only the post button is absent the message ends in id/post_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers of bind never receive a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
