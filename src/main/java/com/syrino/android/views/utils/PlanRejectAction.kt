/*
 * Answers false to a Boolean consumer. PlanAcceptAction is the mirror and answers true.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

internal class PlanRejectAction(private val plan: PlanData,
                                private val bundle: BundleThinData,
                                private val consumer: MNConsumer<Boolean>) : MNAction
{
    override fun runThrows()
    {
        // Only the boolean reaches the consumer. The plan and bundle are not passed on.
        consumer.accept(false)
    }
}
