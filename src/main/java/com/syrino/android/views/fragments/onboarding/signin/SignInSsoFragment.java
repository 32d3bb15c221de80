/*
 * Offers single-sign-on sign-in for the community being joined, with a link to the provider's
 * sign-up when the community has a registration URL. create stores whether a back button should
 * show as a fragment argument, which onCreateView reads with a default of false. Sign In shows
 * loading on the nav bar and calls continueOnboarding, and the loading state is removed when the
 * callback arrives, whatever the result. Sign Up branches onboarding with code 101.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.SingleInstanceNavigation;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@SingleInstanceNavigation
public class SignInSsoFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.bottom_bar)
    BottomBarView mNavBar;
    @BindView(R.id.sso_sign_in_button)
    CustomTextView mSSOSignInButton;
    @BindView(R.id.sso_sign_in_textview)
    CustomTextView mSSOSignInTitleTextView;
    @BindView(R.id.sso_sign_up_layout)
    LinearLayout mSSOSignUpLayout;
    @BindView(R.id.sso_no_account_textview)
    CustomTextView mSSONoAccountTextView;
    @BindView(R.id.sso_sign_up_button)
    CustomTextView mSSOSignUpButton;

    /**
     * An instance made with the plain constructor has no "show_back_button" argument, so its back
     * button stays hidden.
     */
    public static SignInSsoFragment create(boolean showBackButton)
    {
        SignInSsoFragment fragment = new SignInSsoFragment();
        HackUtil.attachFragmentArg(fragment, "show_back_button", showBackButton);

        return fragment;
    }

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sign_in_sso_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The progress bar reflects the overall onboarding position.
        mNavBar.setProgress(Onboarding.getProgress());
        // Next is hidden because the SSO button drives this step.
        mNavBar.showNextButton(false);
        mNavBar.showBackButton(getArgumentSafe("show_back_button", false));
        mNavBar.setOnBackClickListener(SignInSsoFragment::onBackClicked);

        // The title names the SSO provider of the community being signed in to, the intermediate
        // one (the current one when none is set), as sign-up visibility below checks it.
        mSSOSignInTitleTextView.setText(StringUtil.getStringTemplate(R.string.sign_in_with_sso_template, Community.intermediate(true).getSSOName()));

        // The template is filled with no arguments.
        mSSONoAccountTextView.setText(StringUtil.getStringTemplate(R.string.no_sso_account_template));

        // The sign-in button's background drawable is tinted white_alpha15.
        ColorPainter.paint(mSSOSignInButton.getBackground(), R.color.white_alpha15);
        ViewHelper.setOnClickToViews(this::onSignInClicked, mSSOSignInButton);

        // The sign-up section shows only when the community has an SSO registration URL. This
        // check calls Community.intermediate() without the true argument that the title passes.
        ViewHelper.toggleViews(Community.intermediate().hasSSORegistrationUrl(), mSSOSignUpLayout);
        ViewHelper.setOnClickToViews(this::onSignUpClicked, mSSOSignUpButton);

        return view;
    }

    private static void onBackClicked()
    {
        Timber.d("Back Button Clicked");
        // The keyboard is hidden before popping the step.
        AppUtil.hideKeyboard();
        Onboarding.pop();
    }

    private void onSignInClicked(View view)
    {
        Timber.d("Sign In Button Clicked");
        startSsoSignIn();
    }

    private void onSignUpClicked(View view)
    {
        Timber.d("Sign Up Button Clicked");
        branchToSsoSignUp();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        AppUtil.hideKeyboard();
    }
    //endregion

    //region Private Methods
    private void startSsoSignIn()
    {
        mNavBar.showLoadingNextButton(true);
        continueOnboarding(this::onSsoSignInDone);
    }

    private void onSsoSignInDone(Boolean success)
    {
        // The success flag is ignored: loading is removed after both success and failure.
        mNavBar.showLoadingNextButton(false);
    }

    private void branchToSsoSignUp()
    {
        Timber.d("Branching to SSO Sign Up Flow");
        // Sign-up continues in another branch of onboarding selected by code 101.
        branchOnboarding(101);
    }
    //endregion
}
