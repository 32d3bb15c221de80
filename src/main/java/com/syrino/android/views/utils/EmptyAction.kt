/*
 * An MNAction that does nothing when run.
 */
package com.syrino.android.views.utils

import com.syrino.android.presenters.callbacks.MNAction

internal object EmptyAction : MNAction
{
    override fun runThrows() {
        // no-op
    }
}
