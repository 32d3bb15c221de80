/*
 * Dialog that loads a single sign-on page in a WebView and reports the outcome to dismiss
 * listeners through the return Intent. create stores the title and url as arguments, and
 * onCreateView reads them back, sets up the page and slides the view in. setupWebView watches each
 * navigation: the first URL carrying the muat query value is stored as a RESULT_SUCCESS intent
 * with the URL under LINK and the dialog closes, while the cancel button stores RESULT_CANCEL.
 * Callers read the result with isSuccessfulResult and parseMuatToken, and every dismiss() here
 * plays the slide-out animation before MBDialog's dismiss runs.
 */
package com.syrino.android.views.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.NetworkUtil;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;

import timber.log.Timber;

public class SSOAuthDialog extends MBDialog
{
    public static final String LINK = "link";
    public static final String RESULT = "result";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    @BindView(R.id.sso_web_view)
    WebView mWebView;
    @BindView(R.id.header_request_spinner)
    ProgressBar mHeaderSpinner;
    @BindView(com.syrino.workitdaily.R.id.header_title)
    CustomTextView mHeaderTitle;

    private View mView;

    public static SSOAuthDialog create(String title, String url)
    {
        SSOAuthDialog dialog = new SSOAuthDialog();

        // The keys "title" and "url" must match the getArgumentSafe reads in onCreateView.
        HackUtil.attachDialogArgs(dialog, HackUtil.createMap(new String[]{"title", "url"}, new Serializable[]{title, url}));

        return dialog;
    }

    public static boolean isSuccessfulResult(Intent intent)
    {
        // A null intent or a missing RESULT extra counts as failure, since the extra defaults to
        // RESULT_ERROR.
        return intent != null && intent.getIntExtra(RESULT, RESULT_ERROR) == RESULT_SUCCESS;
    }

    public static String parseMuatToken(Intent intent)
    {
        // Returns "" unless the result was a success; a missing LINK extra becomes a non-null
        // string before the value is extracted.
        return isSuccessfulResult(intent) ?
            UrlUtil.extractMuatQueryValue(StringUtil.getNonNullString(intent.getStringExtra(LINK)))
                : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.sso_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        // With a "" default, an absent argument or a stored value of another type yields "",
        // because String is final and fails getArgumentSafe's type check.
        mHeaderTitle.setText(getArgumentSafe("title", ""));
        ColorPainter.paintLoadingProgressBar(mHeaderSpinner, R.color.grey_7);
        // The client is installed before loadUrl, so the first navigation is already watched.
        setupWebView();
        String url = getArgumentSafe("url", "");
        Timber.d("Loading SSO Auth Url: %s", url);
        mWebView.loadUrl(url);

        // Hides the root first and then runs the slide-in animation over 200 ms.
        ViewHelper.hideViews(mView);
        AnimationHelper.runAnimation(mView, SSOAuthDialog::onSlideInEnd, R.anim.slide_in_bottom, 200L);

        return mView;
    }

    private static void onSlideInEnd()
    {

    }
    @Override
    public void dismiss()
    {
        // Every dismiss, including the one after a successful sign-in, waits for the 200 ms
        // slide-out before closing.
        AnimationHelper.runAnimation(mView, this::dismissAfterAnimation, R.anim.slide_out_bottom, 200L);
    }

    private void dismissAfterAnimation()
    {
        // Goes to MBDialog.dismiss, so the close still passes through the back handler and the
        // mEnableDismiss check.
        super.dismiss();
    }

    public void setTitle(String title)
    {
        mHeaderTitle.setText(title);
    }

    @OnClick({R.id.cancel_button })
    protected void cancel()
    {
        // RESULT_CANCEL is stored before closing, so dismiss listeners see it in onDismiss.
        Intent intent = new Intent();
        intent.putExtra(RESULT, RESULT_CANCEL);
        setReturnIntent(intent);
        dismiss();
    }

    private void showSpinner()
    {
        ViewHelper.showViews(mHeaderSpinner);
    }

    private void hideSpinner()
    {
        // Removes the spinner, where showSpinner only shows it.
        ViewHelper.removeViews(mHeaderSpinner);
    }

    private void setupWebView()
    {
        showSpinner();

        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                hideSpinner();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                // the auth token travels in the URL, so it is kept out of the log
                Timber.d("URL Override: %s", UrlUtil.containsMuatQueryValue(url) ? "[redacted]" : url);
                // Returning true keeps the WebView from loading the callback URL and closes the
                // dialog with that URL stored; any other URL falls back to the default handling
                // and loads normally.
                if (UrlUtil.containsMuatQueryValue(url))
                {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT, RESULT_SUCCESS);
                    intent.putExtra(LINK, url);
                    setReturnIntent(intent);
                    dismiss();
                    return true;
                }
                else
                    return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        NetworkUtil.setWebUIUserAgent(mWebView);
    }
}
