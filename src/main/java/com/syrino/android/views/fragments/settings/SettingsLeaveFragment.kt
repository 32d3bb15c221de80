/*
 * Builds the popup settings screen for deactivating the account and starts the leave-network
 * request. Users with an ongoing subscription get a checkbox-and-button control, and all others
 * get a plain button. Both paths end in performLeave, which passes App.leaveNetwork a
 * LeaveNetworkCallback that wraps the action to run afterwards.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.data.User
import com.syrino.android.presenters.App
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class SettingsLeaveFragment : BaseSettingsFragment<SettingsLeaveFragment>() {

    override fun onSetupComponents() {
        super.onSetupComponents()

        this.addBoldText(R.string.deactivate_my_account_title)
            .withTopMarginRes(R.dimen.pixel_40dp)
            .withBottomMarginRes(R.dimen.pixel_24dp)

        // Subscribers see the paid-network wording, plus a danger box when they have an active
        // Apple subscription.
        if (User.current().hasOngoingSubscription()) {

            this.addBoldText(R.string.leave_paid_network_description_template)
                .withBottomMarginRes(R.dimen.pixel_24dp)

            if (User.current().hasActiveAppleSubscription) {
                this.addDangerBox(true, R.string.leave_network_subscriptions_apple)
                    .withBottomMarginRes(R.dimen.pixel_24dp)
            }

            // The lambda receives an MNAction from the control and uses it as the completion
            // action.
            this.addCheckboxAndButton(R.string.confirm_deactivate_account, R.string.deactivate_my_account) { confirmLeave(it) }

        } else {
            this.addText(R.string.leave_network_description_template)
                .withBottomMarginRes(R.dimen.pixel_24dp)

            this.addSimpleButton(
                true,
                R.string.deactivate_my_account
            ) { onDeactivateClick(it) }
                .withZeroTopMargin()
        }
    }

    private fun onDeactivateClick(model: ButtonModel) {
        // The button is marked busy first, and MarkIdleAction returns it to idle when the leave
        // callback fires.
        model.markBusy()
        performLeave(MarkIdleAction(model))
    }

    private fun confirmLeave(onProcessingComplete: MNAction) {
        performLeave(onProcessingComplete)
    }

    private fun performLeave(action: MNAction) {
        App.leaveNetwork(this, LeaveNetworkCallback(action))
    }

    companion object {
        @JvmStatic
        fun create(): SettingsLeaveFragment? {
            // Returns null when the current user may not leave, so callers must handle having no
            // fragment.
            return if (User.current().shouldBeAllowedNetworkLeave()) {
                SettingsLeaveFragment()
            } else {
                null
            }
        }
    }
}
