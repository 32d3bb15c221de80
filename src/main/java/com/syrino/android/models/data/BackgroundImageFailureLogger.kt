/*
 * Logs a warning when a background bitmap fails to load, so callers fall back to the image URL.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNAction

import timber.log.Timber

internal object BackgroundImageFailureLogger : MNAction
{
    override fun runThrows()
    {
        Timber.w("Could not load background image. Caller will have to fall back to using the URL")
    }
}
