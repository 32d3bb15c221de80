/*
 * Reports MoreMenuAction.NOTHING to the consumer when run.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.constants.MoreMenuAction
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

internal class MoreMenuDefaultAction(private val consumer: MNConsumer<MoreMenuResult>) : MNAction
{
    override fun runThrows()
    {
        consumer.accept(MoreMenuResult.create(MoreMenuAction.NOTHING))
    }
}
