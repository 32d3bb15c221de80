/*
 * Customer request body that nests a billing address, an optional card body and an optional tax
 * ID. create converts the domain BillingAddress through
 * BillingAddressBodyData.createFromBillingAddress and stores the other two as given.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.BillingAddress

class CustomerBodyData
{
    @SerializedName("billing_address")
    var billingAddress: BillingAddressBodyData? = null

    @SerializedName("card")
    var card: CardBodyData? = null

    @SerializedName("tax_id")
    var taxId: String? = null

    companion object
    {
        // billingAddress is required, so a body built through this factory always has its
        // billing_address entry filled.
        fun create(billingAddress: BillingAddress,
                   card: CardBodyData? = null,
                   taxId: String? = null): CustomerBodyData
        {
            val body = CustomerBodyData()

            body.apply {
                this.billingAddress = BillingAddressBodyData.createFromBillingAddress(billingAddress)
                this.card = card
                this.taxId = taxId
            }

            return body
        }
    }
}
