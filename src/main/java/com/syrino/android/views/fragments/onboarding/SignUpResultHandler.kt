/*
 * Consumer of a sign-up AppSessionResult with the same constructor shape as SignInResultHandler.
 * On success it sends flowId, action and consumer either to the payment flow or to the
 * authenticated flow, depending on Onboarding.isPaymentCompletionRequired. On failure, codes 100
 * and 2 forward the original error to the consumer, and 110 shows a dialog that offers sign-in
 * instead.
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
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

/**
 * Consumer that handles sign-up results and routes to appropriate UI based on error codes.
 */
internal class SignUpResultHandler(
    private val flowId: Int,
    private val action: MNAction,
    private val consumer: MNConsumer<CommandError>
) : MNConsumer<AppSessionResult> {

    override fun acceptThrows(item: AppSessionResult) {
        handleSignUpResult(item)
    }

    private fun handleSignUpResult(result: AppSessionResult) {
        if (result.isSuccess) {
            Timber.d("Sign Up Success!")
            // The payment check comes first; when it is true, beginAuthenticatedFlow is not called
            // from here.
            if (Onboarding.isPaymentCompletionRequired()) {
                Onboarding.runPaymentFlow(flowId, action, consumer)
            } else {
                Onboarding.beginAuthenticatedFlow(flowId, action, consumer)
            }
        } else {
            Timber.w("Sign Up Failed. Routing Error...")

            // Any code other than 100, 2 and 110 has no branch, so neither action nor consumer is
            // invoked.
            when (result.errorCode) {
                100 -> {
                    Timber.w("External authorization failed. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }

                2 -> {
                    Timber.w("Unexpected result from server. Bubbling error up...")
                    MNCallback.safeInvoke(consumer, result.originalError)
                }

                110 -> {
                    Timber.w("Account already exists. Offering Sign In...")
                    val title = StringUtil.getString(R.string.existing_account_title)
                    val message = StringUtil.getString(R.string.existing_account_sign_in)
                    DialogUtil.showInfo(
                        title,
                        message,
                        ActionWithTitle(R.string.cancel, object : MNAction {
                            override fun runThrows() {
                                // Cancel only runs action; unlike the Cancel button in
                                // SignInResultHandler, it does not pass the error to consumer.
                                MNCallback.safeInvoke(action)
                            }
                        }),
                        ActionWithTitle(R.string.sign_in, object : MNAction {
                            override fun runThrows() {
                                MNCallback.safeInvoke(action)
                                // After action runs, onboarding branches with 200, while
                                // SignInResultHandler's create-account button branches with 100.
                                Onboarding.branchFlow(200)
                            }
                        })
                    )
                }
            }
        }
    }
}
