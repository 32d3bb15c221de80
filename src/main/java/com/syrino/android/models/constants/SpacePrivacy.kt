/*
 * Defines the string values a space's privacy setting may take, checked at compile time through
 * @StringDef, and turns each one into localized label text through the shared getString helper.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

/**
 * Constants surrounding space privacy
 */
@StringDef(
    SpacePrivacy.INVALID,
    SpacePrivacy.PUBLIC,
    SpacePrivacy.PRIVATE,
    SpacePrivacy.SECRET,
    SpacePrivacy.PAID
)
@Retention(AnnotationRetention.SOURCE)
annotation class SpacePrivacy {
    companion object {
        const val INVALID = ""
        const val PUBLIC = "public"
        const val PRIVATE = "private"
        const val SECRET = "secret"
        const val PAID = "paid"

        /**
         * Maps a privacy value to its localized label. PAID shows the premium string, and any
         * unlisted input, including INVALID itself, returns INVALID instead of a label.
         */
        fun toUserFacingString(@SpacePrivacy privacy: String): String = when (privacy) {
            PUBLIC -> getString(R.string.space_public)
            PRIVATE -> getString(R.string.space_private)
            SECRET -> getString(R.string.space_secret)
            PAID -> getString(R.string.space_premium)
            else -> INVALID
        }
    }
}
