/*
 * Stand-in for Stripe's 3DS2 SDK (card authentication for billing). The served versions don't
 * fit the app's calls (no String constructor here, CustomizeUtils not public there), so only what
 * the app calls is written: an error of the 3DS2 flow.
 */
package com.stripe.android.stripe3ds2.exceptions;

public class SDKRuntimeException extends RuntimeException
{
    public SDKRuntimeException(String message)
    {
        super(message);
    }
}
