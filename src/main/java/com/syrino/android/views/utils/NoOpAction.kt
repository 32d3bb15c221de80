/*
 * An MNAction whose run does nothing.
 */
package com.syrino.android.views.utils

import com.syrino.android.presenters.callbacks.MNAction

internal object NoOpAction : MNAction
{
    override fun runThrows() {}
}
