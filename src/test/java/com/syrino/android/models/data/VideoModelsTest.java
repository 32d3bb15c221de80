/*
 * Checks VideoStatus's watched share and VideoSource's cue-back, threshold clamping and type
 * support.
 */
package com.syrino.android.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules a video source and its playback status hold.
 */
public class VideoModelsTest
{
    @Test
    public void theWatchedShareNeedsADurationThatIsSetOnce()
    {
        // The status starts with 45 watched and no duration yet, so the share is -1.
        VideoStatus status = VideoStatus.create(VideoSource.createSimpleMP4("https://a.example/v.mp4"), 45, 0);
        assertEquals(-1, status.getPercentWatched());
        status.setDuration(120);
        // The second duration is ignored. 45 of 120 is 37.5, which is cut to 37; with 60 it would
        // be 75.
        status.setDuration(60);
        assertEquals(37, status.getPercentWatched());
    }

    @Test
    public void aSourceCuesBackAndClampsItsCompletionThreshold()
    {
        VideoSource source = VideoSource.createSimpleMighty(1201);
        source.setCueTo(12);
        // Cue 12 gives 7 and cue 3 gives 0, so the adjusted cue moves back and stops at zero.
        assertEquals(7, source.getAdjustedCueTo());
        source.setCueTo(3);
        assertEquals(0, source.getAdjustedCueTo());
        // The threshold is clamped to the range -1 to 100.
        source.setCompletionTriggerThreshold(150);
        assertEquals(100, source.getCompletionTriggerThreshold());
        source.setCompletionTriggerThreshold(-9);
        assertEquals(-1, source.getCompletionTriggerThreshold());
        assertTrue(source.isTypeSupported());
        assertFalse(new VideoSource().isTypeSupported());
    }
}
