/*
 * Stand-in for Stripe's 3DS2 SDK (see SDKRuntimeException): where the 3DS2 flow reports an error
 * before it throws it.
 */
package com.stripe.android.stripe3ds2.observability;

public interface ErrorReporter
{
    void report(Throwable error);
}
