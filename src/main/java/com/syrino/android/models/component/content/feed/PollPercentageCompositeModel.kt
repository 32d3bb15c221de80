/*
 * Fixes PollCompositeModel's card type to PollPercentageCard and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollPercentageCard

class PollPercentageCompositeModel : PollCompositeModel<PollPercentageCard>()
