/*
 * Carries the PostCard a cheer bar reads, starting from PostCard.create() so the field is never
 * null.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.PostCard

class LegacyCheerBarModel : BaseComponentModel<LegacyCheerBarModel>()
{
    var cardModel: PostCard = PostCard.create()
}
