/*
 * Assigns numeric ids to the kinds of rows a search result list can show, grouped by family in
 * tens, and toDebugString names each id for logging. The annotation has source retention, so lint
 * checks callers, but any int can reach toDebugString. There, UNKNOWN and any undeclared number
 * both print "Unknown".
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Search result item types
 */
@IntDef(value = [
        SearchResultType.LOADING,
        SearchResultType.COMMENT,

        SearchResultType.MEMBER,
        SearchResultType.GALLERY,
        SearchResultType.APP_LINK,

        SearchResultType.NETWORK,
        SearchResultType.CIRCLE,
        SearchResultType.COURSE,
        SearchResultType.TOPIC,
        SearchResultType.SEGMENT,

        SearchResultType.SIMPLE_POST,
        SearchResultType.POLL,
        SearchResultType.ARTICLE,
        SearchResultType.EVENT,

        SearchResultType.BUNDLE,
        SearchResultType.EXTERNAL_BUNDLE,

        SearchResultType.UNKNOWN,
])
@Retention(AnnotationRetention.SOURCE)
annotation class SearchResultType
{
    companion object
    {
        // UNKNOWN is 0 and LOADING is 1. The families start at 20 (network, circle, course, topic,
        // segment) and 30 (post kinds), followed by 40 comment, 50 bundles, 60 member, 70 gallery
        // and 80 app link.
        const val UNKNOWN = 0

        const val LOADING = 1
        const val COMMENT = 40

        const val MEMBER = 60
        const val GALLERY = 70
        const val APP_LINK = 80

        const val NETWORK = 20
        const val CIRCLE = 21
        const val COURSE = 22
        const val TOPIC = 23
        const val SEGMENT = 24

        const val SIMPLE_POST = 30
        const val POLL = 31
        const val ARTICLE = 32
        const val EVENT = 33

        const val BUNDLE = 50
        const val EXTERNAL_BUNDLE = 51

        // A new type needs an unused number, a typedef entry and a branch here; without the branch
        // it logs as "Unknown".
        fun toDebugString(@SearchResultType type: Int): String {
            return when (type) {
                LOADING -> "Loading Placeholder"
                COMMENT -> "Comment"
                MEMBER -> "Member"
                GALLERY -> "Gallery"
                APP_LINK -> "App Link"
                BUNDLE -> "Bundle"
                EXTERNAL_BUNDLE -> "External Bundle"
                NETWORK -> "Network"
                CIRCLE -> "Circle"
                COURSE -> "Course"
                TOPIC -> "Topic"
                SEGMENT -> "Segment"
                SIMPLE_POST -> "Post"
                POLL -> "Poll"
                ARTICLE -> "Article"
                EVENT -> "Event"
                else -> "Unknown"
            }
        }
    }
}
