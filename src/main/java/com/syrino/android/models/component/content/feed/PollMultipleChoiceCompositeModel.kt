/*
 * Fixes PollCompositeModel's card type to PollMultipleChoiceCard and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollMultipleChoiceCard

class PollMultipleChoiceCompositeModel : PollCompositeModel<PollMultipleChoiceCard>()
