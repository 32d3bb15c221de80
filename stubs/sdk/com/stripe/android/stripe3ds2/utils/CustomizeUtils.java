/*
 * Stand-in for Stripe's 3DS2 SDK (see SDKRuntimeException): applies a UiCustomization to views. A
 * UiCustomization holds no colour here, so the progress bar keeps its theme colour.
 */
package com.stripe.android.stripe3ds2.utils;

import android.widget.ProgressBar;

import com.stripe.android.stripe3ds2.init.ui.UiCustomization;

public class CustomizeUtils
{
    public static void applyProgressBarColor(ProgressBar progressBar, UiCustomization uiCustomization)
    {
    }
}
