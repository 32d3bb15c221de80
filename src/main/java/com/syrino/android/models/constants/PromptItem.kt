/*
 * Lists the profile items a prompt can ask for as source-only string constants. getDisplayString
 * turns each item into its prompt text and returns an empty string for EMPTY or any unlisted
 * value.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

@StringDef(value = [
    PromptItem.AVATAR,
    PromptItem.MINI_BIO,
    PromptItem.NOTIFICATION,
    PromptItem.INTRODUCTION,
    PromptItem.LOCATION,
    PromptItem.PROFESSION,
    PromptItem.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class PromptItem
{
    companion object
    {
        const val EMPTY          = ""
        const val AVATAR         = "avatar"
        const val MINI_BIO       = "bio"
        const val NOTIFICATION   = "notifications"
        const val INTRODUCTION   = "introduction"
        const val LOCATION       = "location"
        // PROFESSION is stored and matched as "segment", and its label comes from
        // R.string.prompt_segment.
        const val PROFESSION     = "segment"

        // Unknown items get "" rather than a placeholder: "bio" gives R.string.prompt_bio, but
        // "email" gives "". Check for an empty result before showing it.
        fun getDisplayString(@PromptItem item: String): String
        {
            return when (item)
            {
                AVATAR          -> getString(R.string.prompt_avatar)
                MINI_BIO        -> getString(R.string.prompt_bio)
                NOTIFICATION    -> getString(R.string.prompt_notification)
                INTRODUCTION    -> getString(R.string.prompt_introduction)
                LOCATION        -> getString(R.string.prompt_location)
                PROFESSION      -> getString(R.string.prompt_segment)
                else            -> ""
            }
        }
    }
}
