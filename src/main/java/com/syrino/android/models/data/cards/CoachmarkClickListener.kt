/*
 * Handles a tap on a story row that PostCard.setupStory wires up for posts in private or paid
 * spaces. It shows a tip anchored on that row naming the tag, its user-facing privacy label and
 * its silo name. It then records that the tip has been seen and hides the pulsing coachmark.
 */
package com.syrino.android.models.data.cards

import android.view.View
import android.widget.LinearLayout

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.SpacePrivacy
import com.syrino.android.models.data.Tag
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.views.overlays.tips.TipTarget
import com.syrino.android.views.overlays.tips.TipWithButton

import pl.bclogic.pulsator4droid.library.PulsatorLayout

class CoachmarkClickListener(
    private val tag: Tag,
    private val storyTextContainer: LinearLayout,
    private val shownTooltip: Boolean,
    private val coachmark: PulsatorLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        TipWithButton.create(
            getStringTemplate(
                R.string.feed_card_visibility_coachmark_template,
                tag.name,
                SpacePrivacy.toUserFacingString(tag.privacy),
                SiloUtil.getSiloNameFromTag(tag)
            ),
            TipTarget.fromView(storyTextContainer)
        ).show()

        // The flag is written only on the first tap; once it is true, setupStory stops starting
        // the pulse.
        if (!shownTooltip) {
            SharedPrefUtil.putBoolean("pref_showed_visibility_context_tooltip", true)
        }

        coachmark.visible(false)
    }
}
