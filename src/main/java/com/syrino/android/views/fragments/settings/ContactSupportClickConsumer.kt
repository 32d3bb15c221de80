/*
 * Handles a contact-support tap by logging it and opening the browser at
 * AppConfig.reportProblemLink. The tapped button model is passed through but never read.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil

import timber.log.Timber

object ContactSupportClickConsumer : MNConsumer<ButtonModel>
{
    private fun onContactSupportClicked(model: ButtonModel)
    {
        Timber.d("Contact Support Button Clicked");
        // The link is read at tap time, not stored by this object.
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }

    override fun acceptThrows(aT: ButtonModel)
    {
        onContactSupportClicked(aT)
    }
}
