/*
 * Starts PaymentController's purchases flow, passing RxUtil.emptyAction as the callback, with no
 * dialog or other handling around it.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.RxUtil

internal object PurchaseLaunchAction : MNAction
{
    override fun runThrows()
    {
        PaymentController.launchPurchases(RxUtil.emptyAction)
    }
}
