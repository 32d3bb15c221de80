/*
 * Defines the large and small prompt size strings plus EMPTY, as a string typedef that only lint
 * enforces.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    PromptSize.LARGE,
    PromptSize.SMALL,
    PromptSize.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class PromptSize
{
    companion object {
        const val LARGE = "large"
        const val SMALL = "small"
        const val EMPTY = ""
    }
}
