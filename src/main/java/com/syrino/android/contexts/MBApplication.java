package com.syrino.android.contexts;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import timber.log.Timber;

/**
 * The application: holds the process-wide context and the current activity, and sets up what the
 * rest of the code expects to be ready at launch.
 */
public class MBApplication extends Application
{
//*********************************
//region :: Static State
//*********************************

    private static MBApplication sInstance;
    private static MainActivity sMainActivity;

    /**
     * True while an activity of the app is in the foreground (between its onResume and onPause).
     */
    public static boolean sIsForeground = false;

//endregion


//*********************************
//region :: Lifecycle
//*********************************

    @Override
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;

        if (Timber.treeCount() == 0)
        {
            Timber.plant(new Timber.DebugTree());
        }

        Timber.d("Application Created");
    }

//endregion


//*********************************
//region :: Static Accessors
//*********************************

    public static Context getContext()
    {
        return sInstance;
    }

    public static Resources getResource()
    {
        return sInstance.getResources();
    }

    public static MainActivity getMainActivity()
    {
        return sMainActivity;
    }

    public static void setMainActivity(MainActivity activity)
    {
        sMainActivity = activity;
    }

    /**
     * Returns true while the app is in the foreground.
     */
    public static boolean isResumed()
    {
        return sIsForeground;
    }

    /**
     * Reports an exception that the app caught but could not handle.
     */
    public static void handleUncaughtException(Thread thread, Throwable throwable)
    {
        Timber.e(throwable, "Uncaught exception on thread %s", thread.getName());
    }

//endregion
}
