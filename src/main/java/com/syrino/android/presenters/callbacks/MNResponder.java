package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Callback that takes one value and answers with a result of type R (the first type parameter).
 */
@FunctionalInterface
public interface MNResponder<R, T> extends Serializable
{
    R accept(T t);
}
