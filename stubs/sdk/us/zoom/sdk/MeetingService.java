/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry): joins no
 * meeting, answering ZoomSDK.SDK_UNAVAILABLE.
 */
package us.zoom.sdk;

import android.content.Context;

public class MeetingService
{
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options)
    {
        return ZoomSDK.SDK_UNAVAILABLE;
    }
}
