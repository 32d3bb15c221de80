/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry): options of a
 * join (the app sets none).
 */
package us.zoom.sdk;

public class JoinMeetingOptions
{
}
