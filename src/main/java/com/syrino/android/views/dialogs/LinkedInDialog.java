/*
 * Runs LinkedIn sign-in inside a web view dialog. onCreateView loads the authorization URL with a
 * random state that is kept in the arguments. The web view client watches for the callback link
 * and passes it to onCallback. onCallback checks the code and the state, then asks the presenter
 * to exchange the code for a token. Every outcome, including cancel, token and failure, ends in
 * finish, which reports only the first outcome and then dismisses.
 */
package com.syrino.android.views.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.databinding.SsoDialogBinding;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.LinkedInPresenter;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.utils.ViewHelper;

import java.util.UUID;

import timber.log.Timber;

/**
 * LinkedIn sign-in: the authorization page in a web view. When it redirects to the app's callback
 * link with a code (and the state this dialog sent), the code is exchanged for an access token.
 * Dismiss listeners get the outcome in the return intent: "result_success", and "result_token"
 * with "result_expires", or "result_failure" with the CommandError.
 */
public class LinkedInDialog extends MBDialog
{
    private static final String ARGUMENT_STATE = "state";

    private SsoDialogBinding mBinding;
    /**
     * Set by the first finish call, so a later result such as a cancel tap after a token arrives
     * is ignored.
     */
    private boolean mFinished;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mBinding = SsoDialogBinding.inflate(inflater, container, false);
        mUnbinder = Unbinder.EMPTY;

        mBinding.headerTitle.setText(R.string.sign_in_with_linkedin);
        // A cancel tap reports failure with no CommandError attached.
        mBinding.cancelButton.setOnClickListener(view -> finish(new Intent().putExtra("result_success", false)));

        WebView webView = mBinding.ssoWebView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The page can finish loading after the view is destroyed and mBinding is null, so
                // the null check avoids touching a cleared binding.
                if (mBinding != null)
                {
                    ViewHelper.removeViews(mBinding.headerRequestSpinner);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Callback URLs are never loaded in the web view; the dialog handles them itself.
                if (url != null && url.startsWith(AppConfig.getLinkedInCallbackLink()))
                {
                    onCallback(Uri.parse(url));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The first call creates the state, so the callback check later compares against the same
        // value.
        webView.loadUrl(LinkedInPresenter.getAuthorizationUrl(getState()));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mBinding = null;
    }

    private String getState()
    {
        // The state is created once per dialog and then kept in the arguments, so every later call
        // returns the same value.
        if (!hasArgumentSafe(ARGUMENT_STATE))
        {
            Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
            arguments.putString(ARGUMENT_STATE, UUID.randomUUID().toString());
            setArguments(arguments);
        }
        return getArgumentSafe(ARGUMENT_STATE, "");
    }

    private void onCallback(Uri uri)
    {
        // A callback without a code gets a null here and takes the failure path below.
        String code = uri.getQueryParameter("code");
        String state = uri.getQueryParameter(LinkedInPresenter.STATE_PARAM);

        // A callback with another state did not come from this request.
        if (code == null || !getState().equals(state))
        {
            Timber.d("LinkedIn callback without a code for this request: %s", uri.getQueryParameter("error"));
            onFailure(new CommandError(8, StringUtil.getString(R.string.error_linkedin_auth_failure)));
            return;
        }

        // The spinner shows again while the code is exchanged for a token.
        ViewHelper.showViews(mBinding.headerRequestSpinner);
        LinkedInPresenter.authenticate(this, code, this::onToken, this::onFailure);
    }

    private void onToken(String token, Long expiresIn)
    {
        finish(new Intent().putExtra("result_success", true)
                           .putExtra("result_token", token)
                           .putExtra("result_expires", expiresIn == null ? 0L : expiresIn));
    }

    private void onFailure(CommandError error)
    {
        finish(new Intent().putExtra("result_success", false)
                           .putExtra("result_failure", error));
    }

    /**
     * The first call records the result intent and dismisses the dialog; later calls do nothing.
     */
    private void finish(Intent result)
    {
        if (mFinished)
        {
            return;
        }
        mFinished = true;
        setReturnIntent(result);
        dismiss();
    }
}
