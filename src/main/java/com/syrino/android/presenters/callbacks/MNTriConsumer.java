package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Callback that takes three values. Call it through MNCallback.safeInvoke, which skips a null one.
 */
@FunctionalInterface
public interface MNTriConsumer<T, U, V> extends Serializable
{
    void accept(T t, U u, V v);
}
