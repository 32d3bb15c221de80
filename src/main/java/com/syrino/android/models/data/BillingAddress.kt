/*
 * A mutable, serializable billing address that grades how complete it is: partial needs a zip code
 * and a country, and full also needs a primary address line and a city. getLevel turns that grade
 * into 0, 1 or 2, and isAtLeastLevel compares it with a requested level. Companion factories build
 * empty, partial or customer-derived instances, and clear resets an existing instance in place.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.joinNotBlankToCommaSeparatedString
import com.syrino.android.models.json.data.finance.BillingAddressData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData

import java.io.Serializable

import org.apache.commons.lang3.StringUtils

data class BillingAddress(
        var addressLinePrimary: String ,
        var addressLineSecondary: String = "",
        var city: String,
        var state: String = "",
        var zipCode: String,
        var country: BillingCountryData,
        var taxId: String = ""
) : Serializable {

    fun getCountryCode() = country.countryCode

    /** Property forms of the getters and checks here, which Kotlin callers read too. */
    val countryCode: String @JvmName("countryCodeValue") get() = getCountryCode()
    val isFull: Boolean @JvmName("isFullValue") get() = isFull()
    val isPartial: Boolean @JvmName("isPartialValue") get() = isPartial()
    val level: Int @JvmName("levelValue") get() = getLevel()
    fun getCountryName() = country.countryName
    fun getCountryHasTaxExemption() = country.hasExemptionTaxId

    /**
     * Prints the country's debug string in place of the country object's own toString.
     */
    override fun toString(): String {
        return "BillingAddress(addressLinePrimary='$addressLinePrimary', addressLineSecondary='$addressLineSecondary'," +
                " city='$city', state='$state', zipCode='$zipCode', country=${country.toDebugString}, taxId='$taxId')"
    }

    /**
     * Blank parts are left out of the joined text, and the tax ID is never shown.
     */
    fun toDisplayString(): String {
        return joinNotBlankToCommaSeparatedString(addressLinePrimary, addressLineSecondary, city, state, zipCode,
                getCountryName())
    }

    /**
     * Full implies partial: for example, zip "12345" with a country but a blank city is partial,
     * not full.
     */
    fun isFull(): Boolean = isPartial()
            && StringUtils.isNoneBlank(addressLinePrimary, city) && country.isNotEmpty()

    fun isPartial(): Boolean = !zipCode.isBlank() && country.isNotEmpty()

    /**
     * Every text field counts here, taxId included, so an address holding only a tax ID is neither
     * empty nor partial.
     */
    fun isEmpty(): Boolean = StringUtils.isAllBlank(addressLinePrimary, addressLineSecondary, city, state, zipCode, taxId)
            && country.isEmpty()

    fun isNotEmpty(): Boolean = !isEmpty()

    fun clear() {
        addressLinePrimary = ""
        addressLineSecondary = ""
        city = ""
        state = ""
        zipCode = ""
        country = BillingCountryData()
        taxId = ""
    }

    // Completeness level: 2 = full, 1 = partial, 0 = none
    fun getLevel(): Int = if (isFull()) 2 else if (isPartial()) 1 else 0

    /**
     * Precedence groups this as isFull() || (isPartial() && level != 2) || level == 0, so a
     * partial address passes levels 0 and 1 but fails 2.
     */
    fun isAtLeastLevel(level: Int): Boolean = isFull() || isPartial() && level != 2 || level == 0

    companion object {
        fun empty() = BillingAddress("", "", "", "", "", BillingCountryData(), "")

        /**
         * Without a billing address, this returns blank fields, a default country and no tax ID.
         */
        fun createFromCustomer(customerData: CustomerData): BillingAddress {
            return if (customerData.hasBillingAddress) {
                customerData.billingAddress.let {
                    BillingAddress(it.addressLine1, it.addressLine2, it.addressCity, it.addressState,
                            it.addressZip, it.addressCountry, customerData.taxId)
                }
            } else {
                empty()
            }
        }

        fun createPartial(zipCode: String, country: BillingCountryData)
                = BillingAddress("", "", "", "", zipCode, country, "")
    }

}
