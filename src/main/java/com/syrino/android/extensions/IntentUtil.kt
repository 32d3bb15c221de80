/*
 * Formats an Intent's action, data string, MIME type and extras into one log line, with a fixed
 * placeholder for a null intent.
 */
package com.syrino.android.extensions

import android.content.Intent

/**
 * Intents written out for the log.
 */
object IntentUtil
{
    @JvmStatic
    fun toDebugString(intent: Intent?): String
    {
        if (intent == null) return "Intent { null }"

        return "Intent { action: ${intent.action}, data: ${intent.dataString}, type: ${intent.type}, " +
                "extras: ${intent.extras.toDebugString()} }"
    }
}
