/*
 * Binds WebUiFragment's top bar, secondary header text and web view from an inflated layout into
 * its fields, and clears them on unbind. A second unbind throws IllegalStateException, because the
 * first call nulls target and the next call checks it.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

public class WebUiFragment_ViewBinding implements Unbinder
{
  private WebUiFragment target;

  public WebUiFragment_ViewBinding(WebUiFragment target, View source)
  {
    this.target = target;

    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    target.mSecondaryHeaderText = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.secondary_header_text, "field 'mSecondaryHeaderText'", CustomTextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind()
  {
    // Copying target into a local before nulling the field means the fragment's fields can still
    // be cleared after this binding has let go of it.
    WebUiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mSecondaryHeaderText = null;
    target.mWebView = null;
  }
}
