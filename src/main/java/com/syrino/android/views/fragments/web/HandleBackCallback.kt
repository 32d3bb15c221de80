/*
 * Converts a back-button script's string result for the wrapped consumer: only "true", in any
 * letter case, gives true; any other string gives false.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

internal class HandleBackCallback(private val consumer: MNConsumer<Boolean>) : MNConsumer<String> {
    override fun acceptThrows(consumable: String) { handleResult(consumable) }
    fun handleResult(returnValue: String) { MNCallback.safeInvoke(consumer, returnValue.toBoolean()) }
}
