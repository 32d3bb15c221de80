/*
 * Names the filter-bar tab keys as strings, with @StringDef limiting annotated parameters to these
 * eight values.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Constant values for tab types in the filter bar
 */
@StringDef(
    TabType.NEWEST,
    TabType.TOP,
    TabType.ALL,
    TabType.UPCOMING,
    TabType.PAST,
    TabType.NEW,
    TabType.YOURS,
    TabType.NEARBY,
)
@Retention(AnnotationRetention.SOURCE)
annotation class TabType {

    companion object {
        const val NEWEST = "newest"
        const val TOP = "top"
        const val ALL = "all"
        const val UPCOMING = "upcoming"
        const val PAST = "past"
        /**
         * NEW and NEWEST are distinct keys with different strings, so they never match each other.
         */
        const val NEW = "new"
        const val YOURS = "yours"
        const val NEARBY = "nearby"
    }
}
