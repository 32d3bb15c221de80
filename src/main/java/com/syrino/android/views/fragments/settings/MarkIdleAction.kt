/*
 * Puts a ButtonModel back to idle, ending the busy state set before a leave request starts.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNAction

class MarkIdleAction(private val model: ButtonModel) : MNAction {
    @Throws(Exception::class)
    override fun runThrows() {
        model.markIdle()
    }
}
