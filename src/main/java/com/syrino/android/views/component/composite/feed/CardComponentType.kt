/*
 * Groups string keys for card sections (action text, attribution title, cheer bar, action bar,
 * tags, location and date) as constants inside a private, source-retained annotation's companion.
 */
package com.syrino.android.views.component.composite.feed

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
private annotation class CardComponentType() {
    companion object {
        const val ACTION_TEXT = "action_text"
        const val ATTRIBUTION_TITLE = "attribution_title"
        const val CHEER_BAR = "cheer_bar"
        const val ACTION_BAR = "action_bar"
        const val TAGS = "tags"
        const val LOCATION_AND_DATE_TEXT = "location_and_date"
    }
}
