package com.syrino.android.presenters.callbacks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.contexts.MBApplication;

import io.reactivex.functions.Action;

import java.io.Serializable;

import timber.log.Timber;

/**
 * Action interface, wrapping a standard rx Action. Performs safely around any exception
 * thrown in the run method.
 */
public interface MNAction extends Action, Serializable
{
    /**
     * Exceptions from runThrows are caught here, so the Action never throws into the Rx chain.
     * Each one is logged, reported to Crashlytics and then passed to the app's uncaught-exception
     * handler. Errors are not caught.
     */
    @Override
    default void run()
    {
        try
        {
            runThrows();
        }
        catch (Exception throwable)
        {
            Timber.w(throwable);
            FirebaseCrashlytics.getInstance().log("MNAction caught exception");
            FirebaseCrashlytics.getInstance().recordException(throwable);
            MBApplication.handleUncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * Unchecked exceptions are caught by run() as well as the declared one.
     */
    void runThrows() throws IllegalAccessException;
}
