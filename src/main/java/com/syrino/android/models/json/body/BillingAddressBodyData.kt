/*
 * Builds the billing-address JSON request body from a BillingAddress. createFromBillingAddress
 * copies each domain field onto a fresh instance, and Gson writes them under the snake_case keys
 * in the annotations. The country goes in as a nested BillingCountryData object, not a plain
 * string. CustomerBodyData uses this factory for its billing_address entry.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.data.finance.BillingCountryData

class BillingAddressBodyData
{
    @JvmField
    @SerializedName("line1")
    var addressLine1: String? = null

    @JvmField
    @SerializedName("line2")
    var addressLine2: String? = null

    @JvmField
    @SerializedName("city")
    var addressCity: String? = null

    @JvmField
    @SerializedName("state")
    var addressState: String? = null

    @JvmField
    @SerializedName("postal_code")
    var addressZip: String? = null

    @JvmField
    @SerializedName("country")
    var addressCountry: BillingCountryData? = null

    companion object
    {
        // Copies fields one to one, so any null in the source stays null here; zipCode is the
        // value written under postal_code.
        fun createFromBillingAddress(billingAddress: BillingAddress): BillingAddressBodyData
        {
            val body = BillingAddressBodyData()

            body.apply {
                addressLine1 = billingAddress.addressLinePrimary
                addressLine2 = billingAddress.addressLineSecondary
                addressCity = billingAddress.city
                addressState = billingAddress.state
                addressZip = billingAddress.zipCode
                addressCountry = billingAddress.country
            }

            return body
        }
    }
}
