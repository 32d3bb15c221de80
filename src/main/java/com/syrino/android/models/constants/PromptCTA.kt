/*
 * Names the call-to-action styles a prompt can use as a source-only string typedef.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    PromptCTA.CIRCLED_PLUS,
    PromptCTA.PLUS,
    PromptCTA.SQUARED_PLUS,
    PromptCTA.TEXT,
    PromptCTA.EXTERNAL_TEXT,
    PromptCTA.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class PromptCTA
{
    companion object {
        const val CIRCLED_PLUS = "circled_plus"
        const val PLUS = "plus"
        const val SQUARED_PLUS = "squared_plus"
        const val TEXT = "text"
        const val EXTERNAL_TEXT = "external_text"
        /**
         * EMPTY is in the typedef list, so lint accepts "" wherever a PromptCTA is expected.
         */
        const val EMPTY = ""
    }
}
