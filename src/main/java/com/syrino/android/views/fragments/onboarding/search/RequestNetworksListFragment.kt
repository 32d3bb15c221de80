/*
 * The field starts from the email already in userCredentials. Next stores a valid address back
 * there before continuing the flow.
 */
package com.syrino.android.views.fragments.onboarding.search

import com.syrino.android.R
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment

/**
 * Asks for the email that the list of one's networks is sent to; the next screen sends it.
 */
class RequestNetworksListFragment : BaseOnboardingFragment() {
    private val emailField = EditComponent(EditModel())

    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.showBackButton(true)
        addBodyComponent(TextComponent.create(R.string.email_my_networks, 2097184).withDefaultHorizontalMargins())
        emailField.model.setHintText(R.string.email_lowercase)
        // Prefilled on each view creation, so returning here shows the last stored address.
        emailField.model.inputText = userCredentials.email
        addBodyComponent(emailField.withDefaultHorizontalMargins())
    }

    override fun onNextButtonClicked() {
        emailField.model.clearErrorText().markDirty()
        // An invalid address keeps the user here with an error, and the stored email stays
        // unchanged.
        if (!StringUtil.isValidEmailAddress(emailField.inputText)) {
            emailField.model.setErrorText(R.string.error_email_invalid).markDirty()
            renderAndPopulate()
            return
        }

        AppUtil.hideKeyboard()
        // Stored as typed, without trimming.
        userCredentials.email = emailField.inputText
        continueOnboarding()
    }
}
