/*
 * Turns a dialog dismissal into a Boolean telling whether a topic was blacklisted.
 */
package com.syrino.android.views.utils

import android.content.Intent

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.callbacks.OnDialogDismissListener

internal class DialogDismissBlacklistConsumer(private val consumer: MNConsumer<Boolean>) : OnDialogDismissListener
{
    override fun onDismiss(intent: Intent?)
    {
        MNCallback.safeInvoke(
                consumer,
                intent != null &&
                intent.getBooleanExtra("Key::blacklisted_topic", false)
        )
    }
}
