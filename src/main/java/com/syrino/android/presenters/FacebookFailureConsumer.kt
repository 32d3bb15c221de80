/*
 * Forwards a failed Facebook login from the Rx stream to the caller's error consumer, cast to
 * CommandError; the credentials are not touched.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class FacebookFailureConsumer(private val consumer: MNConsumer<CommandError>) : Consumer<Throwable>
{
    override fun accept(it: Throwable)
    {
        Timber.d("Facebook Authorization Failed")
        MNCallback.safeInvoke(consumer, it as CommandError)
    }
}
