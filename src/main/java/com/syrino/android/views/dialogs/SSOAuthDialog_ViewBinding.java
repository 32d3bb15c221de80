/*
 * Binds SSOAuthDialog's three view fields and its cancel click to views found under the given root
 * view, and clears them again on unbind. Each lookup is required, so a layout missing one of these
 * ids fails during construction. unbind may run only once: a second call throws
 * IllegalStateException because target is already null.
 */
package com.syrino.android.views.dialogs;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SSOAuthDialog_ViewBinding implements Unbinder
{
    private SSOAuthDialog target;

    private View cancelButton;

    @UiThread
    public SSOAuthDialog_ViewBinding(final SSOAuthDialog target, View source)
    {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.sso_web_view, "field 'mWebView'", WebView.class);
        target.mHeaderSpinner = Utils.findRequiredViewAsType(source, R.id.header_request_spinner, "field 'mHeaderSpinner'", ProgressBar.class);
        target.mHeaderTitle = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.header_title, "field 'mHeaderTitle'", CustomTextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
        cancelButton = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap runs cancel
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SSOAuthDialog target = this.target;
        // target doubles as the unbound flag, so unbinding twice fails at once instead of silently
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mHeaderSpinner = null;
        target.mHeaderTitle = null;

        // Clearing the listener drops its hold on the dialog, since the anonymous listener
        // captures target.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
