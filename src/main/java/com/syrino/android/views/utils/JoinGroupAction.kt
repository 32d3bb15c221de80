package com.syrino.android.views.utils

import com.syrino.android.models.constants.SpaceType
import com.syrino.android.models.json.data.UserData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator

internal class JoinGroupAction(private val label: String,
                               private val type: Int,
                               private val groupId: Long,
                               private val action: MNAction) : MNAction
{
    override fun runThrows()
    {
        // The loading dialog stays open until onJoinSuccess closes it, or until an error consumer
        // handles the failure. ErrorToastConsumer closes it on a course failure.
        LoadingDialog.showDark()
        // Type 2 joins a course, anything else joins a circle
        if (type == SpaceType.COURSE)
        {
            // The current fragment must implement SubscriptionHandler, or this cast throws
            // ClassCastException.
            NetworkPresenter.joinCourse(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, groupId, { onJoinSuccess(it) }, ErrorToastConsumer)

        } else
        {
            NetworkPresenter.joinCircle(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, groupId, { onJoinSuccess(it) }, ErrorDialogConsumer)
        }
    }

    private fun onJoinSuccess(user: UserData)
    {
        // Close the loading dialog before running the follow-up action, so that action starts with
        // no loading dialog shown.
        LoadingDialog.close()
        MNCallback.safeInvoke(action)
    }
}
