/*
 * Turns a fetched MobileAccessToken into a result for the caller: a non-empty token's string goes
 * to onSuccess, while an empty token is logged and reported to onError as
 * CommandError.badResponse.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.MobileAccessToken
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class TokenFetchHandler(
    private val onSuccess: MNConsumer<String>,
    private val onError: MNConsumer<CommandError>
) : MNConsumer<MobileAccessToken> {
    override fun acceptThrows(data: MobileAccessToken) {
        handleToken(data)
    }

    private fun handleToken(data: MobileAccessToken) {
        // A fetch that succeeded can still carry an empty token, so emptiness is checked here
        // instead of treating every delivered token as valid.
        if (data.isNotEmpty()) {
            Timber.d("Fetched MUAT.")
            MNCallback.safeInvoke(onSuccess, data.tokenString)
        } else {
            Timber.e("Fetch was successful but server returned an empty token!")
            // onError receives a newly built bad-response error, since no error came from the
            // network layer.
            MNCallback.safeInvoke(onError, CommandError.badResponse())
        }
    }
}
