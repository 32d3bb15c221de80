/*
 * Closes any full-screen container dialog that is showing; the fragment uses it when the
 * plan-unavailable notice is dismissed.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog

internal object DismissFullScreenAction : MNAction {
    override fun runThrows() {
        FullScreenContainerDialog.forceDismissIfShowing()
    }
}
