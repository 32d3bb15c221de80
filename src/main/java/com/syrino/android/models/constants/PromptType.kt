/*
 * Enumerates the kinds of prompt as string constants under a source-retention typedef, with EMPTY
 * for no type. Lint flags stray literals, but nothing stops other values at runtime.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    PromptType.ADVERTISEMENT,
    PromptType.DISCOVERY,
    PromptType.GENERIC,
    PromptType.SUGGESTED_MEMBERS,
    PromptType.PROFILE_BUILDER,
    PromptType.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class PromptType
{
    companion object {
        const val ADVERTISEMENT = "advertisement"
        const val DISCOVERY = "discovery"
        const val GENERIC = "generic"
        const val SUGGESTED_MEMBERS = "suggested_members"
        const val PROFILE_BUILDER = "profile_builder"
        const val EMPTY = ""
    }
}
