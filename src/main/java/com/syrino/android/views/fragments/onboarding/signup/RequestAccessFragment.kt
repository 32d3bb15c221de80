/*
 * Shows a title, a description and one email field seeded from userCredentials.email. Next clears
 * any earlier error and checks the address with StringUtil.isValidEmailAddress. A failing address
 * gets an error and the step stays put. A passing one is stored on userCredentials, and
 * continueOnboarding runs with the Next button loading until its callback.
 */
package com.syrino.android.views.fragments.onboarding.signup

import com.syrino.android.R
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding

/**
 * Request access, first step after the name: the email that the request is sent from.
 */
class RequestAccessFragment : BaseOnboardingFragment() {
    private val emailField = EditComponent(EditModel())

    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.setProgress(Onboarding.progress)
        footerNavBar.showBackButton(true)
        addBodyComponent(TextComponent.create(R.string.request_access, 2097184).withDefaultHorizontalMargins())
        addBodyComponent(TextComponent.create(R.string.request_access_email_description, 2109952).withDefaultHorizontalMargins())
        emailField.model.setHintText(R.string.email_lowercase)
        emailField.model.inputText = userCredentials.email
        addBodyComponent(emailField.withDefaultHorizontalMargins())
    }

    override fun onNextButtonClicked() {
        // The error is cleared first, so an address that now passes does not carry the error from
        // the last try.
        emailField.model.clearErrorText().markDirty()
        if (!StringUtil.isValidEmailAddress(emailField.inputText)) {
            emailField.model.setErrorText(R.string.error_email_invalid).markDirty()
            // The body is rendered again so that the new error text shows under the field.
            renderAndPopulate()
            return
        }

        AppUtil.hideKeyboard()
        // This line is reached only after the check passes. The address is stored exactly as
        // typed, without trimming.
        userCredentials.email = emailField.inputText
        footerNavBar.showLoadingNextButton(true)
        continueOnboarding(MNConsumer<Boolean> { footerNavBar.showLoadingNextButton(false) })
    }
}
