/*
 * Logs that edit was chosen, then runs the wrapped action.
 */
package com.syrino.android.views.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback

import timber.log.Timber

internal class EditCommentAction(private val action: MNAction) : MNAction
{
    override fun runThrows()
    {
        Timber.d("Edit Comment Selected...")
        MNCallback.safeInvoke(action)
    }
}
