package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Callback that takes nothing and produces a value, such as a factory for new items.
 */
@FunctionalInterface
public interface MNResult<T> extends Serializable
{
    T run();
}
