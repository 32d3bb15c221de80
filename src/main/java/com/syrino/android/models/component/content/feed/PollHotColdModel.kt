/*
 * Extends PollModel with a maxValue that is read from the card's post after the base population
 * has run.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollCard

class PollHotColdModel : PollModel<PollHotColdModel>()
{
    /**
     * Stays 9 until populateFromCardModel copies the post's value.
     */
    var maxValue: Int = 9
        private set

    override fun populateFromCardModel(cardModel: PollCard): PollHotColdModel
    {
        super.populateFromCardModel(cardModel)
        maxValue = cardModel.card.feedData.post.maxValue
        return this
    }
}
