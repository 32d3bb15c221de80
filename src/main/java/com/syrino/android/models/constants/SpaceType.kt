/*
 * Integer codes for the kinds of space, with @IntDef limiting annotated parameters to these six
 * values; SpaceTypeString.toSpaceType produces them from type names.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

@IntDef(
    SpaceType.INVALID,
    SpaceType.NETWORK,
    SpaceType.CIRCLE,
    SpaceType.COURSE,
    SpaceType.TOPIC,
    SpaceType.SEGMENT
)
@Retention(RetentionPolicy.SOURCE)
annotation class SpaceType {
    companion object {
        /**
         * Negative, so it can't collide with the real types 0 to 4. It is the result for
         * unrecognized names.
         */
        const val INVALID = -1
        const val NETWORK = 0
        const val CIRCLE = 1
        const val COURSE = 2
        const val TOPIC = 3
        const val SEGMENT = 4
    }
}
