/*
 * Action built with a flow id and a follow-up action. Running it logs a debug line and asks
 * PaymentController for saved customer data. When the anonymous consumer receives that data, it
 * shows the payment step of the onboarding flow for flowId and hands action on to show rather than
 * running it here.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

/**
 * Action that fetches customer data and starts the payment flow.
 */
internal class FetchCustomerDataAction(
    private val flowId: Int,
    private val action: MNAction
) : MNAction {

    override fun runThrows() {
        Timber.d("Fetching Saved Customer Data...")
        PaymentController.fetchCustomerData(object : MNConsumer<CustomerData> {
            override fun acceptThrows(item: CustomerData) {
                showPaymentFlow(item)
            }

            private fun showPaymentFlow(customerData: CustomerData) {
                // flowId picks the flow, the fetched customerData feeds the payment step, and
                // action is passed along to show.
                OnboardingNavigator.flow(flowId).payment(customerData).show(action)
            }
        })
    }
}
