/*
 * Tax request body that can only be built through its two factories, because the constructor is
 * private.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class TaxBody private constructor
(
        @SerializedName("zip")
        var zipCode: String?,

        @SerializedName("country")
        var countryCode: String?,

        @SerializedName("tax_id")
        var taxId: String?
)
{
    companion object
    {
        @JvmStatic
        fun createForFetch(zipCode: String, countryCode: String, taxId: String?): TaxBody
        {
            return TaxBody(zipCode, countryCode, taxId)
        }

        // Validation takes no zip, so zipCode is left null while the country and tax ID are
        // required.
        @JvmStatic
        fun createForValidation(countryCode: String, taxId: String): TaxBody
        {
            return TaxBody(null, countryCode, taxId)
        }
    }
}
