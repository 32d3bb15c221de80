/*
 * String names for the kinds of space, checked at compile time through @StringDef, and converted
 * to the matching integer SpaceType codes by toSpaceType.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

@StringDef(
    SpaceTypeString.INVALID,
    SpaceTypeString.NETWORK,
    SpaceTypeString.CIRCLE,
    SpaceTypeString.COURSE,
    SpaceTypeString.TOPIC,
    SpaceTypeString.SEGMENT
)
@Retention(RetentionPolicy.SOURCE)
annotation class SpaceTypeString {
    companion object {
        const val INVALID = "Invalid"
        const val NETWORK = "Network"
        const val CIRCLE = "Circle"
        const val COURSE = "Course"
        const val TOPIC = "Topic"
        const val SEGMENT = "Segment"

        /**
         * Matches the name exactly and case-sensitively. For example, "Circle" gives 1, but
         * "circle" falls to else and gives -1. The name INVALID also reaches else and maps to
         * SpaceType.INVALID.
         */
        @SpaceType
        fun toSpaceType(@SpaceTypeString spaceTypeString: String): Int = when (spaceTypeString) {
            NETWORK -> SpaceType.NETWORK
            CIRCLE -> SpaceType.CIRCLE
            COURSE -> SpaceType.COURSE
            TOPIC -> SpaceType.TOPIC
            SEGMENT -> SpaceType.SEGMENT
            else -> SpaceType.INVALID
        }
    }
}
