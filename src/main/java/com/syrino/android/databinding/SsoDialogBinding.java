/*
 * Binds the sso_dialog layout: a RelativeLayout root holding a header with a title, a cancel
 * button and a progress spinner, plus a WebView. Callers either inflate the layout or pass an
 * existing root to bind. Both paths end in bind, which collects the five views in a fixed order
 * and throws on the first one that is absent.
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

public final class SsoDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; every field below is this view or one of its descendants, because each is
   * found through findViewById on it.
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

  private SsoDialogBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView cancelButton,
      @NonNull RelativeLayout headerLayout, @NonNull ProgressBar headerRequestSpinner,
      @NonNull CustomTextView headerTitle, @NonNull WebView ssoWebView) {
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
  public static SsoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with false so that it returns the root itself. Attaching afterwards
    // through addView means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.sso_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoDialogBinding bind(@NonNull View rootView) {
    // The lookup order decides which ID is reported: if both header_layout and sso_web_view are
    // missing, the block is left at header_layout and that name goes into the message.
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

      // Unlike its siblings, this ID comes from com.syrino.workitdaily.R.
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

      // The root cast throws ClassCastException unless the root is a RelativeLayout.
      return new SsoDialogBinding((RelativeLayout) rootView, cancelButton, headerLayout,
          headerRequestSpinner, headerTitle, ssoWebView);
    }
    // id holds the ID of the failed lookup, converted here to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
