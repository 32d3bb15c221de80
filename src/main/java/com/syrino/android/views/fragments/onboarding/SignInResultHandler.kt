/*
 * Consumer of a sign-in AppSessionResult, built with a flow id, a follow-up action and an error
 * consumer. On success all three go to Onboarding.beginAuthenticatedFlow. On failure the error
 * code is switched on: some codes forward the original error to the consumer, some show another
 * step of the same onboarding flow, and 130 either offers account creation or shows the About
 * Network screen. Action and consumer are always called through MNCallback.safeInvoke.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.R
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.AppSessionResult
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.fragments.about.AboutNetworkFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

/**
 * Consumer that handles sign-in results and routes to appropriate UI based on error codes.
 */
internal class SignInResultHandler(
    private val flowId: Int,
    private val action: MNAction,
    private val consumer: MNConsumer<CommandError>
) : MNConsumer<AppSessionResult> {

    override fun acceptThrows(item: AppSessionResult) {
        handleSignInResult(item)
    }

    private fun handleSignInResult(result: AppSessionResult) {
        if (result.isSuccess) {
            Timber.d("Sign In Success!")
            Onboarding.beginAuthenticatedFlow(flowId, action, consumer)
        } else {
            Timber.w("Sign In Failed. Routing Error...")

            // Codes 131, 120, 142, 143 and 2 all forward result.originalError unchanged. A code
            // with no branch here is ignored, so neither action nor consumer is called.
            when (result.errorCode) {
                130 -> {
                    Timber.w("Account does not exist...")
                    // A public network gets a two-button dialog offering sign-up; a private
                    // network skips the dialog and goes to the About Network screen.
                    if (!Onboarding.network.isPrivate) {
                        Timber.w("...offering Sign Up")
                        val title = StringUtil.getString(R.string.no_account_title)
                        val message = StringUtil.getString(R.string.create_account_prompt)
                        DialogUtil.showInfo(
                            title,
                            message,
                            ActionWithTitle(R.string.cancel, object : MNAction {
                                override fun runThrows() {
                                    // Cancel treats the missing account as an ordinary failure:
                                    // the original error goes to the consumer and action is not
                                    // run.
                                    MNCallback.safeInvoke(consumer, result.originalError)
                                }
                            }),
                            ActionWithTitle(R.string.create_account_wrapped, object : MNAction {
                                override fun runThrows() {
                                    // Unlike Cancel, this button runs action and then branches
                                    // onboarding with 100; SignUpResultHandler's sign-in button
                                    // uses 200 instead.
                                    MNCallback.safeInvoke(action)
                                    Onboarding.branchFlow(100)
                                }
                            })
                        )
                    } else {
                        Timber.w("...showing About Network UI")
                        // On a private network action runs straight away and no error reaches the
                        // consumer before the About Network fragment is shown.
                        MNCallback.safeInvoke(action)
                        FragmentNavigator.showFragment(AboutNetworkFragment.create(true, false))
                    }
                }

                131 -> {
                    Timber.w("Account must exist to sign in. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }

                120 -> {
                    Timber.w("Account still unverified. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }

                141 -> {
                    // 141 and 140 report no error: each shows another step of the same flow and
                    // passes action on to show.
                    Timber.w("Account required password. Routing to Password UI...")
                    OnboardingNavigator.flow(flowId).signInPassword().show(action)
                }

                140 -> {
                    Timber.w("Legacy account detected. Routing to Confirm Email UI...")
                    OnboardingNavigator.flow(flowId).confirmEmail().show(action)
                }

                142 -> {
                    Timber.w("Password was wrong. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }

                143 -> {
                    Timber.w("Password wrong too many times. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }

                2 -> {
                    Timber.w("Unexpected result from server. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }
            }
        }
    }
}
