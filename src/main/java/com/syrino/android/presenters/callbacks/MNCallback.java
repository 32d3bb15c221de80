package com.syrino.android.presenters.callbacks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.contexts.MBApplication;

import timber.log.Timber;

/**
 * Calls a callback that may be null. A null callback is skipped; a responder that is null, or
 * that throws, gives the fallback instead. The values are passed on unchecked, as the callers'
 * raw and generic callbacks need (a component hands itself to a listener typed by its subclass). MNAction and MNConsumer already catch what their own
 * bodies throw; exceptions from the other callbacks are caught here the same way: logged, reported
 * to Crashlytics and passed to the app's uncaught-exception handler.
 */
public final class MNCallback
{
    private MNCallback()
    {
    }

    public static void safeInvoke(MNAction action)
    {
        if (action != null)
        {
            action.run();
        }
    }

    @SuppressWarnings("unchecked")
    public static void safeInvoke(MNConsumer<?> consumer, Object value)
    {
        if (consumer != null)
        {
            ((MNConsumer<Object>) consumer).accept(value);
        }
    }

    @SuppressWarnings("unchecked")
    public static void safeInvoke(MNBiConsumer<?, ?> consumer, Object first, Object second)
    {
        if (consumer == null) return;

        try
        {
            ((MNBiConsumer<Object, Object>) consumer).accept(first, second);
        }
        catch (Exception exception)
        {
            report(exception);
        }
    }

    @SuppressWarnings("unchecked")
    public static void safeInvoke(MNTriConsumer<?, ?, ?> consumer, Object first, Object second, Object third)
    {
        if (consumer == null) return;

        try
        {
            ((MNTriConsumer<Object, Object, Object>) consumer).accept(first, second, third);
        }
        catch (Exception exception)
        {
            report(exception);
        }
    }

    @SuppressWarnings("unchecked")
    public static <R> R safeInvoke(MNResponder<R, ?> responder, Object value, R fallback)
    {
        if (responder == null) return fallback;

        try
        {
            return ((MNResponder<R, Object>) responder).accept(value);
        }
        catch (Exception exception)
        {
            report(exception);
            return fallback;
        }
    }

    private static void report(Exception exception)
    {
        Timber.w(exception);
        FirebaseCrashlytics.getInstance().log("MNCallback caught exception");
        FirebaseCrashlytics.getInstance().recordException(exception);
        MBApplication.handleUncaughtException(Thread.currentThread(), exception);
    }
}
