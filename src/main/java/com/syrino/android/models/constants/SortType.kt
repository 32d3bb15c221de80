/*
 * Defines the top and new sort order strings plus NONE, which is the empty string, as a
 * lint-checked string typedef.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    SortType.TOP,
    SortType.NEW,
    SortType.NONE
])
@Retention(AnnotationRetention.SOURCE)
annotation class SortType
{
    companion object {
        const val TOP = "top"
        const val NEW = "new"
        const val NONE = ""
    }
}
