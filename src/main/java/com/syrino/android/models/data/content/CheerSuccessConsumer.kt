/*
 * Handles a successful cheer request: logs it at debug level, then runs the onComplete action
 * through MNCallback.safeInvoke. The returned CheerData is never read.
 */
package com.syrino.android.models.data.content

import com.syrino.android.models.json.data.CheerData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

internal class CheerSuccessConsumer(private val onComplete: MNAction) : MNConsumer<CheerData> {
	override fun acceptThrows(it: CheerData) {
		onCheerSucceeded(it)
	}

	fun onCheerSucceeded(it: CheerData) {
		Timber.d("Cheer Success")
		MNCallback.safeInvoke(onComplete)
	}
}
