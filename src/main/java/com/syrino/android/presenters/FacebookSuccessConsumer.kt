/*
 * Handles a successful Facebook login by switching the shared UserCredentials to the Facebook
 * access token, then runs the caller's action, which sees the updated credentials.
 */
package com.syrino.android.presenters

import com.facebook.login.LoginResult
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class FacebookSuccessConsumer(
    private val credentials: UserCredentials,
    private val action: MNAction
) : Consumer<LoginResult>
{
    override fun accept(it: LoginResult)
    {
        onFacebookResult(it)
    }

    private fun onFacebookResult(result: LoginResult)
    {
        Timber.d("Facebook Authorization Successful")

        // Email, password and external credentials are cleared before the Facebook token is set;
        // the mobile user access token is not cleared here.
        credentials.apply {
            clearEmail()
            clearPassword()
            clearExternalCredentials()
            setFacebookCredential(result.accessToken.token)
        }

        MNCallback.safeInvoke(action)
    }
}
