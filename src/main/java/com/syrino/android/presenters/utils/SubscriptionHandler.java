package com.syrino.android.presenters.utils;

/**
 * What owns Rx subscriptions: MainActivity, MBFragment, MBDialog and BaseComponent. AsyncExecutor
 * binds each subscription to the handler's lifecycle (RxUtil.bindToLifecycle) and delivers a
 * result only while the handler's view is available.
 */
public interface SubscriptionHandler
{
    boolean isViewAvailable();
}
