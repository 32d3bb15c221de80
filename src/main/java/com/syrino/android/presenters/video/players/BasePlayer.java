package com.syrino.android.presenters.video.players;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.VideoStatus;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.presenters.video.PlayerListener;

/**
 * A video player shown inside a fragment. It keeps the status of the playback (set up by
 * initializeStatus, null before) and tells the listener each time the status state changes.
 */
public abstract class BasePlayer
{
    protected final SubscriptionHandler mHandler;
    protected final Fragment            mFragment;
    protected final Context             mContext;
    protected final VideoSource         mVideoSource;
    protected final PlayerListener      mListener;
    protected VideoStatus               mVideoStatus;

    private ViewGroup mRootView;

    protected BasePlayer(SubscriptionHandler handler,
                         Fragment fragment,
                         VideoSource source,
                         PlayerListener listener)
    {
        mHandler = handler;
        mFragment = fragment;
        mContext = fragment.requireContext();
        mVideoSource = source;
        mListener = listener;
    }

    /**
     * Prepares playback from the given playhead, in seconds. onComplete runs once the player is
     * set up, onError with a message the user can read.
     */
    public abstract void initializePlayer(int initialPlayheadPosition,
                                          MNAction onComplete,
                                          MNConsumer<String> onError);

    public abstract void shutdownPlayer(MNAction onComplete);

    public abstract void destroyPlayer();

    public abstract void play();

    public abstract void pause();

    public abstract void seek(int seconds);

    public VideoStatus getStatus()
    {
        return mVideoStatus;
    }

    /**
     * The view that the player's own view is placed in (the video dialog's root).
     */
    public void attachRootView(View rootView)
    {
        mRootView = (ViewGroup) rootView;
    }

    /**
     * Puts the player's view under everything else in the root view, filling it.
     */
    protected void attachPlayerView(View playerView)
    {
        mRootView.addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts the status of this playback, playhead and duration in seconds (0 when not known yet).
     */
    protected void initializeStatus(int playhead, int duration)
    {
        mVideoStatus = VideoStatus.create(mVideoSource, playhead, duration);
    }

    protected void updateStatusState(int state)
    {
        mVideoStatus.setState(state);
        mListener.onStatusUpdate();
    }
}
