/*
 * Reads the LinkedIn dialog's result from the dismiss Intent. On success it rewrites the shared
 * credentials to a LinkedIn credential and runs the action; otherwise it passes a CommandError to
 * the consumer.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.callbacks.OnDialogDismissListener
import timber.log.Timber

internal class LinkedInDismissListener(
    private val credentials: UserCredentials,
    private val action: MNAction,
    private val consumer: MNConsumer<CommandError>
) : OnDialogDismissListener
{
    override fun onDismiss(intent: Intent)
    {
        if (intent.getBooleanExtra("result_success", false))
        {
            Timber.d("LinkedIn Authorization Successful")

            credentials.apply {
                clearEmail()
                clearPassword()
                clearMobileUserAccessToken()
                clearExternalCredentials()
                // A missing token becomes an empty string and a missing expiry becomes 0, so a
                // success result without them still sets a credential.
                setLinkedInCredential(
                    intent.getStringExtra("result_token").orEmpty(),
                    intent.getLongExtra("result_expires", 0)
                )
            }

            MNCallback.safeInvoke(action)
        }
        else
        {
            Timber.d("LinkedIn Authorization Failed")

            // A CommandError serialized into the intent is used first; without one, an error built
            // from the localized LinkedIn failure string is sent.
            val failure = intent.getSerializableExtra("result_failure") as CommandError?
                          ?: CommandError(8, R.string.error_linkedin_auth_failure.getString())
            MNCallback.safeInvoke(consumer, failure)
        }
    }
}
