/*
 * Binds a message screen with a RelativeLayout root. It holds a message recycler list, a loading
 * spinner and a nested title bar. It also has a write area with a scrollable edit field, a camera
 * image and a post text. inflate builds the view tree and hands the root to bind, which finds the
 * eight children by ID in field order. The title bar view is wrapped in its own binding before the
 * instance is built. Any missing child stops the lookups and raises a NullPointerException naming
 * it, so callers get either every field or no instance.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.CustomVerticalScrollView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

public final class MessageFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView camButton;

  @NonNull
  public final CustomVerticalScrollView inputScroll;

  @NonNull
  public final SpinnerView loadMessagesSpinner;

  @NonNull
  public final CustomEditText messageEdittext;

  @NonNull
  public final CustomTextView postButton;

  @NonNull
  public final MBRecyclerView recyclerview;

  /**
   * Stores the nested binding for the title bar include rather than the bare view.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final LinearLayout writeMessageLayout;

  private MessageFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView camButton,
      @NonNull CustomVerticalScrollView inputScroll,
      @NonNull SpinnerView loadMessagesSpinner, @NonNull CustomEditText messageEdittext,
      @NonNull CustomTextView postButton, @NonNull MBRecyclerView recyclerview,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull LinearLayout writeMessageLayout) {
    this.rootView = rootView;
    this.camButton = camButton;
    this.inputScroll = inputScroll;
    this.loadMessagesSpinner = loadMessagesSpinner;
    this.messageEdittext = messageEdittext;
    this.postButton = postButton;
    this.recyclerview = recyclerview;
    this.topBarLayout = topBarLayout;
    this.writeMessageLayout = writeMessageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument inflate with no parent: the root is built without container
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. The return value stays the layout root, which bind
    // requires, and attaching happens separately when asked.
    View root = inflater.inflate(R.layout.message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id first, so a break leaves the ID of the first absent view for the
    // message after this block.
    missingId: {
      id = R.id.cam_button;
      ImageView camButton = rootView.findViewById(id);
      if (camButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.input_scroll;
      CustomVerticalScrollView inputScroll = rootView.findViewById(id);
      if (inputScroll == null) {
        break missingId;
      }

      id = R.id.load_messages_spinner;
      SpinnerView loadMessagesSpinner = rootView.findViewById(id);
      if (loadMessagesSpinner == null) {
        break missingId;
      }

      id = R.id.message_edittext;
      CustomEditText messageEdittext = rootView.findViewById(id);
      if (messageEdittext == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.post_button;
      CustomTextView postButton = rootView.findViewById(id);
      if (postButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Wraps the found title bar view in its own binding. This runs before the last lookup, so an
      // exception thrown here would come before a missing write_message_layout could be reported.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.write_message_layout;
      LinearLayout writeMessageLayout = rootView.findViewById(id);
      if (writeMessageLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new MessageFragmentBinding((RelativeLayout) rootView, camButton, inputScroll,
          loadMessagesSpinner, messageEdittext, postButton, recyclerview, binding_topBarLayout,
          writeMessageLayout);
    }
    // Only reached through a break. It reports the resource name of the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
