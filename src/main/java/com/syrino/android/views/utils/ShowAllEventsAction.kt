/*
 * Logs the choice, then creates a new EventsFragment and shows it.
 */
package com.syrino.android.views.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.fragments.lists.content.EventsFragment

import timber.log.Timber

internal object ShowAllEventsAction : MNAction
{
    override fun runThrows()
    {
        Timber.d("All Events Selected")
        EventsFragment.create()
                .show()
    }
}
