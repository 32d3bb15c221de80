/*
 * Numbers the channel kinds as an int typedef and gives each one a fixed name for logging.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(value = [
    PusherChannel.SPACE,
    PusherChannel.INSTALLATION,
    PusherChannel.PRESENCE,
    PusherChannel.USER
])
@Retention(AnnotationRetention.SOURCE)
annotation class PusherChannel {

    companion object {
        /**
         * Values run from 0 to 3 with no gaps. A new channel needs the next number, a typedef
         * entry and a case in toDebugString, which returns "Invalid" for any other int.
         */
        const val SPACE             = 0
        const val INSTALLATION      = 1
        const val PRESENCE          = 2
        const val USER              = 3

        fun toDebugString(@PusherChannel channel : Int) : String
        {
            return when(channel)
            {
                SPACE           -> "Space"
                INSTALLATION    -> "Installation"
                PRESENCE        -> "Presence"
                USER            -> "User"
                else            -> "Invalid"
            }
        }
    }
}
