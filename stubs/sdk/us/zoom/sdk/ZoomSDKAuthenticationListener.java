/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry).
 */
package us.zoom.sdk;

public interface ZoomSDKAuthenticationListener
{
    void onZoomSDKLoginResult(long result);

    void onZoomSDKLogoutResult(long result);

    void onZoomIdentityExpired();

    void onZoomAuthIdentityExpired();
}
