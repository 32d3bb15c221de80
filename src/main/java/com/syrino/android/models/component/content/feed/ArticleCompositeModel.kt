/*
 * Specializes PostCardCompositeModel for ArticleCard and adds no members.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.ArticleCard

class ArticleCompositeModel : PostCardCompositeModel<ArticleCard>()
