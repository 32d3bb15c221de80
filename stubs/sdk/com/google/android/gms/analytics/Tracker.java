/*
 * Stand-in for the Google Analytics tracker (analytics, not served by Maven Central). Hits are
 * not sent anywhere: each one goes to the device log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
    private final String trackingId;

    Tracker(String trackingId)
    {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params)
    {
        Log.d("Analytics", trackingId + " hit: " + params);
    }
}
