/*
 * Open base that specializes PostCardCompositeModel for poll card types and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PostCard

open class PollCompositeModel<M: PostCard> : PostCardCompositeModel<M>()
