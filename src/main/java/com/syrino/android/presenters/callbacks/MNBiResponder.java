package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Callback that takes two values and answers with a result of type R (the first type parameter).
 */
@FunctionalInterface
public interface MNBiResponder<R, T, U> extends Serializable
{
    R accept(T t, U u);
}
