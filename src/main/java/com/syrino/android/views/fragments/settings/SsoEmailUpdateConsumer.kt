/*
 * Logs an SSO update-email tap and shows the dialog from SSOProfileDialog.create(false) through
 * FragmentNavigator. SettingsAccountFragment wires this button only for SSO communities, where
 * email is not edited inline.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.dialogs.SSOProfileDialog
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

object SsoEmailUpdateConsumer : MNConsumer<SettingsButtonModel>
{
    private fun onUpdateEmailClicked(aD: SettingsButtonModel)
    {
        Timber.d("[SSO] Update Email Clicked")
        FragmentNavigator.showDialog(SSOProfileDialog.create(false));
    }

    override fun acceptThrows(aT: SettingsButtonModel)
    {
        onUpdateEmailClicked(aT)
    }
}
