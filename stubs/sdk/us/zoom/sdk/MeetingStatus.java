/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry): the states of
 * a meeting.
 */
package us.zoom.sdk;

public enum MeetingStatus
{
}
