/*
 * Holds tax details parsed from JSON: a flag for whether the tax ID is valid and a list of tax
 * items. It counts as empty when that list has no entries, and EMPTY is one shared instance.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

import java.util.ArrayList

class TaxData() : JsonData() {
    @JvmField
    @SerializedName("is_tax_id_valid")
    var isTaxIdValid: Boolean = false

    companion object {
        val EMPTY = TaxData()
    }

    @JvmField
    @SerializedName("taxes")
    var taxes: List<TaxItemData> = ArrayList<TaxItemData>()

    override fun isEmpty(): Boolean {
        return taxes.isEmpty()
    }

}
