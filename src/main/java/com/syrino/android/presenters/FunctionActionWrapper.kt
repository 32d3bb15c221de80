/*
 * Adapts a Kotlin no-argument lambda into an MNAction by invoking it from runThrows.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNAction

class FunctionActionWrapper(private val function: () -> Unit) : MNAction {
    override fun runThrows() {
        function.invoke()
    }
}
