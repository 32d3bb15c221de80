/*
 * Binds PollCompositeModel to PollHotColdCard and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PollHotColdCard

class PollHotColdCompositeModel : PollCompositeModel<PollHotColdCard>()
