/*
 * Logs an account-deactivation tap and shows the screen from SettingsLeaveFragment.create.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

object DeactivateAccountClickConsumer : MNConsumer<SettingsButtonModel>
{
    private fun onDeactivateClicked(aD: SettingsButtonModel)
    {
        Timber.d("Account Deactivation Clicked");
        // If create returns null, the safe call skips show and the tap does nothing further.
        SettingsLeaveFragment.create()?.show()
    }

    override fun acceptThrows(aT: SettingsButtonModel)
    {
        onDeactivateClicked(aT)
    }
}
