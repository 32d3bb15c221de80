package com.syrino.android.presenters.utils;

import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

/**
 * Logging helpers beside Timber.
 */
public final class Log
{
    private Log()
    {
    }

    /**
     * The full stack trace of the throwable, causes included, as one string.
     */
    public static String getStackTrace(Throwable throwable)
    {
        return android.util.Log.getStackTraceString(throwable);
    }

    /**
     * Sends the HTTP logging interceptor's lines to Timber under the tag "Retrofit".
     */
    public static class RetrofitLog implements HttpLoggingInterceptor.Logger
    {
        @Override
        public void log(String message)
        {
            Timber.tag("Retrofit").d(message);
        }
    }
}
