/*
 * Gives the two prompt image layout strings plus EMPTY, as a string typedef that only lint checks
 * at compile time.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    PromptImageStyle.FULL,
    PromptImageStyle.FLOAT,
    PromptImageStyle.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class PromptImageStyle
{
    companion object
    {
        const val FULL  = "full"
        const val FLOAT = "float"
        const val EMPTY = ""
    }
}
