/*
 * acceptThrows passes each tapped badge to handleBadgeTap, which checks the badge's tag first and
 * only then uses the personalLinks flag given at construction to pick an edit screen.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

// Opens a badge's link if it carries one, otherwise the matching edit screen
private class BadgeClickListener<T>(private val personalLinks: Boolean) : MNConsumer<BadgeModel>
{
    override fun acceptThrows(badge: BadgeModel)
    {
        handleBadgeTap(badge)
    }

    private fun handleBadgeTap(badge: BadgeModel)
    {
        if (badge.hasTag() && (badge.tag is String))
        {
            Timber.d("Tapped Badge with link: " + badge.tag)
            UrlUtil.handleUrl(badge.tag)
            // Returning here keeps a link badge from also opening an edit screen.
            return 
        }

        // When true the personal links editor is shown; otherwise ProfileEditFragment is created
        // with 4 and shown.
        if (personalLinks)
        {
            PersonalLinksEditFragment.create().show()
        }
        else
        {
            ProfileEditFragment.create(4).show()
        }
    }
}
