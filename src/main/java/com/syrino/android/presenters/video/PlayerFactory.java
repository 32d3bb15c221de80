package com.syrino.android.presenters.video;

import androidx.fragment.app.Fragment;

import com.syrino.android.models.data.VideoSource;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.presenters.video.players.BasePlayer;
import com.syrino.android.presenters.video.players.ExoPlayerProxy;
import com.syrino.android.presenters.video.players.YouTubePlayerProxy;

/**
 * Picks the player for a source: YouTube videos play through the YouTube proxy, every other
 * supported type (MP4, WebM, HLS, DASH and access-controlled streams) through ExoPlayer.
 */
public final class PlayerFactory
{
    private PlayerFactory()
    {
    }

    public static BasePlayer createPlayer(SubscriptionHandler handler,
                                          Fragment fragment,
                                          VideoSource source,
                                          PlayerListener listener)
    {
        if ("video/youtube".equals(source.getType()))
        {
            return new YouTubePlayerProxy(handler, fragment, source, listener);
        }

        return new ExoPlayerProxy(handler, fragment, source, listener);
    }
}
