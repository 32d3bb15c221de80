package com.syrino.android.presenters.video;

/**
 * What a player reports to the view that hosts it: each change of the video status, and a request
 * from the player itself to leave playback.
 */
public interface PlayerListener
{
    void onStatusUpdate();

    void onRequestExit();
}
