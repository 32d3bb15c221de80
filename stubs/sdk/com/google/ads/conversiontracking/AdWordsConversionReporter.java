/*
 * Stand-in for Google's AdWords conversion tracking SDK (ad conversion tracking, not served by
 * Maven Central). No conversion is reported anywhere: each one goes to the device log.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter
{
    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable)
    {
        Log.d("AdWords", "Conversion " + conversionId + "/" + label + " value " + value);
    }
}
