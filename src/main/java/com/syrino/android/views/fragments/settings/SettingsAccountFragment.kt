/*
 * Builds the account settings screen from the current community and user. Each flag decides
 * whether a row is added, in this fixed order, and each row is wired to its click consumer or
 * handler. The screen view is reported to analytics once setup finishes.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class SettingsAccountFragment : BaseSettingsFragment<SettingsAccountFragment>() {

    public override fun onSetupComponents()
    {
        // The base setup runs first, before the title and rows are added.
        super.onSetupComponents()

        setTitle(R.string.settings_account)

        val community = Community.current()

        // SSO communities change email through the SSO profile dialog and get a template sync
        // action. Other communities edit the email inline.
        if (community.isSSO()) {
            addButton(R.string.update_email, SsoEmailUpdateConsumer)

            addActionButton(R.string.sync_with_template) { buttonModel: SettingsButtonModel ->
                buttonModel.markBusy()
                // The button stays busy until synchronize calls back, whatever the result.
                AppSession.synchronize(this) { result ->
                    buttonModel.markIdle()

                    if (result.isSuccess) {
                        ToastUtil.showSuccess(R.string.synced)
                    } else {
                        DialogUtil.showError(result.originalError)
                    }
                }
            }
        } else {
            addEditDropdown(R.string.change_email, R.string.email_address, User.current().email, EmailChangeHandler(this))
        }

        if (Community.current().hasBundles()) {
            addButton(R.string.billing_information, BillingInfoClickConsumer)
        }

        val manageZoomUrl = Community.current().manageZoomUrl
        // isBlank treats an empty or whitespace-only URL, such as "  ", as absent, which hides the
        // button.
        if (!manageZoomUrl.isBlank()) {
            addButton(R.string.manage_zoom, ManageZoomClickConsumer)
        }

        if (User.current().shouldBeAllowedNetworkLeave()) {
            addButton(R.string.deactivate_my_account, DeactivateAccountClickConsumer)
        }

        if (User.current().isBlacklisted) {
            addTitledWarningBoxWithButton(
                R.string.unsubscribed_from_emails,
                R.string.contact_support_email_notifications,
                R.string.contact_support,
                ContactSupportClickConsumer)
        }
        Analytics.sendGAScreen("Settings Account")
    }
}
