/*
 * Stand-in for Firebase Crashlytics (crash reporting). Maven Central serves it only at versions
 * years newer than this code, which need newer AndroidX than the app's. Nothing is sent anywhere:
 * breadcrumbs and recorded exceptions go to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics
{
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance()
    {
        return INSTANCE;
    }

    public void log(String message)
    {
        Log.i(TAG, message);
    }

    public void setUserId(String userId)
    {
        Log.i(TAG, "User: " + userId);
    }

    public void recordException(Throwable throwable)
    {
        Log.w(TAG, "Recorded exception", throwable);
    }
}
