/*
 * After the membership restore succeeds, refreshes the current user before reporting, so the
 * action runs only once the user data is fresh. The UserData returned by the restore is not used.
 */
package com.syrino.android.presenters

import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.UserData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

internal class RestoreMembershipConsumer(
    private val handler : SubscriptionHandler,
    private val action: MNAction,
    private val consumer: MNConsumer<CommandError>
) : MNConsumer<UserData>
{
    override fun acceptThrows(it: UserData)
    {
        onMembershipRestored(it)
    }

    private fun onMembershipRestored(it: UserData)
    {
        Timber.d("User network membership restored! Refreshing user...")
        // If this refresh fails, the error consumer is called instead of the action, so a restored
        // membership can still end as an error for the caller.
        User.current().refresh(handler, {
            Timber.d("User is now fully restored!")
            MNCallback.safeInvoke(action)
        }, { refreshError ->
            Timber.e("Failed to refresh user after membership restore: ${refreshError.message}")
            MNCallback.safeInvoke(consumer, refreshError)
        })
    }
}
