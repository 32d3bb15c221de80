/*
 * Stores regular expression patterns as string typedef constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(value = [
    RegEx.NONE,
    RegEx.AT_MENTION_URL
])
@Retention(AnnotationRetention.SOURCE)
annotation class RegEx
{
    companion object {
        const val NONE = ""
        /**
         * Two capture groups each take a run of digits: the first follows spaces or networks, the
         * second follows members.
         */
        const val AT_MENTION_URL = "mightybell[^:]+:\\/\\/(?:spaces|networks)\\/(\\d+)\\/members\\/(\\d+)"
    }
}
