/*
 * Sign-up step that edits the first and last name and the avatar held in the shared user
 * credentials. onCreateView builds the screen through view binding, adjusts it for the current
 * flow and privacy setting, and fills the fields from the credentials. Name edits, through
 * watchers added in onResume and removed in onPause, keep the credentials and the next button in
 * step. The avatar tap, wired by the ButterKnife binding class, asks for camera permission, opens
 * the camera screen and then refills the fields. Changes in keyboard visibility hide or restore
 * the social and spacing views.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.databinding.SignUpNameFragmentBinding;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.CameraFragment;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.SingleInstanceNavigation;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.KeyboardHandler;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

/**
 * Sign up step for onboarding that collects the user's name and avatar,
 * with options to branch to sign in or to social sign up.
 */
@SingleInstanceNavigation
public class SignUpNameFragment extends BaseOnboardingLegacyFragment
{
    private SignUpNameFragmentBinding binding;

    /**
     * The flag is stored as a fragment argument and read in onCreateView, where a missing value
     * defaults to showing the back button.
     */
    public static SignUpNameFragment newInstance(boolean showBackButton)
    {
        SignUpNameFragment frag = new SignUpNameFragment();
        HackUtil.attachFragmentArg(frag, "show_back_button", showBackButton);
        return frag;
    }

