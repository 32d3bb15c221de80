/*
 * Validates a new email address and, if it is valid, saves it on the current user, then reports
 * the outcome to the caller's Boolean consumer. On success it shows a toast and reports true. A
 * save error discards the unsaved change, shows an error dialog and reports false. An invalid
 * address shows an error toast and reports false without touching the user.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.utils.DialogUtil

class EmailChangeHandler(private val fragment: SettingsAccountFragment)
    : MNBiConsumer<String, MNConsumer<Boolean>>
{
    private fun onEmailUpdateError(aUser: User, aError: CommandError, aConsumer: MNConsumer<Boolean>?)
    {
        // Discard the email change that was not saved
        aUser.clearChanges()
        DialogUtil.showError(aError)
        MNCallback.safeInvoke(aConsumer, false)
    }

    private fun submitEmail(aNewEmail: String?, aConsumer: MNConsumer<Boolean>?)
    {
        val validEmail = StringUtil.isValidEmailAddress(aNewEmail)

        if (validEmail)
        {
            val user = User.current()
            // The non-null assertion relies on isValidEmailAddress returning false for a null
            // address.
            user.email = aNewEmail!!
            // The cast of the fragment throws if it does not implement SubscriptionHandler.
            user.commitChanges(
                fragment as SubscriptionHandler?,
                {
                    ToastUtil.showSuccess(R.string.email_updated_successfully)
                    MNCallback.safeInvoke(aConsumer, true)
                },
                { error ->
                    onEmailUpdateError(user, error, aConsumer)
                })
        }
        else
        {
            ToastUtil.showError(R.string.error_email_invalid)
            MNCallback.safeInvoke(aConsumer, false)
        }
    }

    override fun accept(aT: String?, aU: MNConsumer<Boolean>?)
    {
        submitEmail(aT, aU)
    }
}
