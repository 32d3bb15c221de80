/*
 * Builds the forgot-password onboarding screen: a prompt and an email field, prefilled from the
 * stored user credentials, inside the footer nav bar. Typing switches the Next button and clears
 * any error. Pressing Done on the keyboard or tapping Next copies the email into the credentials
 * and calls continueOnboarding. Its callback stops the loading state and, on a false result, puts
 * an invalid-email error on the field. emailField is lateinit and set only in onSetupComponents,
 * so the handlers and onNextButtonClicked need that setup to have run first.
 */
package com.syrino.android.views.fragments.onboarding.signin

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import timber.log.Timber

class ForgotPasswordFragment : BaseOnboardingFragment() {
    private lateinit var emailField: EditComponent

    override fun onSetupComponents(): Unit = with(getFooterNavBar()) {
        toggleTitleBar(false)
        setProgress(Onboarding.progress)
        showBackButton(true)
        showNextButton(true)
        addBodyComponent(DividerComponent.spaceDivider(R.dimen.pixel_30dp.getDp()))
        addBodyComponent(TextComponent
                                 .create(R.string.enter_email_for_link, 2109952)
                                 .withDefaultHorizontalMargins()
        )
        addBodyComponent(DividerComponent.spaceDivider20dp())

        emailField = EditComponent(EditModel()).apply {
            model.apply {
                setHintText(R.string.email_lowercase)
                inputLimit = 254
                // A missing stored email gives an empty string, so the field starts blank.
                inputText = getUserCredentials().email ?: ""
            }
            style = 0
            inputStyle = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Only the Done action is handled and returns true; every other action id returns
            // false.
            editorActionHandler = MNTriResponder { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        Timber.d("Email Field Done")
                        onNextButtonClicked()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            // Next is enabled only while the field holds text, and any edit clears an error left
            // by a failed attempt.
            textChangeHandler = MNBiConsumer { _, _ ->
                footerNavBar.enableNextButton(!emailField.isEmpty)
                (emailField.model as EditModel).clearErrorText()
            }
            withDefaultHorizontalMargins()
        }

        addBodyComponent(emailField)
        // Focus and the keyboard come 500 ms after setup, not at once.
        runWithDelay(Runnable {
            emailField.requestFocus()
            AppUtil.showKeyboard()
        }, 500L)

    }

    override fun onNextButtonClicked() {
        AppUtil.hideKeyboard()
        footerNavBar.showLoadingNextButton(true)

        // The entered email is saved to the credentials before the outcome is known, so it stays
        // there even when the result is false.
        getUserCredentials().email = emailField.inputText

        continueOnboarding({
            // Runs for both outcomes, so the loading state always ends; only false also sets the
            // error and calls markDirty on the model.
            getFooterNavBar().showLoadingNextButton(false)
            if (!it) {
                val model = emailField.model as EditModel
                model.errorText = R.string.error_email_invalid.getString()
                model.markDirty()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    companion object {
        @JvmStatic fun create(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }
}
