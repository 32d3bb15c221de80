package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Different roles a user can have in a space
 */
@StringDef(
    UserRole.NONE,
    UserRole.HOST,
    UserRole.MODERATOR
)
@Retention(AnnotationRetention.SOURCE)
annotation class UserRole {
    companion object {
        /**
         * NONE is the no-role value; HOST and MODERATOR are the only roles.
         */
        const val NONE = ""
        const val HOST = "host"
        const val MODERATOR = "moderator"
    }
}
