/*
 * Collects the user's password during onboarding sign-in and submits it through
 * continueOnboarding. The Next button is enabled only while the field is not blank. Next, or the
 * keyboard's Done action when Next is enabled, saves the password into the user credentials, shows
 * loading and continues. A 401 failure counts an attempt: the first two show a wrong-password
 * message, and from the third on a hint replaces the forgot button with a send-link button. Both
 * buttons clear the stored password and branch onboarding with code 210.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.FieldEditText;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class EnterPasswordFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.pw_edittext)
    FieldEditText mPwEditText;
    @BindView(R.id.error_textview)
    CustomTextView mErrorTextView;
    @BindView(R.id.forgot_button)
    CustomTextView mForgotButton;
    @BindView(R.id.send_email_link)
    CustomTextView mSendEmailLinkButton;
    @BindView(R.id.bottom_bar)
    BottomBarView mNavBar;

    /**
     * This counts 401 failures for the life of the fragment; editing the text does not reset it.
     */
    private int failedAttempts = 0;

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.enter_password_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mNavBar.setOnBackClickListener(EnterPasswordFragment::onBackClicked);
        mNavBar.setOnNextClickListener(this::onNextClicked);

        // Any edit clears the error state: the error text and send-link button are hidden and the
        // forgot button comes back. Next is re-enabled when the field is not blank.
        mPwEditText.getEditText().addAfterTextChangedWatcher(this::onPasswordTextChanged);
        mPwEditText.getEditText().setOnEditorActionListener(this::onEditorAction);

        Analytics.sendGAScreen("User Password");

        // After 500 ms, the field takes focus and the keyboard opens.
        runWithDelay(this::focusPasswordField, 500);

        return view;
    }

    private static void onBackClicked()
    {
        Timber.d("Back Button Clicked");
        Onboarding.pop();
    }

    private void onNextClicked()
    {
        Timber.d("Next Button Clicked");
        onNextButtonClicked();
    }

    private void onPasswordTextChanged(Editable editable)
    {
        mNavBar.enableNextButton(!mPwEditText.isBlank());
        ViewHelper.removeViews(mErrorTextView, mSendEmailLinkButton);
        ViewHelper.showViews(mForgotButton);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // Only the Done action is consumed, and only while Next is enabled. A blank field or
        // another action returns false, so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            if (mNavBar.isNextButtonEnabled())
            {
                Timber.d("Editor Done Clicked");
                onNextButtonClicked();
                handled = true;
            }
        }

        return handled;
    }

    private void focusPasswordField()
    {
        mPwEditText.acquireFocus();
        AppUtil.showKeyboard();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        AppUtil.hideKeyboard();
    }

    @Override
    public void onDestroyView()
    {
        mPwEditText.setOnEditorActionListener(null);

        super.onDestroyView();
    }
    //endregion

    //region ClickHandlers
    @OnClick({R.id.forgot_button, R.id.send_email_link})
    protected void sendEmailConfirm()
    {
        // The stored password is cleared before branching, so the other flow does not carry the
        // typed password.
        getUserCredentials().clearPassword();

        branchOnboarding(210);
    }
    //endregion

    //region Private Methods
    private void onNextButtonClicked()
    {
        AppUtil.hideKeyboard();

        mNavBar.showLoadingNextButton(true);
        // The current field text is copied into the shared credentials that continueOnboarding
        // submits.
        getUserCredentials().setPassword(mPwEditText.getText(), "");
        // On success only the loading state is removed; failures go to onPasswordError.
        continueOnboarding(this::hideNextButtonLoading, this::onPasswordError);
    }

    private void hideNextButtonLoading()
    {
        mNavBar.showLoadingNextButton(false);
    }

    private void onPasswordError(CommandError error)
    {
        mNavBar.showLoadingNextButton(false);
        // Only statuses 401 and 420 change the screen. Any other status just stops the loading
        // indicator.
        switch (error.getStatus())
        {
            case 401:
                // The pre-increment makes attempts 1 and 2 show the wrong-password text, and
                // attempt 3 and every later one show the hint with the send-link button.
                if (++failedAttempts < 3)
                {
                    mErrorTextView.setText(StringUtil.getString(R.string.error_password_wrong));
                }
                else
                {
                    mErrorTextView.setText(StringUtil.getString(R.string.forgot_password_hint));
                    ViewHelper.removeViews(mForgotButton);
                    ViewHelper.showViews(mSendEmailLinkButton);
                }

                ViewHelper.showViews(mErrorTextView);
                // Next stays disabled until the next edit re-enables it through the text watcher,
                // so the same password cannot be resent unchanged.
                mNavBar.enableNextButton(false);
                break;
            case 420:
                // A 420 failure shows the server's own message.
                mErrorTextView.setText(error.getMessage());
                ViewHelper.showViews(mErrorTextView);
                mNavBar.enableNextButton(false);
                break;
        }
    }
    //endregion
}
