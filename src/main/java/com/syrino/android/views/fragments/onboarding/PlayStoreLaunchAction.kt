/*
 * Wraps AppUtil.launchPlayStorePage in an MNAction so the store launch can be passed as a
 * callback.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.AppUtil

internal object PlayStoreLaunchAction : MNAction
{
    @Throws(Exception::class)
    override fun runThrows()
    {
        AppUtil.launchPlayStorePage()
    }
}
