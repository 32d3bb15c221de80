/*
 * Sends the current user to billing management: past-due Apple subscriptions open the Apple manage
 * link in a browser, and all others go through PaymentController behind a loading dialog.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.data.User
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.dialogs.LoadingDialog

internal object BillingInfoAction : MNAction
{
    override fun runThrows()
    {
        if (User.current().isPastDueSubscriptionApple())
        {
            AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
        }
        else {
            LoadingDialog.showDark()

            // The dialog stays up until launchBillingInfo invokes this callback.
            PaymentController.launchBillingInfo {
                LoadingDialog.close()
            }
        }
    }
}
