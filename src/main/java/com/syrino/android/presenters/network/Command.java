/*
 * Keeps everything one network request needs so it can be run again: the source Observable, the
 * success and error consumers, and a weak reference to the subscription handler. send stores these
 * and hands the command to CommandExecutor. sendWithRetry also records an alternate source and the
 * one error code that permits a retry. shouldRetry and markRetry track attempts against
 * retryLimit, and resend re-executes with the stored consumers while the handler can still be
 * reached.
 */
package com.syrino.android.presenters.network;

import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Command delegate object. This is responsible for taking all the parameters of a network action
 * and storing them so if retry becomes necessary, resending is trivial.
 */
public class Command<T>
{
    /**
     * Weak so the command does not keep the handler alive; once it is collected, resend returns
     * false.
     */
    private WeakReference<SubscriptionHandler> handlerRef;

    private MNConsumer<CommandError> errorConsumer;
    private MNConsumer<? super T> successConsumer;

    private Observable<T> source;
    private Observable<T> retrySource;

    /**
     * Default limit 1 allows one retry; retryPolicy stays null, meaning never retry, unless
     * sendWithRetry sets it.
     */
    private int retryLimit            = 1;
    private int retryCount            = 0;
    private Integer retryPolicy       = null;
    private int errorPolicy           = 0;

    public Command()
    {
    }

    public Command(int errorPolicy)
    {
        this.errorPolicy = errorPolicy;
    }

    public int getErrorPolicy()
    {
        return errorPolicy;
    }

    public Observable<T> getSource()
    {
        return source;
    }

    public Observable<T> getRetrySource()
    {
        return retrySource;
    }

    public MNConsumer<? super T> getOnSuccess()
    {
        return successConsumer;
    }

    public MNConsumer<CommandError> getOnError()
    {
        return errorConsumer;
    }

    public boolean shouldRetry(int errorCode)
    {
        // Example: retryPolicy 401, error 401 and retryCount 0 with limit 1 give true; after
        // markRetry the count is 1 and the result is false.
        return retryPolicy != null && retryPolicy == errorCode && retryCount < retryLimit;
    }

    public void setRetryLimit(int limit)
    {
        this.retryLimit = limit;
    }

    public void markRetry()
    {
        retryCount++;
    }

    public void send(SubscriptionHandler handler,
                     Observable<T> source,
                     MNConsumer<? super T> newSuccess,
                     MNConsumer<CommandError> newError)
    {
        this.handlerRef      = new WeakReference<>(handler);
        this.source          = source;
        this.successConsumer = newSuccess;
        this.errorConsumer   = newError;

        // A null handler is replaced by defaultHandler for this run, but handlerRef then holds
        // null, so resend refuses such commands.
        CommandExecutor.asyncExecute(handler != null ? handler : defaultHandler, this, newSuccess, newError);
    }

    public void sendWithRetry(SubscriptionHandler handler,
                              Observable<T> source,
                              MNConsumer<? super T> onSuccess,
                              MNConsumer<CommandError> onError,
                              Observable<T> newSource,
                              int retryCode)
    {
        this.retrySource = newSource;
        // The retry source and code must be stored before send, since execution starts inside
        // send.
        this.retryPolicy = retryCode;

        send(handler, source, onSuccess, onError);
    }

    public boolean resend()
    {
        if (this.handlerRef == null || this.handlerRef.get() == null)
        {
            Timber.e("Subscription Handler has expired when trying to resend command.");
            return false;
        }

        if (source == null)
        {
            Timber.e("Source Observable has expired when trying to resend command.");
            return false;
        }

        SubscriptionHandler handler = this.handlerRef.get();
        // Reuses the consumers from the last send, so a resent command reports to the same
        // callbacks.
        CommandExecutor.asyncExecute(handler != null ? handler : defaultHandler, this, successConsumer, errorConsumer);

        return true;
    }

    // Default handler when a subscription handler is not supplied.
    private final SubscriptionHandler defaultHandler = new SubscriptionHandler()
    {
        @Override
        public boolean isViewAvailable()
        {
            return true;
        }
    };
}
