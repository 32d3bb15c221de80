/*
 * Logs a billing-information tap, marks the tapped settings button busy, and asks
 * PaymentController to launch billing information.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

object BillingInfoClickConsumer : MNConsumer<SettingsButtonModel>
{
    private fun onBillingClicked(model: SettingsButtonModel)
    {
        Timber.d("Billing Information Clicked");
        model
            .markBusy()
        // The button goes back to idle only when PaymentController calls this lambda.
        PaymentController.launchBillingInfo {
            model.markIdle()
        }
    }

    override fun acceptThrows(aT: SettingsButtonModel)
    {
        onBillingClicked(aT)
    }

}
