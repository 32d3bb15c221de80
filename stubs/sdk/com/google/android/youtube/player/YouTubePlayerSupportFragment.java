/*
 * Stand-in for the YouTube Android Player API's player fragment (a video player, not served by
 * any Maven registry). The YouTube service that plays the video is not on this device, so
 * initialize always reports SERVICE_MISSING to the listener and the fragment shows nothing.
 */
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider
{
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener)
    {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
