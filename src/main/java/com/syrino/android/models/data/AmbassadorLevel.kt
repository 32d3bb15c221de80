/*
 * Wraps an AmbassadorLevelData and exposes its fields read-only, converting the stored color
 * string to a color int on each read.
 */
package com.syrino.android.models.data

import android.graphics.Color

import com.syrino.android.models.json.data.AmbassadorLevelData

class AmbassadorLevel(private val data: AmbassadorLevelData) {

    val name: String get() = data.name
    fun getHeaderImageUrl(): String = data.headerImageUrl
    val medalImageUrl: String get() = data.medalImageUrl
    fun getBackgroundColorString(): String = data.backgroundColor

    /**
     * Parsed again on every read, and Color.parseColor throws on a string it cannot read;
     * getBackgroundColorString gives the raw value instead.
     */
    val backgroundColor: Int get() = Color.parseColor(data.backgroundColor)

    fun getMinimumReferral(): Int = data.minimumReferral

    val isEmpty: Boolean get() = data.isEmpty()

    companion object {
        fun empty() = AmbassadorLevel(AmbassadorLevelData())
    }
}
