/*
 * Stand-in for Stripe's 3DS2 SDK (see SDKRuntimeException): how the 3DS2 screens are styled. The
 * app sets nothing on it, so the screens keep the theme's look.
 */
package com.stripe.android.stripe3ds2.init.ui;

public class UiCustomization
{
}
