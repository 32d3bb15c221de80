/*
 * Closes the loading dialog, runs a wrapped action, then reports MoreMenuResult code 8 to the
 * consumer.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.dialogs.LoadingDialog

internal class CloseAndNotifyAction(
		private val action: MNAction,
		private val consumer: MNConsumer<MoreMenuResult>
) : MNAction
{
	override fun runThrows()
	{
		LoadingDialog.close()
		// The wrapped action runs before the consumer is notified.
		MNCallback.safeInvoke(action)
		MNCallback.safeInvoke(consumer, MoreMenuResult.create(8))
	}
}
