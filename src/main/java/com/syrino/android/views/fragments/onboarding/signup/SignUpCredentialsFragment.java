/*
 * Collects an email and two password entries for sign-up, checks them when the next button is
 * pressed, and passes them to the onboarding flow. Every field handler calls updateNextButton,
 * which enables the button only when all three fields are filled and the two passwords match.
 * onNextButtonClicked then checks, in order, the email format, the minimum length, the server
 * strength rating and the confirmation, and stops at the first failure with an error and a
 * disabled button. Password edits go into passwordInputSubject, which onResume debounces into
 * ratePassword calls and onPause disposes; the result is kept in passwordStrength for the
 * weak-password check. Input that passes is submitted directly, or after a terms popup when strict
 * privacy is on.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.EditModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.PasswordStrengthData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.EditComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.fragments.settings.StrictPrivacyPopup;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
import static android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;

public class SignUpCredentialsFragment extends BaseOnboardingFragment
{
    private EditComponent emailField;
    private EditComponent passwordField;
    private EditComponent confirmPasswordField;

    private BottomBarView mNavBar;

    /**
     * Latest server rating for the current password. It is set to null whenever a new rating is
     * requested and stays null on error; only a non-null rating with reject set blocks submission.
     */
    private PasswordStrengthData passwordStrength;
    /**
     * Fed by onPasswordTextChanged with each new password text.
     */
    private PublishSubject<String> passwordInputSubject = PublishSubject.create();
    /**
     * Created in onResume and disposed in onPause, so at most one debounced pipeline is live at a
     * time.
     */
    private Disposable passwordStrengthSubscription;

    //region Lifecycle
    @Override
    protected void onNextButtonClicked()
    {
        super.onNextButtonClicked();
        // Guards callers such as the confirm field's Done action, which reach here even when
        // updateNextButton has just disabled the button.
        if(!mNavBar.isNextButtonEnabled()) return;

        // Errors from an earlier attempt are cleared and the error click handler is removed first,
        // so only the check that fails this time shows a message.
        emailField.getModel().clearErrorText().markDirty();
        passwordField.getModel().clearErrorText().markDirty();
        passwordField.setOnErrorClickHandler(null);

        AppUtil.hideKeyboard();

        if(!StringUtil.isValidEmailAddress(emailField.getInputText()))
        {
            Timber.d("Invalid Email Address");
            emailField.getModel()
                .setErrorText(R.string.error_email_invalid)
                .markDirty();
            renderAndPopulate();

            mNavBar.enableNextButton(false);
            return;
        }

        // For example, with a minimum of 8, a 7-character password stops here and the message
        // template is filled with 8.
        int minPasswordLength = AppConfig.getMinimumPasswordLength();
        final boolean validPassword = passwordField.getInputText().length() >= minPasswordLength;

        if(!validPassword)
        {
            Timber.d("Invalid Password Length");
            passwordField.getModel()
                .setErrorText(StringUtil.getStringTemplate(R.string.error_password_short_template, minPasswordLength));
            passwordField.getModel().markDirty();
            renderAndPopulate();

            mNavBar.enableNextButton(false);
            return;
        }

        // A null rating, as while a request is pending or after it failed, lets submission go on.
        // Only a returned rejection blocks it, and tapping that error opens the strong-password
        // hints.
        if(passwordStrength != null && passwordStrength.reject)
        {
            Timber.d("Password Too Weak");
            passwordField.setOnErrorClickHandler(SignUpCredentialsFragment::showStrongPasswordDialog);
            passwordField.getModel()
                .setErrorText(R.string.error_password_weak)
                .markDirty();
            renderAndPopulate();

            mNavBar.enableNextButton(false);
            return;
        }

        // StringUtils.equals treats two nulls as equal. The mismatch message is attached to the
        // password field, not the confirm field.
        if(!StringUtils.equals(passwordField.getInputText(), confirmPasswordField.getInputText()))
        {
            Timber.d("Password Confirm Mismatch");
            passwordField.getModel()
                .setErrorText(R.string.error_password_mismatch)
                .markDirty();
            renderAndPopulate();

            mNavBar.enableNextButton(false);
            return;
        }

        // The spinner stays on until the popup is declined or the onboarding call finishes; each
        // of these turns it off.
        mNavBar.showLoadingNextButton(true);

        //if we have strict privacy setting we need to show Tos popup before go to next step
        if(AppConfig.hasStrictPrivacy())
        {
            // The popup's result intent is delivered to handleTosResult.
            FragmentNavigator.showFragment(StrictPrivacyPopup.create(1),
                                            this::handleTosResult);
        }
        else
        {
            submitCredentials();
        }
    }

    /**
     * The component is taken only to match the error-click handler signature; the hint text comes
     * from the current community.
     */
    private static void showStrongPasswordDialog(EditComponent component)
    {
        new SmallDialog.SmallDialogBuilder()
            .withTitle(R.string.creating_strong_password)
            .withSubtitle(Community.intermediate().getPasswordStrengthHint())
            .withSubtitleAlignment(Gravity.LEFT)
            .withGutter(new ActionWithTitle(R.string.okay))
            .show();
    }

    private void handleTosResult(Intent data)
    {
        // A missing extra counts as declined, which only stops the spinner and leaves the user on
        // this step.
        if (data.getBooleanExtra("Key::accepted_tos", false))
        {
            submitCredentials();
        }
        else
        {
            mNavBar.showLoadingNextButton(false);
        }
    }

    @Override
    public void onSetupComponents()
    {
        // The nav bar must be fetched here, before any field handler runs, because every handler
        // reaches it through updateNextButton.
        mNavBar = getFooterNavBar();
        mNavBar.setProgress(Onboarding.getProgress());
        mNavBar.showBackButton(true);
        mNavBar.setNextButtonText(R.string.create_account);

        addBodyComponent(DividerComponent.spaceDivider20dp());

        addBodyComponent(TextComponent.create(R.string.add_your_email_and_password, 2097184));

        addBodyComponent(DividerComponent.spaceDivider20dp());

        emailField = new EditComponent(new EditModel());
        emailField.setStyle(0);
        emailField.setInputStyle(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setImeOptions(IME_ACTION_NEXT);
        emailField.setEditorActionHandler(this::onEmailEditorAction);
        emailField.setTextChangeHandler(this::onEmailTextChanged);
        emailField.setOnClickListener(this::onEmailClicked);
        emailField.getModel()
                  .setHintText(R.string.email_lowercase)
                  .setInputLimit(254);
        // Restores the email kept in the credentials, which onEmailTextChanged updates on every
        // change; both password fields start empty.
        emailField.getModel().setInputText(getUserCredentials().getEmail());
        addBodyComponent(emailField);

        passwordField = new EditComponent(new EditModel());
        passwordField.setStyle(0);
        passwordField.setInputStyle(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setImeOptions(IME_ACTION_NEXT);
        // Auto-trim is off for both password fields, so leading and trailing spaces count toward
        // length, rating and matching.
        passwordField.setAutoTrim(false);
        passwordField.setEditorActionHandler(this::onPasswordEditorAction);
        passwordField.setTextChangeHandler(this::onPasswordTextChanged);
        passwordField.setOnClickListener(this::onPasswordClicked);
        passwordField.getModel().setHintText(R.string.password_lowercase);
        addBodyComponent(passwordField);

        confirmPasswordField = new EditComponent(new EditModel());
        confirmPasswordField.setStyle(0);
        confirmPasswordField.setInputStyle(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordField.setImeOptions(IME_ACTION_DONE);
        confirmPasswordField.setAutoTrim(false);
        confirmPasswordField.setEditorActionHandler(this::onConfirmEditorAction);
        confirmPasswordField.setTextChangeHandler(this::onConfirmTextChanged);
        confirmPasswordField.setOnClickListener(this::onConfirmClicked);
        confirmPasswordField.getModel().setHintText(R.string.confirm_password_lowercase);
        addBodyComponent(confirmPasswordField);

        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_15dp), ViewHelper.getDimen(R.dimen.pixel_15dp), null,
                        null);

        Analytics.sendGAScreen("Email Sign Up");
        if(getCurrentFlow() != 13)
        {
            Analytics.sendEvent("viewed member_funnel",
                                "view",
                                "member_funnel",
                                "sign_up_email");
        }
        // Focus and the keyboard are requested 500 ms later rather than during setup.
        runWithDelay(this::focusEmailField, 500L);
    }
    //endregion

    //region Fields
    private Boolean onEmailEditorAction(EditComponent textView, Integer actionId, KeyEvent event)
    {
        // Moves focus to the password field instead of letting the default Next action run; any
        // other action is left unconsumed.
        if(actionId == IME_ACTION_NEXT)
        {
            updateNextButton();
            passwordField.requestFocus();
            return true;
        }
        return false;
    }

    private void onEmailTextChanged(EditComponent view, String text)
    {
        // Stored on every change so the credentials hold the current email even if the user leaves
        // without submitting.
        getUserCredentials().setEmail(emailField.getInputText());
        updateNextButton();
    }

    private void onEmailClicked(EditComponent editText)
    {
        updateNextButton();
    }

    private Boolean onPasswordEditorAction(EditComponent textView, Integer actionId, KeyEvent event)
    {
        if(actionId == IME_ACTION_NEXT)
        {
            updateNextButton();
            confirmPasswordField.requestFocus();
            return true;
        }
        return false;
    }

    private void onPasswordTextChanged(EditComponent view, String text)
    {
        updateNextButton();
        // The raw text goes to the subject, and a rating request follows only after 500 ms without
        // further edits.
        passwordInputSubject.onNext(text);
    }

    private void onPasswordClicked(EditComponent editText)
    {
        updateNextButton();
    }

    private Boolean onConfirmEditorAction(EditComponent textView, Integer actionId, KeyEvent event)
    {
        // Done on the last field acts like pressing the next button, after its enabled state has
        // been refreshed.
        if(actionId == IME_ACTION_DONE)
        {
            updateNextButton();
            onNextButtonClicked();
            return true;
        }
        return false;
    }

    private void onConfirmTextChanged(EditComponent view, String text)
    {
        updateNextButton();
    }

    private void onConfirmClicked(EditComponent editText)
    {
        updateNextButton();
    }

    private void focusEmailField()
    {
        emailField.requestFocus();
        AppUtil.showKeyboard();
    }
    //endregion

    //region Password Strength
    @Override
    public void onResume()
    {
        super.onResume();

        // A rating is requested 500 ms after the last edit, on the main thread, since the request
        // reads the fields. Edits made while paused are not replayed, because a PublishSubject
        // keeps nothing for later subscribers.
        passwordStrengthSubscription = passwordInputSubject
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(this::onPasswordDebounced);
    }

    /**
     * The emitted text is ignored because requestPasswordStrength rereads the field, so the rating
     * uses the current input.
     */
    private void onPasswordDebounced(String password)
    {
        requestPasswordStrength();
    }

    @Override
    public void onPause()
    {
        // Disposing drops any pending debounced emission, so no rating request fires while paused.
        if(passwordStrengthSubscription != null && !passwordStrengthSubscription.isDisposed())
        {
            passwordStrengthSubscription.dispose();
        }

        super.onPause();
    }
    //endregion

    //region Internal
    private void updateNextButton()
    {
        // Example: with the email filled, password "abc12345" and confirm "abc1234", this gives
        // false because the strings differ. The raw texts are compared, so trailing spaces matter.
        boolean nextEnabled = !emailField.isEmpty() &&
                              !passwordField.isEmpty() &&
                              !confirmPasswordField.isEmpty() &&
                              passwordField.getInputText().equals(confirmPasswordField.getInputText());

        mNavBar.enableNextButton(nextEnabled);
    }

    private void requestPasswordStrength()
    {
        String password = passwordField.getInputText();
        // Clearing the old rating first means that a rating for an earlier password cannot reject
        // the new one while this request is out.
        passwordStrength = null;

        // The email is sent along with the password. The password captured here goes to the result
        // handler for the staleness check.
        NetworkPresenter.ratePassword(this,
            emailField.getInputText(),
            password,
            data -> onPasswordStrengthResult(password, data),
            this::onPasswordStrengthError);
    }

    private void onPasswordStrengthResult(String password, PasswordStrengthData data)
    {
        // If the password produced for this result no longer matches the current
        // password entry (e.g. if the user modified it while we were retrieving),
        // don't store the rating or update the rating badge with the asynchronously loaded data
        if(password.equals(passwordField.getInputText()))
        {
            // Stored only when it matches the current password; this is the value the
            // weak-password check in onNextButtonClicked reads.
            passwordStrength = data;
            passwordField.getModel().setBadge(BadgeModel.createFromPasswordStrength(data));
            passwordField.refreshBadge();
        }
    }

    private void onPasswordStrengthError(CommandError error)
    {
        Timber.d("Failed to get password strength rating");

        // Removing the badge avoids showing a rating for an earlier password. passwordStrength
        // stays null from the request, so submission is not blocked.
        passwordField.getModel().setBadge(null);
        passwordField.refreshBadge();
    }

    private void submitCredentials()
    {
        getUserCredentials().setEmail(emailField.getInputText());
        // Both entries are handed to the credentials, although they were already checked as equal.
        getUserCredentials().setPassword(passwordField.getInputText(), confirmPasswordField.getInputText());
        // Either callback turns the loading spinner off. On failure the error is also shown in a
        // dialog and the user stays on this step.
        continueOnboarding(this::onContinueSucceeded, this::onContinueFailed);
    }

    private void onContinueSucceeded()
    {
        mNavBar.showLoadingNextButton(false);
    }

    private void onContinueFailed(CommandError error)
    {
        Timber.e("Continue Onboarding Failed: %s", error.getMessage());
        DialogHelper.showErrorDialog(error);

        mNavBar.showLoadingNextButton(false);
    }
    //endregion
}