    /**
     * Kept so that onPause can remove exactly the watchers onResume added; a fresh pair is created
     * on each resume.
     */
    private TextWatcher firstNameWatcher;
    private TextWatcher lastNameWatcher;

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtil.hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sign_up_name_fragment, container, false);
        // ButterKnife wires the avatar click to goToCamera, while the generated view binding is
        // used for everything else.
        mUnbinder = ButterKnife.bind(this, view);
        binding = SignUpNameFragmentBinding.bind(view);

        binding.bottomBar.setProgress(Onboarding.getProgress());
        binding.bottomBar.showBackButton(getArgumentSafe("show_back_button", true));
        binding.bottomBar.setOnBackClickListener(SignUpNameFragment::goBack);
        binding.bottomBar.setOnNextClickListener(this::continueNextStep);

        ViewHelper.setOnClickToViews(this::onSignInClicked, binding.titleLayout, binding.titleButton);

        // Flow 13 removes the sign-in link. Other flows show the community avatar only when
        // multiple communities are supported.
        if(getCurrentFlow() != 13)
        {
            if(Config.supportMultipleCommunities())
            {
                binding.networkAvatar.load(Community.intermediate().getAvatarUrl());
            }
        }
        else
        {
            ViewHelper.removeViews(binding.titleButton);
        }

        // In flow 20 the social buttons are removed here, and hideKeyboard keeps them hidden for
        // the same flow.
        if(getCurrentFlow() == 20)
        {
            binding.titleTextview.setText(StringUtil.getString(R.string.tell_us_name));
            ViewHelper.removeViews(binding.socialNetworksLayout);
        }
        else
        {
            binding.titleTextview.setText(StringUtil.getString(R.string.group_create_account));
        }

        // Turning off state saving keeps the platform from restoring old text over the values that
        // populateProfileFields reads from the credentials.
        binding.profileLayout.firstNameEdittext.getEditText().setSaveEnabled(false);
        binding.profileLayout.lastNameEdittext.getEditText().setSaveEnabled(false);
        populateProfileFields();
        // Called directly because the watchers are not attached until onResume; this brings the
        // next button and the stored names in line with the filled fields.
        onTextChanged();

        ColorPainter.paint(binding.googleButton.getRoot().getBackground(), R.color.white);
        ViewKt.setHorizontalMargin(binding.googleButton.getRoot(), ViewHelper.getDimen(R.dimen.pixel_20dp));
        binding.googleButton.socialButtonText.setText(StringUtil.getString(R.string.continue_with_google));
        binding.googleButton.socialButtonIcon.setImageResource(R.drawable.googleg_standard_color_18);

        ViewHelper.setOnClickToViews(this::onGoogleSignUpClicked, binding.googleButton.getRoot());

        ColorPainter.paint(binding.fbButton.getRoot().getBackground(), R.color.white);
        ViewKt.setHorizontalMargin(binding.fbButton.getRoot(), ViewHelper.getDimen(R.dimen.pixel_20dp));
        binding.fbButton.socialButtonText.setText(StringUtil.getString(R.string.continue_with_facebook));
        binding.fbButton.socialButtonIcon.setImageResource(R.drawable.com_facebook_button_icon);
        ColorPainter.paint(binding.fbButton.socialButtonIcon, R.color.com_facebook_blue);

        ViewHelper.setOnClickToViews(this::onFacebookSignUpClicked, binding.fbButton.getRoot());

        ColorPainter.paint(binding.linkedinButton.getRoot().getBackground(), R.color.white);
        ViewKt.setHorizontalMargin(binding.linkedinButton.getRoot(), ViewHelper.getDimen(R.dimen.pixel_20dp));
        binding.linkedinButton.socialButtonText.setText(StringUtil.getString(R.string.continue_with_linkedin));
        binding.linkedinButton.socialButtonIcon.setImageResource(R.drawable.linkedin_login_54);
        ColorPainter.paint(binding.linkedinButton.socialButtonIcon, R.color.linkedin_branding);

        ViewHelper.setOnClickToViews(this::onLinkedInSignUpClicked, binding.linkedinButton.getRoot());

        //for strict privacy setting need hide terms and conditions
        if(AppConfig.hasStrictPrivacy())
        {
            ViewHelper.removeViews(binding.termsLayout);
        }
        else
        {
            binding.termsTextview.setTextAsHtml(Community.intermediate().buildShortTermsText(true),true);
            binding.termsTextview.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Show a one-time alert when signing up in a public community with a single saved network
        if(Config.supportMultipleCommunities() && AppConfig.getSavedNetworksCount() == 1 &&
            Community.intermediate().isPublic() &&
            !SharedPrefUtil.getBoolean("pref_showed_new_community_alert", false))
        {
            // The flag is written before the dialog is shown, so the alert appears at most once
            // even if this view is rebuilt.
            SharedPrefUtil.putBoolean("pref_showed_new_community_alert", true);
            DialogUtil.showInfo(StringUtil.getStringTemplate(R.string.new_community_alert_title_template),
                                StringUtil.getString(R.string.new_community_description));
        }

        Analytics.sendGAScreen("User Info");
        if(getCurrentFlow() != 13)
        {
            Analytics.sendEvent("viewed member_funnel",
                                "view",
                                "member_funnel",
                                "sign_up_names");
        }

        return view;
    }

    private static void goBack()
    {
        Timber.d("Back Button Pressed");
        Onboarding.pop();
    }

    private void continueNextStep()
    {
        Timber.d("Continuing Onboarding...");
        continueOnboarding();
    }

    private void onSignInClicked(View view)
    {
        Timber.d("Branching from Sign Up to Sign In");
        branchOnboarding(200);
    }

    private void onGoogleSignUpClicked(View view)
    {
        Timber.d("Branching to Sign Up Google (Button Click)");
        branchOnboarding(104);
    }

    private void onFacebookSignUpClicked(View view)
    {
        Timber.d("Branching to Sign Up Facebook (Button Click)");
        branchOnboarding(102);
    }

    private void onLinkedInSignUpClicked(View view)
    {
        Timber.d("Branching to Sign Up LinkedIn (Button Click)");
        branchOnboarding(103);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Attached here and removed in onPause, so the same listener is never added twice across
        // resumes.
        firstNameWatcher = binding.profileLayout.firstNameEdittext.getEditText().addAfterTextChangedWatcher(this::onFirstNameChanged);
        lastNameWatcher = binding.profileLayout.lastNameEdittext.getEditText().addAfterTextChangedWatcher(this::onLastNameChanged);

        KeyboardHandler.bindKeyboardListener(binding.getRoot(), this, this::onKeyboardVisibilityChanged);
    }

    private void onFirstNameChanged(Editable editable)
    {
        onTextChanged();
    }

    private void onLastNameChanged(Editable editable)
    {
        onTextChanged();
    }

    private void onKeyboardVisibilityChanged(Boolean isShown)
    {
        if(isShown)
        {
            // The layout change is queued through the title view rather than applied inside the
            // visibility callback.
            ViewHelper.viewPost(binding.titleTextview, this::onKeyboardShown);
        }
        else
        {
            ViewHelper.viewPost(binding.titleTextview, this::onKeyboardHidden);
        }
    }

    private void onKeyboardShown()
    {
        showKeyboard();
    }

    private void onKeyboardHidden()
    {
        hideKeyboard();
    }

    @Override
    public void onPause()
    {
        binding.profileLayout.firstNameEdittext.getEditText().removeTextChangedListener(firstNameWatcher);
        binding.profileLayout.lastNameEdittext.getEditText().removeTextChangedListener(lastNameWatcher);

        super.onPause();
    }

    @Override
    protected void onUpdateFragmentView(Intent data)
    {
        super.onUpdateFragmentView(data);
        // Refills the fields from the credentials whenever this fragment is updated with a result.
        populateProfileFields();
    }

    @OnClick(R.id.avatar_image_view)
    protected void goToCamera()
    {
        // Only a granted camera permission leads on to the camera screen; a denial does nothing.
        DevicePermissionHandler.handlePermission(this::onCameraPermissionResult,
            new DevicePermissionHandler.Permission[]{DevicePermissionHandler.Permission.CAMERA});
    }

    private void onCameraPermissionResult(Boolean result)
    {
        if(!result) return;

        FragmentNavigator.showFragment(CameraFragment.createForOnboarding(), this::onCameraResult);
    }

    private void onCameraResult(Intent data)
    {
        // Rereads the credentials so that any avatar now stored there is shown; the intent itself
        // is not used.
        populateProfileFields();
    }

    private void populateProfileFields()
    {
        // Missing names become empty strings, so old text is not left in place.
        binding.profileLayout.firstNameEdittext.setText(getUserCredentials().hasFirstName() ? getUserCredentials().getFirstName() : "");
        binding.profileLayout.lastNameEdittext.setText(getUserCredentials().hasLastName() ? getUserCredentials().getLastName() : "");

        if(getUserCredentials().hasAvatarBitmap())
        {
            // The white tint from the empty-avatar case is cleared first so it does not cover the
            // photo.
            binding.profileLayout.avatarImageView.setColorFilter(null);
            binding.profileLayout.avatarImageView.setImageBitmap(getUserCredentials().getAvatarBitmap());
        }
        else
        {
            ColorPainter.paint(binding.profileLayout.avatarImageView, R.color.white);
        }
    }

    private void showKeyboard()
    {
        // Only removes the social buttons and the top spacer, to make room while the keyboard is
        // shown.
        ViewHelper.removeViews(binding.socialNetworksLayout);
        ViewHelper.removeViews(binding.infoTopSpace);
    }

    private void hideKeyboard()
    {
        ViewHelper.showViews(binding.infoTopSpace);

        // Flow 20 removed the social buttons in onCreateView, so they are not brought back here.
        if(getCurrentFlow() != 20)
        {
            ViewHelper.showViews(binding.socialNetworksLayout);
        }
    }

    private void onTextChanged()
    {
        // While a submission is loading, edits neither re-enable the button nor change the stored
        // names.
        if(binding.bottomBar.isNextButtonLoading()) return;

        // Both names must be non-blank. The trimmed texts are stored on every call, even when the
        // button ends up disabled.
        binding.bottomBar.enableNextButton(!binding.profileLayout.firstNameEdittext.isBlank() && !binding.profileLayout.lastNameEdittext.isBlank());
        getUserCredentials().setName(binding.profileLayout.firstNameEdittext.getTrimmedText(),
                                     binding.profileLayout.lastNameEdittext.getTrimmedText());
    }
}
