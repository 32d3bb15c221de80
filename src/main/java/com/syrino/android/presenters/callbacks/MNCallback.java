package com.syrino.android.presenters.callbacks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.contexts.MBApplication;

import timber.log.Timber;

/**
 * Calls a callback that may be null. A null callback is skipped; a responder that is null, or
 * that throws, gives the fallback instead. MNAction and MNConsumer already catch what their own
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

    public static <T> void safeInvoke(MNConsumer<T> consumer, T value)
    {
        if (consumer != null)
        {
            consumer.accept(value);
        }
    }

    public static <T, U> void safeInvoke(MNBiConsumer<T, U> consumer, T first, U second)
    {
        if (consumer == null) return;

        try
        {
            consumer.accept(first, second);
        }
        catch (Exception exception)
        {
            report(exception);
        }
    }

    public static <T, U, V> void safeInvoke(MNTriConsumer<T, U, V> consumer, T first, U second, V third)
    {
        if (consumer == null) return;

        try
        {
            consumer.accept(first, second, third);
        }
        catch (Exception exception)
        {
            report(exception);
        }
    }

    public static <R, T> R safeInvoke(MNResponder<R, T> responder, T value, R fallback)
    {
        if (responder == null) return fallback;

        try
        {
            return responder.accept(value);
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
