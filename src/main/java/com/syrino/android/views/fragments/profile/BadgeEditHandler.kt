/*
 * Opens an edit screen for every badge it receives and ignores the badge itself; the personalLinks
 * flag given at construction picks which screen.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer

private class BadgeEditHandler<T>(private val personalLinks: Boolean) : MNConsumer<BadgeModel>
{
    override fun acceptThrows(it: BadgeModel)
    {
        showEditScreen(it)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showEditScreen(it: BadgeModel)
    {
        // Unlike BadgeClickListener, no tag check is made, so even a badge with a link leads to
        // editing.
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
