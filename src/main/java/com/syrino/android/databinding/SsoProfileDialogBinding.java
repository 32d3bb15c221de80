/*
 * Binds the sso_profile_dialog layout, which has the same RelativeLayout root and the same five
 * views as the layout bound by SsoDialogBinding: header, title, cancel button, progress spinner
 * and WebView. Inflating the layout and passing an existing root both lead to bind. bind finds
 * each view in turn and either builds the binding or throws, naming the first ID it did not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class SsoProfileDialogBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cancelButton;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ProgressBar headerRequestSpinner;

  @NonNull
  public final CustomTextView headerTitle;

  @NonNull
  public final WebView ssoWebView;

  private SsoProfileDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView cancelButton, @NonNull RelativeLayout headerLayout,
      @NonNull ProgressBar headerRequestSpinner, @NonNull CustomTextView headerTitle,
      @NonNull WebView ssoWebView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.headerLayout = headerLayout;
    this.headerRequestSpinner = headerRequestSpinner;
    this.headerTitle = headerTitle;
    this.ssoWebView = ssoWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoProfileDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoProfileDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the new root rather than parent, and bind must receive that
    // root. addView then runs only when attachToParent is true, and it needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.sso_profile_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoProfileDialogBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID into id first, so a null result leaves the failing ID behind; for
    // example, with cancel_button present and header_layout absent, the exception names
    // header_layout.
    int id;
    missingId: {
      id = R.id.cancel_button;
      CustomTextView cancelButton = (CustomTextView) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_request_spinner;
      ProgressBar headerRequestSpinner = (ProgressBar) rootView.findViewById(id);
      if (headerRequestSpinner == null) {
        break missingId;
      }

      // This ID is taken from com.syrino.workitdaily.R, not the local R class.
      id = com.syrino.workitdaily.R.id.header_title;
      CustomTextView headerTitle = (CustomTextView) rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.sso_web_view;
      WebView ssoWebView = (WebView) rootView.findViewById(id);
      if (ssoWebView == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the root is another type.
      return new SsoProfileDialogBinding((RelativeLayout) rootView, cancelButton, headerLayout,
          headerRequestSpinner, headerTitle, ssoWebView);
    }
    // Resolves the leftover numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
