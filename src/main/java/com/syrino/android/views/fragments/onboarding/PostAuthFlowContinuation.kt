/*
 * Consumer of a Boolean built with a flow id and an action. When it receives true it logs and
 * shows the location-or-feed-load step of the onboarding flow for flowId, passing action to show.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

/**
 * Consumer that conditionally continues to a post-auth flow based on a Boolean.
 */
internal class PostAuthFlowContinuation(
    private val flowId: Int,
    private val action: MNAction
) : MNConsumer<Boolean> {

    override fun acceptThrows(item: Boolean) {
        continueToFlow(item)
    }

    private fun continueToFlow(hasRoles: Boolean) {
        // On false nothing happens: action is not run and nothing is logged.
        if (hasRoles) {
            Timber.d("Continuing to Post Authentication Flow...")
            OnboardingNavigator.flow(flowId).locationOrFeedLoad().show(action)
        }
    }
}
