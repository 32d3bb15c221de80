/*
 * Numbers the kinds of feed card for the IntDef lint check, which flags any Int passed as a
 * CardType that is not one of the listed constants. The annotation is kept only in source.
 * getLogString turns a value into a label for logs.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The kinds of feed card, as FeedCard.getCardType() tells them from the post.
 */
@IntDef(CardType.UNKNOWN, CardType.QUICK_POST, CardType.INTRODUCTION, CardType.ARTICLE, CardType.ADVERTISEMENT,
        CardType.DISCOVERY, CardType.POLL_MULTIPLE_CHOICE, CardType.POLL_HOT_COLD, CardType.POLL_PERCENTAGE,
        CardType.EVENT)
@Retention(AnnotationRetention.SOURCE)
annotation class CardType
{
    companion object
    {
        const val UNKNOWN = 0
        const val QUICK_POST = 1
        const val INTRODUCTION = 2
        const val ARTICLE = 3
        const val ADVERTISEMENT = 4
        const val DISCOVERY = 5
        const val POLL_MULTIPLE_CHOICE = 6
        const val POLL_HOT_COLD = 7
        const val POLL_PERCENTAGE = 8
        const val EVENT = 9

        // Any value outside 1 to 9 takes the else branch, including UNKNOWN itself, so 0 logs as
        // "Unknown (0)".
        fun getLogString(@CardType type: Int): String = when (type)
        {
            QUICK_POST -> "Quick Post"
            INTRODUCTION -> "Introduction"
            ARTICLE -> "Article"
            ADVERTISEMENT -> "Advertisement"
            DISCOVERY -> "Discovery"
            POLL_MULTIPLE_CHOICE -> "Poll (Multiple Choice)"
            POLL_HOT_COLD -> "Poll (Hot/Cold)"
            POLL_PERCENTAGE -> "Poll (Percentage)"
            EVENT -> "Event"
            else -> "Unknown ($type)"
        }
    }
}
