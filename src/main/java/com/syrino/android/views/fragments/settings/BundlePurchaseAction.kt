/*
 * Buys a bundle for the plan id given by the subscription's pendingPlanIfAvailable, keeping a dark
 * loading dialog up until the success or error callback closes it.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.utils.DialogUtil

internal class BundlePurchaseAction(
    private val fragment: MBFragment,
    private val purchasedBundle: PurchasedBundleData,
    private val subscription: SubscriptionData
) : MNAction
{
    override fun runThrows()
    {
        LoadingDialog.showDark()
        // The first lambda runs when the purchase completes, and the second receives the throwable
        // of a failure.
        PaymentController.buyBundle(fragment,
            this.purchasedBundle,
            this.subscription.pendingPlanIfAvailable.id,
            null,
            {
                // Requires the fragment to be a SettingsPlanFragment, since the cast throws for
                // any other MBFragment before the dialog is closed.
                PaymentController.onBundleBuyOrCancel {
                    (fragment as SettingsPlanFragment).onSetupComponents()
                    LoadingDialog.close()
                    ToastUtil.showDefault(R.string.subscription_now_active)
                }
            },
            { throwable ->
                LoadingDialog.close()
                DialogUtil.showError(throwable)
            })
    }
}
