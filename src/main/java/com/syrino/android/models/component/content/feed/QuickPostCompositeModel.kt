/*
 * Fixes the post card type to QuickPostCard and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.QuickPostCard

class QuickPostCompositeModel : PostCardCompositeModel<QuickPostCard>()
