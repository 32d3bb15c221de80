/*
 * Runs a Google Sign-In round trip that ends either in a server auth code or in a CommandError.
 * startSignIn first signs the shared client out, then launches its sign-in intent through the main
 * activity and receives the activity result in an anonymous callback. That callback reads the
 * account from the result intent and routes it to onSuccess or onError. The client is built once,
 * on first use, from options that request the user's email and a server auth code for the
 * configured web client id.
 */
package com.syrino.android.utils

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

object GoogleSignInHandler {
    fun startSignIn(
        onSuccess: MNConsumer<String>,
        onError: MNConsumer<CommandError>
    ) {
        // Clears the client's signed-in account before the intent is launched, so the flow does
        // not simply hand back the previous account.
        signInClient.signOut()
        MBApplication.getMainActivity().startActivityForFragmentResult(
            signInClient.signInIntent,
            object : MNTriConsumer<Int?, Int?, Intent?> {
                override fun accept(requestCode: Int?, resultCode: Int?, data: Intent?) {
                    handleSignInResult(requestCode, resultCode, data)
                }

                // requestCode and resultCode are ignored; the outcome comes only from the intent,
                // and getResult throws ApiException when sign-in failed.
                fun handleSignInResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
                    try {
                        val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                            .getResult(ApiException::class.java)

                        // A missing account or a null or blank server auth code counts as failure
                        // and is reported as genericError(2), so onSuccess always receives a
                        // non-blank code.
                        if (account == null || account.serverAuthCode.isNullOrBlank()) {
                            onError.accept(CommandError.genericError(2))
                        } else {
                            onSuccess.accept(account.serverAuthCode!!)
                        }
                    } catch (e: ApiException) {
                        val statusString = GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)
                        Timber.d("Failed Google Sign-In: ${e.statusCode}, $statusString")
                        // Cancellation gets its own canceledOperation error so callers can tell it
                        // apart from real failures; any other status passes its readable status
                        // name to genericClientError.
                        if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                            onError.accept(CommandError.canceledOperation())
                        } else {
                            onError.accept(CommandError.genericClientError(statusString))
                        }
                    }
                }
            }
        )
    }

    /**
     * Built lazily on the first startSignIn call, so the application context must be available by
     * then; the same client is reused for every later sign-in.
     */
    private val signInClient: GoogleSignInClient by lazy {
        buildSignInClient()
    }

    private fun buildSignInClient(): GoogleSignInClient {
        val signInOptions = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        return GoogleSignIn.getClient(MBApplication.getContext(), signInOptions)
    }
}
