/*
 * Keeps per-choice tallies and their tally-weighted average value; each updateChoice call adds one
 * count and recomputes both.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.ChoiceData
import java.io.Serializable
import kotlin.math.roundToInt

class ChoicesEntity : Serializable {

    private var averageValue = 0f

    var totalTally       = 0
        private set
    var rawDataList = emptyList<ChoiceData>()
        private set

    val roundedAverageValue : Int get() = averageValue.roundToInt()

    fun initialize(dataList: List<ChoiceData>) {
        this.rawDataList = dataList
        this.recalculateAverage()
    }

    /**
     * Increments the existing entry with the same id in place, or sets the given choice's tally to
     * 1 and adds it; the list stays sorted by id.
     */
    fun updateChoice(choice: ChoiceData) {
        val list = rawDataList.toMutableList()
        val data = list.find { it.id == choice.id }

        if (data == null) {
            choice.tally = 1
            list.add(choice)
        } else {
            data.tally++
        }

        if(list.count() > 1)
            list.sortBy { it.id }

        this.rawDataList = list

        this.recalculateAverage()
    }

    /**
     * Example: value 2 with tally 3 and value 5 with tally 1 give 11 / 4 = 2.75, which rounds to
     * 3; with no tallies the average is 0.
     */
    private fun recalculateAverage() {
        totalTally = 0
        val weightedSum = rawDataList.fold(0) { sum, choice ->
            totalTally += choice.tally
            sum + (choice.value * choice.tally)
        }
        averageValue = if (totalTally != 0) weightedSum.toFloat() / totalTally else 0f
    }
}
