/*
 * Names the event lists by their string keys, checked at compile time by the source-only
 * StringDef. It maps each key to its tab label and to the message shown when that list is empty,
 * both read from string resources.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString
import kotlin.annotation.AnnotationRetention

/**
 * The lists of events a space shows, one a tab: upcoming, nearby, past, and the member's own.
 */
@StringDef(EventListType.UPCOMING, EventListType.NEARBY, EventListType.PAST, EventListType.YOURS)
@Retention(AnnotationRetention.SOURCE)
annotation class EventListType
{
    companion object
    {
        const val UPCOMING = "upcoming"
        const val NEARBY = "nearby"
        const val PAST = "past"
        const val YOURS = "yours"

        // A key not listed gets an empty tab label.
        fun getDisplayString(@EventListType type: String): String = when (type)
        {
            UPCOMING -> getString(R.string.events_tab_upcoming)
            NEARBY -> getString(R.string.events_tab_nearby)
            PAST -> getString(R.string.events_tab_past)
            YOURS -> getString(R.string.events_tab_yours)
            else -> ""
        }

        // Unlike the tab label, an unlisted key falls to the message for the member's own events
        // here, so some message is always shown.
        fun getEmptyResultDisplayString(@EventListType type: String): String = when (type)
        {
            UPCOMING -> getString(R.string.events_empty_upcoming)
            NEARBY -> getString(R.string.events_empty_nearby)
            PAST -> getString(R.string.events_empty_past)
            else -> getString(R.string.events_empty_yours)
        }
    }
}
