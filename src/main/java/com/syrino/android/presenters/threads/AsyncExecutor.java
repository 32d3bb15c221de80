/*
 * Runs work on a shared, bounded thread pool and delivers the results on the Android main thread.
 * The action overload wraps a plain action in an Observable that emits one placeholder after the
 * action finishes, then hands it to the generic overload. That overload subscribes on the pool,
 * binds to the handler through RxUtil and observes on the main thread. Both result paths drop the
 * callback, logging instead, when a non-null handler reports its view unavailable.
 */
package com.syrino.android.presenters.threads;

import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class AsyncExecutor
{
    /**
     * Holds at most 10 waiting tasks; the pool grows past its 5 core threads only once this queue
     * is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);

    private static final ThreadFactory threadFactory = new ThreadFactory()
    {
        private final AtomicInteger threadCounter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "Mighty #" + threadCounter.incrementAndGet());
        }
    };

    /**
     * With 128 threads busy and 10 tasks queued, the executor's default policy rejects a further
     * task. Threads above the core 5 end after 1 second idle.
     */
    private static final Executor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);

    public static void execute(SubscriptionHandler handler, MNAction action)
    {
        // The emitted object only signals that the action finished; with empty consumers neither
        // it nor an error reaches the caller.
        execute(handler, Observable.create(e -> {
            action.run();
            e.onNext(new Object());
        }), RxUtil.getEmptyConsumer(), RxUtil.getEmptyConsumer());
    }

    public static <T> void execute(SubscriptionHandler handler,
                                   Observable<T> observable,
                                   MNConsumer<? super T> onNext,
                                   MNConsumer<Throwable> onError)
    {
        // subscribeOn puts the work on the pool, and observeOn after the lifecycle binding moves
        // both callbacks to the main thread.
        observable.subscribeOn(Schedulers.from(executor))
                  .compose(RxUtil.bindToLifecycle(handler))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(o -> deliverNext(handler, onNext, o),                       //onNext
                             throwable -> deliverError(handler, onError, throwable));    //onError
    }

    @SuppressWarnings("unchecked")
    private static void deliverNext(SubscriptionHandler handler, MNConsumer onNext, Object o)
    {
        // A null handler always gets the value; the else branch runs only for a non-null handler,
        // so getClass has an object to act on.
        if ((handler == null || handler.isViewAvailable()))
        {
            onNext.accept(o);
        }
        else
        {
            Timber.d("cancel onNext for handler: %s", handler.getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliverError(SubscriptionHandler handler, MNConsumer onError, Throwable throwable)
    {
        if ((handler == null || handler.isViewAvailable()))
        {
            onError.accept(throwable);
        }
        else
        {
            Timber.d("cancel onError for handler: %s", handler.getClass().getSimpleName());
        }
    }
}
