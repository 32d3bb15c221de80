/*
 * Builds a notification settings screen from the current user's delivery settings and per-type
 * flags, optionally followed by per-space toggles fetched from the network. Each switch or radio
 * change writes straight into User.current() and then calls saveSettings, which commits the
 * pending user changes. Space toggles also send a separate space update request. The two warning
 * boxes are kept as fields so updateWarningVisibility can recheck them after each delivery toggle.
 * Every error path shows a dialog whose dismissal leaves the screen through the shared BackAction,
 * and a failed save also clears the uncommitted user changes.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.RadioGroupItem
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogHelper
import okhttp3.internal.toLongOrDefault
import timber.log.Timber

@PopupNavigation
class SettingsNotificationsFragment : BaseSettingsFragment<SettingsNotificationsFragment>()
{
    /**
     * These boxes are kept so later callbacks can show or hide them; they stay null until
     * addMethodsSection creates them, which is why every use goes through safe calls.
     */
    private var emailFrequencyBox: ContainerComponent? = null
    private var emailAlertsOffBox: ContainerComponent? = null
    private var allAlertsOffBox: ContainerComponent? = null

    @Override
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setTitle(R.string.notifications)
        addSmallSpacer()

        //blacklisted users get a warning with a link to contact support.
        if (User.current().isBlacklisted())
        {
            addWarningBoxWithButton(getString(R.string.blacklisted_description), getString(R.string.contact_support))
                    .setOnClickListener(SupportClickConsumer)
                    .withTopMarginRes(R.dimen.pixel_20dp)
                    .withBottomMarginRes(R.dimen.pixel_32dp)
        }

        addMethodsSection()
        addSpacedDivider()
        addTypesSection()

        // The space rows are appended by SpaceSettingsListConsumer only when the response arrives,
        // so this section is added last to keep those rows under its header.
        if (hasSpaceNotifications())
        {
            addSpacedDivider()
            addSpaceSection()
        }

        // Sent once per setup, after the components have been added.
        Analytics.sendGAScreen("Settings Notifications")
    }

    private fun addMethodsSection()
    {
        Timber.d("Adding Notification Methods Section...")

        addSection(R.string.group_notification_methods, R.string.group_notification_methods_description, false)

        addSwitchBox(R.drawable.notification_email_24, getString(R.string.email_updates),
                       getString(R.string.email_updates_description), isEmailEnabled()) { _, emailEnabled ->
            Timber.d("Toggling Email Updates: $emailEnabled")
            // Hides the frequency choice while email is off, matching the initial state set where
            // the radio box is created.
            emailFrequencyBox?.model?.toggleGone(!emailEnabled)

            // The setting must be written before updateWarningVisibility, because that method
            // reads the flags back from User.current().
            User.current().setNotificationDeliverySetting("email", emailEnabled)
            updateWarningVisibility()

            // Delivery toggles save with a toast; radio, type and space changes save silently.
            saveSettings(true)
        }

        // The initial selection comes from the email_digest flag; the two keys only tell the radio
        // items apart and are mapped back to that boolean.
        emailFrequencyBox = addRadioBox(getString(R.string.email_frequency),
                                        if (isEmailDigestEnabled()) KEY_EMAIL_DIGEST else KEY_EMAIL_ACTIVITY,
                                        listOf(RadioGroupItem(KEY_EMAIL_ACTIVITY,
                                                              getString(R.string.email_on_activity),
                                                              getString(R.string.email_on_activity_description)),
                                               RadioGroupItem(KEY_EMAIL_DIGEST,
                                                              getString(R.string.email_daily_digest),
                                                              getString(R.string.email_daily_digest_description)))) { _, key ->
            when (key)
            {
                // Either choice only flips email_digest. The email flag itself is changed by the
                // email switch above.
                KEY_EMAIL_ACTIVITY ->
                {
                    Timber.d("Email Frequency: As Activity Happens Selected")
                    User.current().setNotificationDeliverySetting("email_digest", false)
                }
                KEY_EMAIL_DIGEST   ->
                {
                    Timber.d("Email Frequency: Daily Digest Selected")
                    User.current().setNotificationDeliverySetting("email_digest", true)
                }
            }

            saveSettings(false)
        }.withBottomMarginRes(R.dimen.pixel_24dp)
                .also { it.model.toggleGone(!isEmailEnabled()) }

        emailAlertsOffBox = addOffWhiteBox(false, R.string.email_alerts_off)
                .withBottomMarginRes(R.dimen.pixel_8dp)

        addSwitchBox(R.drawable.notification_push_24, getString(R.string.mobile_push),
                       getString(R.string.mobile_push_description), isPushEnabled()) { _, pushEnabled ->
            Timber.d("Toggling Mobile Push Updates: $pushEnabled")
            User.current().setNotificationDeliverySetting("push", pushEnabled)
            updateWarningVisibility()

            saveSettings(true)
        }.withBottomMarginRes(R.dimen.pixel_24dp)

        // Both warning boxes must exist before the call below. Called earlier, the safe calls in
        // updateWarningVisibility would do nothing.
        allAlertsOffBox = addDangerBox(false, R.string.all_alerts_off)

        updateWarningVisibility()
    }

    private fun addTypesSection()
    {
        Timber.d("Adding Notification Types Section...")

        addSection(R.string.group_notification_types, R.string.group_notification_types_description)

        // One switch per setting; each lambda captures its own setting, so a toggle writes only
        // that setting's id.
        for (setting in User.current().getNotificationSettings())
        {
            addLabeledSwitch(setting.label, setting.description, setting.value) { _, flag ->
                User.current().setNotificationSettingFlag(setting.id, flag)
                saveSettings(false)
            }
        }
    }

    private fun addSpaceSection()
    {
        Timber.d("Adding Space Notification Section...")

        // Header and description use the same SiloUtil helper with a different second argument,
        // each inserted into its own string template.
        addSection(getStringTemplate(R.string.group_notification_space_template,
                                     SiloUtil.getConjoinedCircleAndCourse(false, true)),
                   getStringTemplate(R.string.group_notification_space_description_template,
                                     SiloUtil.getConjoinedCircleAndCourse(false, false)))

        // The request is asynchronous. Results go to SpaceSettingsListConsumer, which holds this
        // fragment to append rows, and failures go to SpaceSettingsErrorConsumer.
        NetworkPresenter.getSpacesNotificationSettings(this, 1, 5, SpaceSettingsListConsumer(this), SpaceSettingsErrorConsumer)
    }

    //since the user can set email and push notifications independently, we have to ensure that the user gets
    //informed when all notifications are turned off.
    private fun updateWarningVisibility()
    {
        // Shown only when both methods are off. Example: email off and push off gives false ||
        // false, so the danger box is visible.
        allAlertsOffBox?.model?.toggleGone(isEmailEnabled() || isPushEnabled())
        // Shown only when email is off but push is on. Example: email off and push on gives false
        // || false, so this box shows while the danger box hides.
        emailAlertsOffBox?.model?.toggleGone(isEmailEnabled() || !isPushEnabled())
    }

    /**
     * Each reader uses the same key the matching toggle writes, so the UI and warnings always
     * reflect the latest local value.
     */
    private fun isEmailEnabled(): Boolean = User.current().getNotificationDeliverySetting("email")
    private fun isEmailDigestEnabled(): Boolean = User.current().getNotificationDeliverySetting("email_digest")
    private fun isPushEnabled(): Boolean = User.current().getNotificationDeliverySetting("push")

    private fun hasSpaceNotifications(): Boolean
    {
        // Requires either community feature plus at least one joined circle or course. Example: 0
        // circles and 2 courses passes if a feature is enabled.
        return Community.current().isAnyFeatureEnabled(120, 121)
                && (User.current().joinedCirclesCount > 0 || User.current().joinedCoursesCount > 0)
    }

    /**
     * Public so the nested space toggle consumer can call it; on failure SaveErrorConsumer clears
     * the pending changes.
     */
    fun saveSettings(showToast: Boolean)
    {
        User.current().commitChanges(MBApplication.getMainActivity(), SaveSuccessAction(showToast), SaveErrorConsumer)
    }

    /**
     * Uses the main activity rather than this fragment as the request context.
     */
    fun updateSpaceNotification(spaceId: Long, notificationsEnabled: Boolean)
    {
        NetworkPresenter.updateSpaceNotificationSetting(MBApplication.getMainActivity(), spaceId, notificationsEnabled,
                                                        SpaceUpdateSuccessAction(spaceId, notificationsEnabled),
                                                        SpaceUpdateErrorConsumer(spaceId))
    }

    /**
     * Appends one switch per returned space, a see-more button when the server reports further
     * items, then a spacer, and renders so the late rows appear.
     */
    class SpaceSettingsListConsumer(private val fragment: SettingsNotificationsFragment) : MNConsumer<ListData<NotificationSettingsData>>
    {
        override fun acceptThrows(items: ListData<NotificationSettingsData>)
        {
            for (space in items.items)
            {
                // Space rows have no description, and each gets its own toggle consumer bound to
                // that space's data.
                fragment.addLabeledSwitch(space.label, "", space.value, SpaceToggleConsumer(space, this))
            }

            if (items.hasMoreItems())
            {
                fragment.addButton(R.string.see_more, SeeMoreConsumer)
            }

            fragment.addSpacer()
            fragment.renderAndPopulate()
        }

        class SpaceToggleConsumer(private val data: NotificationSettingsData,
                                  private val listConsumer: SpaceSettingsListConsumer)
            : MNBiConsumer<SettingsSwitchModel, Boolean>
        {
            override fun accept(model: SettingsSwitchModel, on: Boolean)
            {
                // The id arrives as a string; a non-numeric id is sent as -1.
                listConsumer.fragment.updateSpaceNotification(data.id.toLongOrDefault(-1L), on)
                // Also commits any pending user changes silently. The space update and this save
                // can each fail and show their own dialog.
                listConsumer.fragment.saveSettings(false)
            }
        }

        object SeeMoreConsumer : MNConsumer<SettingsButtonModel>
        {
            override fun acceptThrows(t: SettingsButtonModel)
            {
                Timber.d("See More Clicked")
                // Opens the full space list on a separate screen.
                FragmentNavigator.showFragment(SettingsNotificationsListFragment.create())
            }
        }
    }

    object SupportClickConsumer : MNConsumer<ContainerComponent>
    {
        override fun acceptThrows(t: ContainerComponent)
        {
            Timber.d("Contact Support Clicked")
            AppUtil.launchBrowser(AppConfig.reportProblemLink)
        }
    }

    object SpaceSettingsErrorConsumer : MNConsumer<CommandError>
    {
        override fun acceptThrows(error: CommandError)
        {
            Timber.e("Could not fetch space notification settings: ${error.message}")
            // Without the space list the screen is left when the dialog is dismissed.
            DialogHelper.showErrorDialog(error.message, BackAction)
        }

        /**
         * Every error dialog in this class uses this as its dismiss action.
         */
        object BackAction : MNAction
        {
            override fun runThrows()
            {
                // Both saves of a space toggle can fail; only the first dismissal leaves the screen.
                if (FragmentNavigator.getCurrentFragment() is SettingsNotificationsFragment) FragmentNavigator.handleBackPressed()
            }
        }
    }

    class SaveSuccessAction(private val showToast: Boolean) : MNAction
    {
        override fun runThrows()
        {
            if (showToast)
                // Only delivery switch saves pass true here.
                ToastUtil.showDefault(R.string.notification_setting_saved)
            Timber.d("Successfully updates user notification settings.")
        }
    }

    object SaveErrorConsumer : MNConsumer<CommandError>
    {
        override fun acceptThrows(error: CommandError)
        {
            Timber.e("Failed to save user notification changes: ${error.message}")
            // Drops the uncommitted edits on User.current() before the dialog takes the user off
            // the screen.
            User.current().clearChanges()
            DialogHelper.showErrorDialog(error.message, SpaceSettingsErrorConsumer.BackAction)
        }
    }

    /**
     * Only logs, since the switch already shows the new state.
     */
    class SpaceUpdateSuccessAction(private val spaceId: Long,
                                   private val enabled: Boolean) : MNAction
    {
        override fun runThrows()
        {
            Timber.d("Successfully updates space notification flag: $spaceId: $enabled")
        }
    }

    class SpaceUpdateErrorConsumer(private val spaceId: Long) : MNConsumer<CommandError>
    {
        override fun acceptThrows(error: CommandError)
        {
            Timber.e("Could not update notification setting for space: $spaceId")
            // The toggled switch is not reverted here; dismissing the dialog leaves the screen
            // instead.
            DialogHelper.showErrorDialog(error.message, SpaceSettingsErrorConsumer.BackAction)
        }
    }

    companion object
    {
        // Local radio keys only; neither string is saved, only the email_digest boolean they map
        // to.
        const val KEY_EMAIL_ACTIVITY = "email_freq:activity"
        const val KEY_EMAIL_DIGEST = "email_freq:digest"

        // Takes no arguments; all content is built in onSetupComponents from User.current() and
        // the network.
        @JvmStatic
        fun create(): SettingsNotificationsFragment = SettingsNotificationsFragment()
    }
}
