/*
 * Holds the display state for one poll card. populateFromCardModel copies the card's colour,
 * choices and total tally, and looks up the current user's answer by post id. The other members
 * work out percentages and visibility from that copied state. Subclasses pass their own type as M
 * so the populate call returns them for chaining. Reading cardModel before populating throws,
 * because it is lateinit.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PollCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.json.data.UserPollData
import java.util.Collections

open class PollModel<M : BaseComponentModel<*>> : BaseComponentModel<M>()
{
    /**
     * Starts as the current community's secondary colour and is replaced by the card's poll colour
     * on populate.
     */
    var backgroundColor: Int = Community.current().secondaryColor
        private set
    lateinit var cardModel: PollCard
        private set

    protected var totalVoteCount: Int = 0
    protected var choices: MutableList<ChoiceData> = mutableListOf()

    /**
     * An empty answer until populate runs, so shouldShowDetail stays false for a fresh model.
     */
    private var userPollAnswer: UserPollData = UserPollData()

    @Suppress("UNCHECKED_CAST")
    open fun populateFromCardModel(cardModel: PollCard): M
    {
        this.cardModel = cardModel

        val card = this.cardModel.card
        this.userPollAnswer = User.current().getPollAnswer(card.postId)
        this.backgroundColor = card.pollColor
        // toMutableList makes a new list, so later changes to this model's choices do not reach
        // the card's raw list.
        this.choices = card.choices.rawDataList.toMutableList()
        this.totalVoteCount = card.choices.totalTally

        // The unchecked cast holds only when the subclass passes itself as M, as
        // PollPercentageModel does.
        return this as M
    }

    fun getVotePercentage(choiceData: ChoiceData): Int
    {
        // Integer division truncates. A tally of 1 out of 3 votes gives 100 / 3 = 33, so the
        // percentages can sum to less than 100. A zero total returns 0 instead of dividing by
        // zero.
        return if(this.totalVoteCount > 0) (choiceData.tally * 100) / this.totalVoteCount else 0
    }

    fun shouldShowAvatar(choiceId: String): Boolean
    {
        // True for just one choice: the one the user picked, and only once an answer exists.
        return this.shouldShowDetail() && choiceId == this.userPollAnswer.choiceId
    }

    fun shouldShowDetail(): Boolean
    {
        return !this.userPollAnswer.isEmpty()
    }

    val choicesList: List<ChoiceData>
        get() = Collections.unmodifiableList(this.choices)
    val userChoiceValue: Int
        get() = this.userPollAnswer.value
}
