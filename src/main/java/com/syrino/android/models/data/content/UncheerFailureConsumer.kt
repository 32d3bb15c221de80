/*
 * Handles a failed un-cheer request: writes the error's message to a warning log, then hands
 * control to the onComplete action given at construction, via MNCallback.safeInvoke.
 */
package com.syrino.android.models.data.content

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

internal class UncheerFailureConsumer(private val onComplete: MNAction) : MNConsumer<CommandError> {
	override fun acceptThrows(error: CommandError) {
		onUncheerFailed(error)
	}

	fun onUncheerFailed(error: CommandError) {
		Timber.w("Un-Cheer Failed: ${error.message}")
		MNCallback.safeInvoke(onComplete)
	}
}
