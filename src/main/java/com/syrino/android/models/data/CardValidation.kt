@file:JvmName("CardValidation")

package com.syrino.android.models.data

/**
 * A card is valid when there is one and its number, CVC and expiry all pass their checks.
 */
fun Card?.validate(): Boolean =
    this != null && validateNumber() && validateCvc() && validateExpiryDate()
