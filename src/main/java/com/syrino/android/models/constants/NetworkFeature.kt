/*
 * Assigns an Int identifier to each network feature that can be switched on or off, for use with
 * @NetworkFeature parameters. Only the constants and the lint annotation live here; there is no
 * lookup or toggle logic.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Names of features that can be toggled
 */
@IntDef(
    NetworkFeature.POSTS,
    NetworkFeature.ARTICLES,
    NetworkFeature.POLLS,
    NetworkFeature.EVENTS,
    NetworkFeature.COURSES,
    NetworkFeature.CIRCLES,
    NetworkFeature.MEMBER_POSTS,
    NetworkFeature.MEMBER_ARTICLES,
    NetworkFeature.MEMBER_POLLS,
    NetworkFeature.MEMBER_EVENTS,
    NetworkFeature.MEMBER_COURSES,
    NetworkFeature.MEMBER_CIRCLES,
    NetworkFeature.TOPICS,
    NetworkFeature.SEGMENTS,
    NetworkFeature.LOCATION,
    NetworkFeature.TOP_MEMBERS,
    NetworkFeature.AMBASSADOR,
    NetworkFeature.MEMBER_INVITES,
    NetworkFeature.READ_ONLY_DIGITAL_PLANS,
    NetworkFeature.TAX_ENABLED,
    NetworkFeature.TAX_INCLUSIVE,
    NetworkFeature.REQUIRE_MEMBER_BILLING_ADDRESS
)
@Retention(AnnotationRetention.SOURCE)
annotation class NetworkFeature
{
    companion object
    {
        // Content features sit in the 100s, and each MEMBER_ counterpart in the 200s is the same
        // number plus 100. For example, POSTS is 100 and MEMBER_POSTS is 200, and COURSES is 121
        // and MEMBER_COURSES is 221.
        const val POSTS: Int = 100
        const val ARTICLES: Int = 101
        const val POLLS: Int = 102
        const val EVENTS: Int = 103
        const val COURSES: Int = 121
        const val CIRCLES: Int = 120
        const val MEMBER_POSTS: Int = 200
        const val MEMBER_ARTICLES: Int = 201
        const val MEMBER_POLLS: Int = 202
        const val MEMBER_EVENTS: Int = 203
        const val MEMBER_COURSES: Int = 221
        const val MEMBER_CIRCLES: Int = 220
        const val TOPICS: Int = 110
        const val SEGMENTS: Int = 111
        const val LOCATION: Int = 10
        const val TOP_MEMBERS: Int = 12
        const val AMBASSADOR: Int = 11
        const val MEMBER_INVITES: Int = 50
        // The tax and billing address flags use 250 to 252, next to the member range. LOCATION,
        // AMBASSADOR, TOP_MEMBERS, READ_ONLY_DIGITAL_PLANS and MEMBER_INVITES use values below
        // 100.
        const val TAX_ENABLED: Int = 250
        const val TAX_INCLUSIVE: Int = 251
        const val READ_ONLY_DIGITAL_PLANS: Int = 23
        const val REQUIRE_MEMBER_BILLING_ADDRESS: Int = 252
    }
}
