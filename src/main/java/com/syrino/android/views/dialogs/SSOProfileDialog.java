/*
 * Shows the current user's SSO profile URL in a WebView. When UrlUtil says the URL needs a mobile
 * user access token, one is fetched first and written into the URL. The header spinner shows while
 * loading and goes when a page finishes. A failed or empty token shows an error and dismisses the
 * dialog. Every dismissal, whether by cancel, error or otherwise, refreshes the current user. The
 * binding lives from onCreateView until onDestroyView.
 */
package com.syrino.android.views.dialogs;

import android.content.DialogInterface;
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
import com.syrino.android.databinding.SsoProfileDialogBinding;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MobileAccessToken;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.NetworkUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

/**
 * Shows the user's profile page at the single sign-on provider, where an SSO member edits the
 * profile (or the email) that the network takes from it. The user is fetched again when the
 * dialog closes, so the changes show in the app.
 */
public class SSOProfileDialog extends MBDialog
{
    /**
     * When this argument is missing, the dialog behaves as the edit-profile variant.
     */
    private static final String ARGUMENT_EDIT_PROFILE = "edit_profile";

    private SsoProfileDialogBinding mBinding;

    /**
     * @param editProfile true to edit the profile, false to update the email.
     */
    public static SSOProfileDialog create(boolean editProfile)
    {
        SSOProfileDialog dialog = new SSOProfileDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENT_EDIT_PROFILE, editProfile);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mBinding = SsoProfileDialogBinding.inflate(inflater, container, false);
        mUnbinder = Unbinder.EMPTY;

        // Only the header title depends on the mode. The same ssoProfileUrl is loaded in both
        // cases.
        mBinding.headerTitle.setText(getArgumentSafe(ARGUMENT_EDIT_PROFILE, true) ? R.string.edit_profile : R.string.update_email);
        mBinding.cancelButton.setOnClickListener(view -> dismiss());

        WebView webView = mBinding.ssoWebView;
        // JavaScript and DOM storage are turned on for the provider's page, and its user agent is
        // set through NetworkUtil.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        NetworkUtil.setWebUIUserAgent(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // A page can finish after onDestroyView has nulled the binding. The check skips
                // the spinner in that case.
                if (mBinding != null)
                {
                    ViewHelper.removeViews(mBinding.headerRequestSpinner);
                }
            }
        });

        loadProfilePage();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        // The refresh has empty callbacks and runs before super.onDismiss. The app's copy of the
        // user is reloaded whatever way the dialog closes.
        User.current().refresh(RxUtil.getEmptyAction(), RxUtil.getEmptyConsumer());
        super.onDismiss(dialog);
    }

    private void loadProfilePage()
    {
        String url = User.current().getData().ssoProfileUrl;
        ViewHelper.showViews(mBinding.headerRequestSpinner);

        // Only URLs that UrlUtil marks as needing the token wait for a network request. Any other
        // URL loads at once.
        if (UrlUtil.requiresMuat(url))
        {
            // The token request is tied to this dialog as its SubscriptionHandler. The lambda
            // captures url, so the placeholder is filled in the same URL that was checked.
            NetworkPresenter.getMobileUserAccessToken(this, token -> onTokenReceived(url, token), this::onTokenError);
        }
        else
        {
            mBinding.ssoWebView.loadUrl(url);
        }
    }

    private void onTokenReceived(String url, MobileAccessToken token)
    {
        // A null or empty token is handled like a request failure, with a null CommandError.
        if (token == null || token.isEmpty())
        {
            Timber.e("Server sent an empty Mobile Access Token");
            onTokenError(null);
            return;
        }
        // The token's string is put into the URL's placeholder, and the filled URL is then loaded.
        mBinding.ssoWebView.loadUrl(UrlUtil.fillPlaceholderMuat(url, token.tokenString));
    }

    private void onTokenError(CommandError error)
    {
        DialogHelper.showErrorDialog(error);
        // Dismissing after the error still triggers the user refresh in onDismiss.
        dismiss();
    }
}
