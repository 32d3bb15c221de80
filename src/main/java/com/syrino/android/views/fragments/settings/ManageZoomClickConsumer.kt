/*
 * Logs a manage-zoom tap and shows the screen that WebUiNavigator.inNetwork().manageZoom() builds.
 * SettingsAccountFragment adds this button only when the community's manageZoomUrl is not blank.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.fragments.WebUiNavigator

import timber.log.Timber

object ManageZoomClickConsumer : MNConsumer<SettingsButtonModel>
{
    private fun onManageZoomClicked(aD: SettingsButtonModel)
    {
        Timber.d("Manage Zoom Clicked");
        WebUiNavigator.inNetwork().manageZoom().show()
    }

    override fun acceptThrows(aT: SettingsButtonModel)
    {
        onManageZoomClicked(aT)
    }
}
