/*
 * Provides an action whose body does nothing when run.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction

private val EmptyAction = object : MNAction
{
    override fun runThrows()
    {

    }
}
