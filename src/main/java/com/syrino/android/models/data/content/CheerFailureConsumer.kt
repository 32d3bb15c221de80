/*
 * Handles a failed cheer request: writes the error's message to a warning log, then hands control
 * to the onComplete action it was built with, through MNCallback.safeInvoke.
 */
package com.syrino.android.models.data.content

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

internal class CheerFailureConsumer(private val onComplete: MNAction) : MNConsumer<CommandError> {
	override fun acceptThrows(error: CommandError) {
		onCheerFailed(error)
	}

	fun onCheerFailed(error: CommandError) {
		Timber.w("Cheer Failed: ${error.message}")
		MNCallback.safeInvoke(onComplete)
	}
}
