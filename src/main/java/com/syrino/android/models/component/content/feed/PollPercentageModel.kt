package com.syrino.android.models.component.content.feed

import kotlin.math.roundToInt

class PollPercentageModel : PollModel<PollPercentageModel>()
{
    fun getCommunityAveragePercentage(): Int
    {
        var totalPercentage = 0
        for(choice in this.choices)
        {
            totalPercentage += (choice.value * choice.tally)
        }

        // Values 20 and 80 with tallies 3 and 1 give 140 / 4 = 35. Zero votes gives NaN, which
        // falls back to 0.
        val average = totalPercentage.toFloat() / this.totalVoteCount
        if (average.isNaN()) return 0
        return average.roundToInt()
    }
}
