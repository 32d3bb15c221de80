/*
 * Represents a payment card entered by the user and built only through create. create returns null
 * and logs a debug reason when the expiration is blank, the billing address is below the required
 * level, or a required field is blank. It also returns null, without a log, when the expiration
 * text fails to parse. The validate methods check number, CVC and expiry through PaymentUtils,
 * separately from construction.
 */
package com.syrino.android.models.data

import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.utils.PaymentUtils
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

class Card private constructor(val name:           String,
            val number:         String,
            val cvc:            String,
            val expirationMonth: Int,
            val expirationYear:  Int,
            val billingAddress: BillingAddress) {
    /**
     * takeLast returns the whole number when it has fewer than four characters.
     */
    val last4: String
        get() = number.takeLast(4)


        override fun toString(): String {
        return "Card(name='$name', number='$number', cvc='$cvc', expirationMonth=$expirationMonth, expirationYear=$expirationYear, billingAddress=$billingAddress)"
    }

    fun validateNumber(): Boolean = PaymentUtils.isValidCardNumber(number)

    fun validateCvc(): Boolean = PaymentUtils.isValidCvc(cvc)

    fun validateExpiryDate() : Boolean = PaymentUtils.isValidExpirationDate(expirationMonth, expirationYear)

    companion object {
        fun create(name: String,
                   number: String,
                   cvc: String,
                   expiration: String,
                   billingAddress: BillingAddress,
                   isForCardEdit: Boolean,
                   billingLevelRequired: Int) : Card? {
            if (expiration.isBlank()) {
                Timber.d("Expiration date is missing")
                return null
            }

            //Validate Address
            if (!billingAddress.isAtLeastLevel(billingLevelRequired)) {
                Timber.d("Billing info level is too low! " +
                            "Required: ${BillingInfoLevel.toDebugString(billingLevelRequired)}, " +
                            "Actual: ${BillingInfoLevel.toDebugString(billingAddress.level)}!")
                return null
            }

            // When editing an existing card, a blank name, number or CVC is accepted.
            if (!isForCardEdit && StringUtils.isAnyBlank(name, number, cvc)) {
                Timber.d("Missing name, number or CVC!")
                return null
            }

            // The parsed result supplies the month and year stored on the card.
            val expirationDate = PaymentUtils.parseExpirationDate(expiration) ?: return null

            return Card(name, number, cvc, expirationDate.month, expirationDate.year, billingAddress)
        }
    }
}
