/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry): the keys and
 * settings that initialize takes.
 */
package us.zoom.sdk;

public class ZoomSDKInitParams
{
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
}
