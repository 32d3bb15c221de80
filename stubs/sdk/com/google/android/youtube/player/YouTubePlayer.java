/*
 * Stand-in for the YouTube Android Player API (a video player, not served by any Maven
 * registry): the player interface and its listeners, as the app's YouTube proxy calls them. No
 * player is ever handed out, see YouTubePlayerSupportFragment.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer
{
    enum PlayerStyle
    {
        DEFAULT
    }

    enum ErrorReason
    {
    }

    interface Provider
    {
    }

    interface OnInitializedListener
    {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener
    {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean buffering);

        void onSeekTo(int positionMs);
    }

    interface PlayerStateChangeListener
    {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void loadVideo(String videoId, int startMs);

    void cueVideo(String videoId, int startMs);

    void play();

    void pause();

    void seekToMillis(int positionMs);

    int getDurationMillis();

    int getCurrentTimeMillis();

    boolean isPlaying();

    void release();
}
