/*
 * Defines the post type strings as a string typedef and maps each one to a singular or plural
 * label. The annotation has source retention, so it only guides lint and callers can still pass
 * any String. Both label methods fall back to the generic post label for EMPTY or any unknown
 * value.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

@StringDef(value = [
    PostType.PROMPT,
    PostType.ARTICLE,
    PostType.SIMPLE_POST,
    PostType.POLL,
    PostType.EVENT,
    PostType.INTRODUCTION,
    PostType.EMPTY
])
@Retention(AnnotationRetention.SOURCE)
annotation class PostType {

    companion object {
        const val EMPTY         = ""
        const val PROMPT        = "prompt"
        const val ARTICLE       = "article"
        /**
         * The stored value "tip" does not match the constant name, and both label methods show
         * this type as a quick post.
         */
        const val SIMPLE_POST   = "tip"
        const val POLL          = "poll"
        const val EVENT         = "event"
        const val INTRODUCTION  = "introduction"

        /**
         * Picks the singular label: "poll" yields R.string.poll, while "" or "video" falls through
         * to R.string.post.
         */
        fun getDisplayString(@PostType type: String) : String
        {
            return when (type)
            {
                PROMPT          -> getString(R.string.prompt)
                ARTICLE         -> getString(R.string.article)
                SIMPLE_POST     -> getString(R.string.quick_post)
                POLL            -> getString(R.string.poll)
                EVENT           -> getString(R.string.event)
                INTRODUCTION    -> getString(R.string.introduction)
                else            -> getString(R.string.post)
            }
        }

        /**
         * Plural twin of getDisplayString with the same branches and fallback, so a new type needs
         * a case in both methods.
         */
        fun getPluralDisplayString(@PostType type: String) : String
        {
            return when (type)
            {
                PROMPT          -> getString(R.string.prompts)
                ARTICLE         -> getString(R.string.articles)
                SIMPLE_POST     -> getString(R.string.quick_posts)
                POLL            -> getString(R.string.polls)
                EVENT           -> getString(R.string.events)
                INTRODUCTION    -> getString(R.string.introductions)
                else            -> getString(R.string.posts)
            }
        }
    }
}
