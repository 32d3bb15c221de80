/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served by any Maven registry). The meeting
 * service can't be had here: initialize reports SDK_UNAVAILABLE to its listener and the SDK stays
 * uninitialized, so the app shows its own "Zoom not initialized" error instead of joining.
 */
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK
{
    /** Error code reported by initialize: the meeting service is not available on this device. */
    public static final int SDK_UNAVAILABLE = 1;

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final MeetingService meetingService = new MeetingService();

    public static ZoomSDK getInstance()
    {
        return INSTANCE;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params)
    {
        listener.onZoomSDKInitializeResult(SDK_UNAVAILABLE, 0);
    }

    public boolean isInitialized()
    {
        return false;
    }

    public MeetingService getMeetingService()
    {
        return meetingService;
    }
}
