/*
 * Reacts to a committed card by fetching the customer data and passing it to the wrapped consumer.
 * The card value itself is ignored, so a null card still triggers the fetch.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNConsumer

internal class FetchCustomerOnCardCommit(val consumer: MNConsumer<CustomerData>) : MNConsumer<CardData> {
    override fun acceptThrows(it: CardData?) {
        PaymentController.fetchCustomerData(consumer)
    }
}
