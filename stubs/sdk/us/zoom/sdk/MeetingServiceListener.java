/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry).
 */
package us.zoom.sdk;

public interface MeetingServiceListener
{
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
