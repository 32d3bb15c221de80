/*
 * Base for poll cards that fills the info line under a poll with the total vote count followed by
 * location and date text. Continuous polls get the dark info style and all others the light one,
 * centered with default margins and a small top margin. Subclasses supply backgroundColor.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.extensions.getPluralTemplate
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.constants.TextStyle
import com.syrino.android.models.data.FeedCard
import com.syrino.android.views.component.generic.TextComponent

abstract class PollCard protected constructor(card: FeedCard) : PostCard(card) {

    abstract val backgroundColor: Int

    fun setupPollInfoText(component: TextComponent) {
        // Passes mode 0 for the non-legacy path.
        setupLegacyPollInfoText(component, 0)
    }

    @Deprecated("This is only to be used by legacy populators")
    fun setupLegacyPollInfoText(component: TextComponent, mode: Int) {
        component
            .setStyle(
                if (card.isAnyPollType("continuous")) {
                    TextStyle.POST_INFO_DARK
                } else {
                    TextStyle.POST_INFO_LIGHT
                }
            )
            .setHorizontalAlignment(HorizontalAlignmentStyle.CENTER)
            .withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_2dp)
            .model
            .setText(buildPollInfoText(mode))
    }

    private fun buildPollInfoText(mode: Int): String {
        // The response count is passed twice, once to choose the plural form and once as the
        // template value.
        val votes = getPluralTemplate(R.plurals.x_votes_with_bullet_template, card.totalResponse, card.totalResponse)
        return "$votes ${buildLocationAndDateText(mode)}"
    }
}
