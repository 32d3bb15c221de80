/*
 * Defines a file-private action whose runThrows body is empty.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction

private val NoOpAction = object : MNAction
{
    override fun runThrows()
    {

    }
}
