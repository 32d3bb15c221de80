/*
 * Builds the name step from body components: a title text and a single edit field seeded from
 * networkRegistration.name. When that field starts blank, it asks NetworkPresenter for a generated
 * name. Next checks the field, stores the name on networkRegistration and calls
 * continueOnboarding, and the Next button shows as loading until that callback runs.
 */
package com.syrino.android.views.fragments.onboarding.signup

import com.syrino.android.R
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.json.data.NameSuggestionData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import timber.log.Timber

/**
 * Network creation, last step: the new network's name, prefilled with a suggestion from the
 * server while none is entered. Continuing registers the network.
 */
class NetworkNameFragment : BaseOnboardingFragment() {
    /**
     * A single field for the fragment's life; onSetupComponents fills its model and adds it to the
     * body.
     */
    private val nameField = EditComponent(EditModel())

    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.setProgress(Onboarding.progress)
        footerNavBar.showBackButton(true)
        addBodyComponent(TextComponent.create(R.string.network_name_title, 2097184).withDefaultHorizontalMargins())
        nameField.model.setHintText(R.string.network_name_hint)
        // A null name becomes an empty string, which counts as blank below and starts the
        // suggestion request.
        nameField.model.inputText = networkRegistration.name ?: ""
        addBodyComponent(nameField.withDefaultHorizontalMargins())

        if (nameField.model.inputText.isBlank()) {
            NetworkPresenter.generateNetworkName(this, MNConsumer<NameSuggestionData> {
                // Checked again on arrival: if the user typed while the request was out, the
                // suggestion is dropped and the typed text stays.
                if (nameField.model.inputText.isBlank()) {
                    nameField.model.inputText = it.name
                    // The model is marked dirty and the body rendered again, so that the field
                    // shows the suggested text.
                    nameField.model.markDirty()
                    renderAndPopulate()
                }
            }, MNConsumer<CommandError> { Timber.w("No network name suggestion: %s", it.message) })
        }
    }

    override fun onNextButtonClicked() {
        // Text of only spaces counts as blank, e.g. "   " shows the required error and the step
        // does not move on.
        if (nameField.inputText.isBlank()) {
            nameField.model.setErrorText(R.string.error_network_name_required).markDirty()
            renderAndPopulate()
            return
        }

        AppUtil.hideKeyboard()
        // Trimmed, so " My Club " is stored as "My Club".
        networkRegistration.setName(nameField.inputText.trim())
        footerNavBar.showLoadingNextButton(true)
        continueOnboarding(MNConsumer<Boolean> { footerNavBar.showLoadingNextButton(false) })
    }
}
