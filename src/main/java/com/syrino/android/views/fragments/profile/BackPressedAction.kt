/*
 * Callback that performs back navigation; RefreshErrorConsumer attaches it to the refresh error
 * dialog.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.navigation.FragmentNavigator

internal object BackPressedAction : MNAction
{
    override fun runThrows()
    {
        FragmentNavigator.handleBackPressed()
    }
}
