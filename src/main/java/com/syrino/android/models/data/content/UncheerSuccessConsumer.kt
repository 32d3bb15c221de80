/*
 * Handles a successful un-cheer request: accepts a result of any type, logs a debug line, then
 * runs onComplete through MNCallback.safeInvoke.
 */
package com.syrino.android.models.data.content

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

internal class UncheerSuccessConsumer(private val onComplete: MNAction) : MNConsumer<Any> {
	override fun acceptThrows(it: Any) {
		Timber.d("Un-Cheer Success")
		MNCallback.safeInvoke(onComplete)
	}
}
