/*
 * Logs a contact-support click and opens the configured help page in a browser; as an object, one
 * instance serves every listener.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.AppUtil
import timber.log.Timber

internal object ContactSupportAction : MNAction
{
    override fun runThrows()
    {
        Timber.d("Contact Support Clicked")
        AppUtil.launchBrowser( AppConfig.helpPageLink )
    }
}
