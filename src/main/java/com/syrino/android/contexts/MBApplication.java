package com.syrino.android.contexts;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.syrino.android.R;
import com.syrino.android.contexts.services.DebugConsoleClickReceiver;
import com.syrino.android.databinding.CrashFragmentBinding;
import com.syrino.android.managers.console.DebugConsole;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.LogcatEntry;
import com.syrino.android.models.data.MarketingInfo;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.network.CommandExecutor;
import com.syrino.android.presenters.storage.DBPresenter;
import com.syrino.android.utils.FlipperHelper;

import androidx.core.app.NotificationCompat;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * The application: holds the process-wide context and the current activity, sets up at launch
 * what the rest of the code expects to be ready (logging, the API client, the stored models), and
 * shows the crash screen for exceptions that the app caught but could not handle.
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

    // Each tracker is built for the analytics key it was asked for, and again when the key changes.
    private static Tracker sTracker;
    private static String sTrackerKey = "";
    private static Tracker sCustomTracker;
    private static String sCustomTrackerKey = "";

//endregion


//*********************************
//region :: Lifecycle
//*********************************

    @Override
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;

        if (Config.isDebug() && Timber.treeCount() == 0)
        {
            Timber.plant(new Timber.DebugTree());
            // Debug builds keep their log lines for the bug reporter's Logs page.
            Timber.plant(new Timber.Tree()
            {
                @Override
                protected void log(int priority, String tag, String message, Throwable t)
                {
                    DBPresenter.Companion.addLog(new LogcatEntry(message, priority));
                }
            });
        }

        Timber.d("Application Created");

        CommandExecutor.initialize();
        AppModel.getInstance().initialize();
        MarketingInfo.getInstance().initialize();
        DebugConsole.setup();
        FlipperHelper.setup();
        if (Config.isDebug())
        {
            showDebugConsoleNotification();
        }
    }

    /**
     * Debug builds keep a notification whose tap broadcasts to DebugConsoleClickReceiver, which
     * opens the debug console.
     */
    private void showDebugConsoleNotification()
    {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel("debug_console",
                    getString(R.string.debug_console_title), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getBroadcast(this, 0, new Intent(this, DebugConsoleClickReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        manager.notify(R.string.debug_console_title, new NotificationCompat.Builder(this, "debug_console")
                .setSmallIcon(R.drawable.system_notif)
                .setContentTitle(getString(R.string.debug_console_title))
                .setContentIntent(open)
                .setOngoing(true)
                .build());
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
     * The analytics tracker of the app, for the key that the configuration gives; null while there
     * is none.
     */
    public static synchronized Tracker getTracker()
    {
        String key = AppConfig.getAnalyticsKey();

        if (StringUtils.isBlank(key))
        {
            return null;
        }

        if (sTracker == null || !key.equals(sTrackerKey))
        {
            sTracker = GoogleAnalytics.getInstance(sInstance).newTracker(key);
            sTrackerKey = key;
        }

        return sTracker;
    }

    /**
     * The analytics tracker of the current network's owner, for the key the network gives; null
     * while there is none.
     */
    public static synchronized Tracker getCustomTracker()
    {
        Community network = Community.current();

        if (!network.hasCustomerAnalyticsKey())
        {
            return null;
        }

        String key = network.getCustomerAnalyticsKey();

        if (sCustomTracker == null || !key.equals(sCustomTrackerKey))
        {
            sCustomTracker = GoogleAnalytics.getInstance(sInstance).newTracker(key);
            sCustomTrackerKey = key;
        }

        return sCustomTracker;
    }

//endregion


//*********************************
//region :: Crash Screen
//*********************************

    /**
     * Reports an exception that the app caught but could not handle, and shows the crash screen
     * with its stack trace over the current screen.
     */
    public static void handleUncaughtException(Thread thread, Throwable throwable)
    {
        Timber.e(throwable, "Uncaught exception on thread %s", thread.getName());

        MainActivity activity = sMainActivity;

        if (activity != null && activity.isViewAvailable())
        {
            activity.runOnUiThread(() -> showCrashScreen(activity, thread, throwable));
        }
    }

    private static void showCrashScreen(MainActivity activity, Thread thread, Throwable throwable)
    {
        CrashFragmentBinding binding = CrashFragmentBinding.inflate(activity.getLayoutInflater());

        binding.console.writeLine("Uncaught exception on thread " + thread.getName());
        binding.console.writeLine(Log.getStackTraceString(throwable));
        binding.exitButton.setOnClickListener(view -> activity.finishAffinity());

        activity.addContentView(binding.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                              ViewGroup.LayoutParams.MATCH_PARENT));
    }

//endregion
}
