/*
 * Models RSVP answers as lowercase strings, with label lookups and input cleanup. sanitizeRsvp
 * uses isValidRsvp to turn raw input into one of the constants, and the label methods then pick a
 * string resource for each answer. NONE has its own label but never counts as a valid response.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny

@StringDef(value = [
    RsvpResponse.YES,
    RsvpResponse.MAYBE,
    RsvpResponse.NO,
    RsvpResponse.NONE
])
@Retention(AnnotationRetention.SOURCE)
annotation class RsvpResponse
{

    companion object
    {
        const val YES   = "yes"
        const val MAYBE = "maybe"
        const val NO    = "no"
        const val NONE  = "none"

        // Differs from getDisplayString only for MAYBE, which uses the shorter R.string.maybe;
        // unknown values get R.string.blank.
        fun getShortDisplayString(@RsvpResponse type: String): String
        {
            val stringId = when (type)
            {
                YES     -> R.string.going
                MAYBE   -> R.string.maybe
                NO      -> R.string.not_going
                NONE    -> R.string.no_rsvp
                else    -> R.string.blank
            }

            return getString(stringId)
        }

        fun getDisplayString(@RsvpResponse type: String): String
        {
            val stringId = when (type)
            {
                YES     -> R.string.going
                MAYBE   -> R.string.maybe_going
                NO      -> R.string.not_going
                NONE    -> R.string.no_rsvp
                else    -> R.string.blank
            }

            return getString(stringId)
        }

        // NONE gets the everyone-has-RSVPed text. YES, NO and MAYBE fill R.string.no_rsvp_template
        // with the full label, so MAYBE inserts the R.string.maybe_going text. Anything else gives
        // "".
        fun getEmptyResultDisplayString(@RsvpResponse type: String): String
        {
            return when (type)
            {
                NONE -> getString(R.string.everyone_has_rsvped)

                NO, YES, MAYBE -> getStringTemplate(
                        R.string.no_rsvp_template,
                        getDisplayString(type),
                )

                else -> ""
            }
        }

        // @JvmOverloads gives Java callers a one-argument form that uses the default
        // case-sensitive matching.
        @JvmOverloads
        fun isValidRsvp(response: String?, ignoreCase: Boolean = false): Boolean
        {
            return response.isEqualAny(arrayOf(YES, MAYBE, NO), ignoreCase)
        }

        fun sanitizeRsvp(response: String?): String
        {
            // Matching ignores case and the result is lowercased, so "Maybe" becomes "maybe". Any
            // value isValidRsvp rejects, such as "none" or "later", becomes NONE. The !! relies on
            // isValidRsvp rejecting null.
            return if (isValidRsvp(response, true)) response!!.lowercase() else NONE
        }
    }
}
