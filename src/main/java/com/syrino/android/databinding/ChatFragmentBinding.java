/*
 * Binds the chat_fragment layout, whose RelativeLayout root holds a SpinnerView, a LinearLayout,
 * an MBRecyclerView and two child components. bind looks up each child by id in a fixed order. It
 * wraps the views under chat_button and top_bar_layout in their own binding classes, so callers
 * reach their children through chatButton and topBarLayout. Both inflate overloads finish through
 * bind, so either entry point applies the same checks.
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
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

public final class ChatFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Built with ComponentButtonBinding.bind from whatever view carries chat_button; the lookup is
   * untyped, so a view of any class under that id passes the null check.
   */
  @NonNull
  public final ComponentButtonBinding chatButton;

  @NonNull
  public final SpinnerView chatLoadingSpinner;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final MBRecyclerView recyclerview;

  @NonNull
  public final ComponentFixedTitleHeaderBinding topBarLayout;

  private ChatFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ComponentButtonBinding chatButton, @NonNull SpinnerView chatLoadingSpinner,
      @NonNull LinearLayout emptyLayout, @NonNull MBRecyclerView recyclerview,
      @NonNull ComponentFixedTitleHeaderBinding topBarLayout) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.chatLoadingSpinner = chatLoadingSpinner;
    this.emptyLayout = emptyLayout;
    this.recyclerview = recyclerview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached. With attachToParent true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each break jumps straight to the error code with id still holding the failed lookup. The
    // block ends in a return, so the code after it runs only on failure.
    missingId: {
      id = R.id.chat_button;
      View chatButton = rootView.findViewById(id);
      if (chatButton == null) {
        break missingId;
      }
      // The button binding is built before the later lookups, so an exception from
      // ComponentButtonBinding.bind comes out even if a later id is also missing.
      ComponentButtonBinding binding_chatButton = ComponentButtonBinding.bind(chatButton);

      id = R.id.chat_loading_spinner;
      SpinnerView chatLoadingSpinner = rootView.findViewById(id);
      if (chatLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      // This id and top_bar_layout's are taken from com.syrino.workitdaily.R, so the views in
      // the layout must carry those ids.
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
      // The header's nested bind is the last step before construction and runs only once every
      // other child has been found.
      ComponentFixedTitleHeaderBinding binding_topBarLayout = ComponentFixedTitleHeaderBinding.bind(topBarLayout);

      // The root is cast to RelativeLayout only here, after every lookup and both nested binds
      // have succeeded.
      return new ChatFragmentBinding((RelativeLayout) rootView, binding_chatButton, chatLoadingSpinner,
          emptyLayout, recyclerview, binding_topBarLayout);
    }
    // The message reads "Missing required view with ID: " followed by the resource name of the
    // first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
