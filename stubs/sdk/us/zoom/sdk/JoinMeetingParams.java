/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry): who joins
 * which meeting.
 */
package us.zoom.sdk;

public class JoinMeetingParams
{
    public String displayName;
    public String meetingNo;
    public String password;
}
