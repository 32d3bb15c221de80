package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Callback that takes two values. Call it through MNCallback.safeInvoke, which skips a null one.
 */
@FunctionalInterface
public interface MNBiConsumer<T, U> extends Serializable
{
    void accept(T t, U u);
}
