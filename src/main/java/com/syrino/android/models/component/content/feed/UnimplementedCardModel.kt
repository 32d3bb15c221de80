/*
 * Uses plain PostCard as its card type and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.PostCard

class UnimplementedCardModel : PostCardCompositeModel<PostCard>()
