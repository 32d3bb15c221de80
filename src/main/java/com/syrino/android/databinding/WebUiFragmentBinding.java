/*
 * Binds the web UI layout: a RelativeLayout root holding a secondary header text, an included top
 * bar exposed as its own nested binding, and a WebView. inflate builds the layout, optionally
 * attaches it to a parent, and passes the root to bind. bind resolves the three children in order
 * and throws, naming the first id that is not found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

@SuppressWarnings("unused")
public final class WebUiFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView secondaryHeaderText;

  /**
   * A nested binding over the included header view rather than the raw view, so its children are
   * reached through its own fields.
   */
  @NonNull
  public final ComponentFixedTitleHeaderBinding topBarLayout;

  @NonNull
  public final WebView webView;

  private WebUiFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView secondaryHeaderText,
      @NonNull ComponentFixedTitleHeaderBinding topBarLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.secondaryHeaderText = secondaryHeaderText;
    this.topBarLayout = topBarLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebUiFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebUiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false during inflation; when attachToParent is true, the root is added to
    // the parent by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.web_ui_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebUiFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks straight to the throw, with id holding the id that was not found.
    missingId: {
      id = R.id.secondary_header_text;
      CustomTextView secondaryHeaderText = rootView.findViewById(id);
      if (secondaryHeaderText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The top bar is wrapped in its nested binding as soon as it is found, before the web view
      // is looked up.
      ComponentFixedTitleHeaderBinding binding_topBarLayout = ComponentFixedTitleHeaderBinding.bind(topBarLayout);

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new WebUiFragmentBinding((RelativeLayout) rootView, secondaryHeaderText,
          binding_topBarLayout, webView);
    }
    // For example, a missing web view leaves its id in id, and the message ends with that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
