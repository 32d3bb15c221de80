/*
 * Action that performs a FragmentNavigator back press; the notifications list passes it to the
 * dialog it shows when loading fails.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.navigation.FragmentNavigator

internal object CloseFragmentAction : MNAction {
    override fun runThrows() {
        FragmentNavigator.handleBackPressed()
    }
}
