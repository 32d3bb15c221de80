/*
 * Takes the token from Google sign-in, clears the shared credentials' email, password, mobile user
 * access token and external credentials, sets the Google credential in their place, then runs the
 * caller's action.
 */
package com.syrino.android.presenters

import com.syrino.android.models.data.UserCredentials
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

internal class GoogleSuccessConsumer(
    private val credentials: UserCredentials,
    private val action: MNAction
) : MNConsumer<String>
{
    override fun acceptThrows(it: String)
    {
        onGoogleToken(it)
    }

    private fun onGoogleToken(token: String)
    {
        Timber.d("Google Authorization Successful")

        credentials.apply {
            clearEmail()
            clearPassword()
            clearMobileUserAccessToken()
            clearExternalCredentials()
            setGoogleCredential(token)
        }

        MNCallback.safeInvoke(action)
    }
}
