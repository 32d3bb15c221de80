package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString
import kotlin.annotation.AnnotationRetention

/**
 * Where an event takes place: in person, or online in one of several ways.
 */
@StringDef(EventType.LOCAL, EventType.ONLINE_MEETING, EventType.WEBINAR, EventType.LIVE_CHAT, EventType.LIVE_VIDEO,
           EventType.ZOOM_MEETING, EventType.ZOOM_WEBINAR)
@Retention(AnnotationRetention.SOURCE)
annotation class EventType
{
    companion object
    {
        const val LOCAL = "local"
        const val ONLINE_MEETING = "online_meeting"
        const val WEBINAR = "webinar"
        const val LIVE_CHAT = "live_chat"
        const val LIVE_VIDEO = "live_video"
        const val ZOOM_MEETING = "zoom_meeting"
        const val ZOOM_WEBINAR = "zoom_webinar"

        /**
         * What members are told the event is; an unknown type reads as an online meeting.
         */
        fun toUserFacingString(@EventType type: String): String = when (type)
        {
            LOCAL -> getString(R.string.event_type_local)
            WEBINAR, ZOOM_WEBINAR -> getString(R.string.event_type_webinar)
            LIVE_CHAT -> getString(R.string.event_type_live_chat)
            LIVE_VIDEO -> getString(R.string.event_type_live_video)
            else -> getString(R.string.event_type_online_meeting)
        }
    }
}
