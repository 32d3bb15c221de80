/*
 * Card request body whose factory fills the payment method ID and optional expiry values for
 * editing a saved card.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class CardBodyData
{
    @JvmField
    @SerializedName("payment_method_id")
    var paymentMethodId: String? = null

    @JvmField
    @SerializedName("cvc")
    var cvc: Int? = null

    @JvmField
    @SerializedName("exp_month")
    var expMonth: Int? = null

    @JvmField
    @SerializedName("exp_year")
    var expYear: Int? = null

    companion object
    {
        // cvc is never set here and stays null; an expMonth or expYear that is left out also stays
        // null.
        fun createForCardEdit(paymentMethodId: String,
                              expMonth: Int? = null,
                              expYear: Int? = null): CardBodyData
        {
            val body = CardBodyData()

            body.apply {
                this.paymentMethodId = paymentMethodId
                this.expMonth = expMonth
                this.expYear = expYear
            }

            return body
        }
    }
}
