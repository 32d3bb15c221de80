/*
 * Reads the SSO dialog's result when it is dismissed. Success needs both a successful result and a
 * non-empty MUAT; the MUAT is then stored on the shared credentials after email, password and
 * external credentials are cleared, and the action runs.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.callbacks.OnDialogDismissListener
import com.syrino.android.views.dialogs.SSOAuthDialog
import timber.log.Timber

internal class SsoDismissListener(
    private val credentials: UserCredentials,
    private val action: MNAction,
    private val consumer: MNConsumer<CommandError>
) : OnDialogDismissListener
{
    override fun onDismiss(intent: Intent)
    {
        val muat = SSOAuthDialog.parseMuatToken(intent)
        val success = SSOAuthDialog.isSuccessfulResult(intent)

        if (success && muat.isNotEmpty())
        {
            Timber.d("SSO Authorization Successful")

            credentials.apply {
                clearEmail()
                clearPassword()
                clearExternalCredentials()
                mobileUserAccessToken = muat
            }

            MNCallback.safeInvoke(action)
        }
        else
        {
            Timber.w("SSO Authorization Failed")

            // Either failed condition sends CommandError.ssoFailure(). A missing MUAT is also
            // logged on its own, since a successful result without a MUAT still counts as a
            // failure.
            if (muat.isEmpty())
                Timber.w("SSO Authorization Missing MUAT!")

            MNCallback.safeInvoke(consumer, CommandError.ssoFailure())
        }
    }
}
