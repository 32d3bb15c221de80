/*
 * Shows a heading and an approval instruction, with Next relabelled as request access. Next sends
 * userCredentials, with the id of Community.intermediate(), through AppConfig.requestAccess.
 * Success ends the loading state and continues onboarding. Failure ends it and shows the error in
 * a dialog, which leaves the user on this screen.
 */
package com.syrino.android.views.fragments.onboarding.signup

import com.syrino.android.R
import com.syrino.android.models.data.Community
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogUtil

/**
 * Last step of request access: Next sends the name, email and answers to the network, and the flow
 * continues once the request is in.
 */
class SendRequestAccessFragment : BaseOnboardingFragment() {
    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.setProgress(Onboarding.progress)
        footerNavBar.showBackButton(true)
        footerNavBar.setNextButtonText(R.string.request_access)
        addBodyComponent(TextComponent.create(R.string.request_access, 2097184).withDefaultHorizontalMargins())
        addBodyComponent(TextComponent.create(R.string.request_access_approval_instruction, 2109952).withDefaultHorizontalMargins())
    }

    override fun onNextButtonClicked() {
        // The loading state is cleared on both outcomes, so after a failed send Next can be
        // pressed again to retry.
        footerNavBar.showLoadingNextButton(true)
        AppConfig.requestAccess(this, Community.intermediate().id, userCredentials, MNAction {
            footerNavBar.showLoadingNextButton(false)
            // No callback is passed here, since the loading state was already turned off just
            // above.
            continueOnboarding()
        }, MNConsumer<CommandError> {
            footerNavBar.showLoadingNextButton(false)
            // Only the dialog is shown on failure; the flow does not move on.
            DialogUtil.showError(it)
        })
    }
}
