/*
 * Stand-in for Stripe's Android SDK (billing, see Stripe): the answer to an asynchronous call.
 */
package com.stripe.android;

public interface ApiResultCallback<T>
{
    void onSuccess(T result);

    void onError(Exception e);
}
