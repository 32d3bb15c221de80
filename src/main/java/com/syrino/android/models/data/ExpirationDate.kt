package com.syrino.android.models.data

/**
 * A card's expiry: its month (1 to 12) and its year in full (2027).
 */
data class ExpirationDate(val month: Int, val year: Int)
