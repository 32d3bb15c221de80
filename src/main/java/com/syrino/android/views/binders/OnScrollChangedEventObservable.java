/*
 * Turns a view's scroll-change listener into an RxJava stream. subscribeActual runs on the main
 * thread, hands the observer a Listener as its disposable, then installs that Listener on the
 * view. Each scroll callback becomes an OnScrollChangedEvent unless the subscription is disposed
 * or the handler reports its view unavailable. Disposing clears the view's listener through
 * MainThreadDisposable's onDispose.
 */
package com.syrino.android.views.binders;

import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits each scroll of a view, on the main thread. Scrolls are not emitted while the handler's
 * view is unavailable. Disposing removes the view's scroll listener.
 */
public final class OnScrollChangedEventObservable extends Observable<OnScrollChangedEvent>
{
    private final View view;
    @Nullable private final SubscriptionHandler handler;

    public OnScrollChangedEventObservable(View view, @Nullable SubscriptionHandler handler)
    {
        this.view = view;
        this.handler = handler;
    }

    @Override
    protected void subscribeActual(Observer<? super OnScrollChangedEvent> observer)
    {
        // Off the main thread the observer still gets a disposable before the error, because the
        // Observer contract needs onSubscribe before any other signal; no listener is installed.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            observer.onSubscribe(io.reactivex.disposables.Disposables.empty());
            observer.onError(new IllegalStateException("Expected to be called on the main thread"));
            return;
        }

        Listener listener = new Listener(view, handler, observer);
        // onSubscribe comes before the listener is set, so the observer can dispose before any
        // scroll reaches it.
        observer.onSubscribe(listener);
        // A View keeps one scroll-change listener, so this replaces any earlier one, including one
        // set by another subscription on the same view.
        view.setOnScrollChangeListener(listener);
    }

    private static final class Listener extends MainThreadDisposable implements View.OnScrollChangeListener
    {
        private final View view;
        @Nullable private final SubscriptionHandler handler;
        private final Observer<? super OnScrollChangedEvent> observer;

        Listener(View view, @Nullable SubscriptionHandler handler, Observer<? super OnScrollChangedEvent> observer)
        {
            this.view = view;
            this.handler = handler;
            this.observer = observer;
        }

        @Override
        public void onScrollChange(View scrolled, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
        {
            if (isDisposed()) return;
            // With no handler every scroll is emitted; with one, scrolls are dropped, not queued,
            // while its view is unavailable.
            if (handler != null && !handler.isViewAvailable()) return;

            observer.onNext(new OnScrollChangedEvent(scrolled, scrollX, scrollY, oldScrollX, oldScrollY));
        }

        @Override
        protected void onDispose()
        {
            view.setOnScrollChangeListener(null);
        }
    }
}
