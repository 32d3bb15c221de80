/*
 * Runnable action that forwards a back press to FragmentNavigator; the failure path of a plan
 * switch passes it to DialogUtil.showError.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.navigation.FragmentNavigator

internal object BackPressedAction: MNAction {
    override fun runThrows() {
        FragmentNavigator.handleBackPressed()
    }
}
