package com.syrino.android.models.data

import android.graphics.Color

import com.syrino.android.models.json.data.AmbassadorLevelData

class AmbassadorLevel(private val data: AmbassadorLevelData) {

    fun getName(): String = data.name
    fun getHeaderImageUrl(): String = data.headerImageUrl
    fun getMedalImageUrl(): String = data.medalImageUrl
    fun getBackgroundColorString(): String = data.backgroundColor

    /**
     * Throws IllegalArgumentException if the stored string is not a color Color.parseColor
     * recognises; getBackgroundColorString returns it unparsed.
     */
    fun getBackgroundColor(): Int = Color.parseColor(data.backgroundColor)

    fun getMinimumReferral(): Int = data.minimumReferral

    fun isEmpty() = data.isEmpty();

    companion object {
        fun empty() = AmbassadorLevel(AmbassadorLevelData())
    }
}
