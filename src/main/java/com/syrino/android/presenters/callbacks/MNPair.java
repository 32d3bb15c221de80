/*
 * Holds two values in public final fields, set once by the constructor or by create, which infers
 * the type arguments; toString prints both values, and serializing needs both values to be
 * serializable.
 */
package com.syrino.android.presenters.callbacks;

import java.io.Serializable;

/**
 * Two values held together.
 */
public class MNPair<F, S> implements Serializable
{
    public final F first;
    public final S second;

    public MNPair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    public static <F, S> MNPair<F, S> create(F first, S second)
    {
        return new MNPair<>(first, second);
    }

    @Override
    public String toString()
    {
        return "MNPair { " + first + ", " + second + " }";
    }
}
