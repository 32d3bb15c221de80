/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry).
 */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener
{
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
