package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog

/**
 * Holds no state, so one shared instance can serve as any callback.
 */
internal object CloseLoadingDialogAction : MNAction
{
    @Throws(Exception::class)
    override fun runThrows()
    {
        LoadingDialog.close()
    }
}
