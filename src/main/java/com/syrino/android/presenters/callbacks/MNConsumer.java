/*
 * Wraps an rx Consumer so that any Exception thrown by acceptThrows is caught inside accept. The
 * exception is logged through Timber and Crashlytics and passed to the application's
 * uncaught-exception handler, so it never propagates into the rx stream.
 */
package com.syrino.android.presenters.callbacks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.contexts.MBApplication;

import io.reactivex.functions.Consumer;

import java.io.Serializable;

import timber.log.Timber;

/**
 * Consumer interface, wrapping a standard rx Consumer. Performs safely around any exception
 * thrown in the accept method.
 */
public interface MNConsumer<T> extends Consumer<T>, Serializable
{
    @Override
    default void accept(T t)
    {
        try
        {
            acceptThrows(t);
        }
        catch (Exception throwable)
        {
            Timber.w(throwable);
            FirebaseCrashlytics.getInstance().log("MNConsumer caught exception");
            FirebaseCrashlytics.getInstance().recordException(throwable);
            MBApplication.handleUncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * Implementers supply only this method, so a lambda used as an MNConsumer becomes acceptThrows
     * and is always called through accept.
     */
    void acceptThrows(T t) throws IllegalAccessException;
}
