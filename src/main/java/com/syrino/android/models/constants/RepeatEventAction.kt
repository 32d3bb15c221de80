/*
 * Numbers the actions offered for a repeating event as an int typedef, and getDisplayString maps
 * each action to its label. EMPTY is 0 and has no label, so it yields an empty string, like any
 * unknown int.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

@IntDef(value = [
    RepeatEventAction.EMPTY,
    RepeatEventAction.RSVP,
    RepeatEventAction.ADD_CALENDAR,
    RepeatEventAction.DELETE,
    RepeatEventAction.EDIT,
    RepeatEventAction.MESSAGE_MEMBERS,
    RepeatEventAction.MANAGE_SETTINGS
])
@Retention(AnnotationRetention.SOURCE)
annotation class RepeatEventAction
{
    companion object
    {
        // Values run from 0 to 6 without gaps. A new action needs a constant, a typedef entry and
        // a branch in getDisplayString.
        const val EMPTY             = 0
        const val RSVP              = 1
        const val ADD_CALENDAR      = 2
        const val DELETE            = 3
        const val EDIT              = 4
        const val MESSAGE_MEMBERS   = 5
        const val MANAGE_SETTINGS   = 6

        // For example, 3 (DELETE) yields R.string.repeat_event_delete, while 0 or 7 yields "".
        fun getDisplayString(@RepeatEventAction action: Int): String
        {
            return when (action)
            {
                RSVP                -> getString(R.string.repeat_event_rsvp)
                ADD_CALENDAR        -> getString(R.string.repeat_event_add_calendar)
                DELETE              -> getString(R.string.repeat_event_delete)
                EDIT                -> getString(R.string.repeat_event_edit)
                MESSAGE_MEMBERS     -> getString(R.string.repeat_event_message_members)
                MANAGE_SETTINGS     -> getString(R.string.repeat_event_manage_settings)
                else                -> ""
            }
        }
    }
}
