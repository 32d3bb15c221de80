/*
 * Shared RxJava helpers for presenters and views. It offers singleton no-op and back-press
 * callbacks, and a transformer that ends a stream with whatever lifecycle the handler offers. It
 * also creates scroll-change observables and wraps emitter calls so they are skipped for null or
 * disposed emitters.
 */
package com.syrino.android.presenters.utils

import android.widget.ScrollView
import com.syrino.android.contexts.MBApplication
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.binders.OnScrollChangedEvent
import com.syrino.android.views.binders.OnScrollChangedEventObservable
import com.syrino.android.views.component.BaseComponent
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

object RxUtil {
    /**
     * When run, this asks the main activity to handle a back press.
     */
    @JvmStatic
    val pressBackAction: MNAction = PressBackAction

    val emptyAction: MNAction
        @JvmStatic get() = EmptyAction as MNAction

    @JvmStatic
    fun <T> getEmptyConsumer(): MNConsumer<T> {
        // One stateless instance serves every `T`, so the unchecked cast is harmless because the
        // argument is never read.
        return EmptyConsumer as MNConsumer<T>
    }

    @JvmStatic
    fun <T> bindToLifecycle(handler: SubscriptionHandler?): ObservableTransformer<T, T> {
        // A `LifecycleProvider` binds the stream to its lifecycle, and a `BaseComponent` binds it
        // to its root view. Any other handler, including null, gets the stream unchanged.
        return object : ObservableTransformer<T, T> {
            override fun apply(observable: Observable<T>): ObservableSource<T> {
                var observable = observable
                if (handler is LifecycleProvider<*>) {
                    observable = observable.bindToLifecycle(handler as LifecycleProvider<*>)
                } else if (handler is BaseComponent<*, *>) {
                    val rootView = handler.rootView
                    observable = observable.bindToLifecycle(rootView)
                }
                return observable
            }
        }
    }

    @JvmStatic
    fun scrollChangedEvent(view: ScrollView?, handler: SubscriptionHandler?): Observable<OnScrollChangedEvent> {
        // Fails when the observable is created, not later when it is subscribed.
        if (view == null) {
            throw NullPointerException("view is null when create scrollChangedEvent")
        }

        return OnScrollChangedEventObservable(view, handler)
    }

    @JvmStatic
    fun <T : Any> safeOnNext(emitter: ObservableEmitter<T>?, value: T) {
        // Checking disposal keeps values from reaching a subscriber that has already gone.
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(value)
        }
    }

    @JvmStatic
    fun safeOnError(emitter: ObservableEmitter<*>?, error: Throwable?) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(error!!)
        }
    }

    private object EmptyAction : MNAction {
        override fun runThrows() {
            // No-op
        }
    }

    private object EmptyConsumer : MNConsumer<Any> {
        override fun acceptThrows(o: Any?) {
            // No-op
        }
    }

    private object PressBackAction : MNAction {
        override fun runThrows() {
            // Depends on `MBApplication` having a main activity at the time the action runs.
            MBApplication.getMainActivity().onBackPressed()
        }
    }
}
