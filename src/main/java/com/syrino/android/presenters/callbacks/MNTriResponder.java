package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Callback that takes three values and answers with a result of type R (the first type
 * parameter).
 */
@FunctionalInterface
public interface MNTriResponder<R, T, U, V> extends Serializable
{
    R accept(T t, U u, V v);
}
