/*
 * Wraps an MNAction in a Runnable so it can be posted to a view and run through
 * MNCallback.safeInvoke.
 */
package com.syrino.android.views.component.headers

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback

internal class ActionRunnable(private val action: MNAction) : Runnable
{
    override fun run()
    {
        MNCallback.safeInvoke(action)
    }
}
