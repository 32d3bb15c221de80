/*
 * Builds the root settings screen: a column of settings buttons, an optional past-due subscription
 * warning, a centered community header, an optional invite button and a sign-out button. Each
 * settings button hands its clicks to a stateless singleton consumer that logs and opens another
 * screen. The sign-out consumer is created per setup because it must hold its own button. The
 * purchases entry and the invite button depend on the current user, and the sign-out margin is
 * chosen to match whether the invite button is present.
 */
package com.syrino.android.views.fragments.settings

import android.view.Gravity.CENTER_HORIZONTAL
import com.syrino.android.R
import com.syrino.android.extensions.iff
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.presenters.App
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.profile.ProfileEditFragment
import com.syrino.android.views.fragments.settings.legacy.InfoFragment
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class SettingsRootFragment : BaseSettingsFragment<SettingsRootFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setTitle(R.string.settings)

        // The purchases entry is added only for users with purchases or subscriptions, so for
        // everyone else the list starts at Account.
        if (User.current().hasPurchasesOrSubscriptions())
        {
            addButton(
                R.string.settings_purchases,
                PurchasesClickConsumer)
        }

        addButton(
            R.string.settings_account,
            AccountClickConsumer)

        addButton(
            R.string.notifications,
            NotificationsClickConsumer)

        addButton(
            R.string.edit_profile,
            EditProfileClickConsumer)

        addButton(
            R.string.settings_feedback_and_info,
            FeedbackClickConsumer)

        // The safe call applies the 20dp top margin only when the helper returns a component; when
        // it returns null, the margin call is skipped.
        addPastDueSubscriptionDangerBoxIfNecessary(this)?.withTopMarginRes(R.dimen.pixel_20dp)

        // A single avatar is built from the community avatar URL at index 0 and sized at 64dp for
        // the header.
        val stackedAvatarModel = StackedAvatarModel()
            .addAvatar(Community.current().avatarUrl, 0)
            .setSize(R.dimen.pixel_64dp)

        // The header runs top to bottom: a 20dp spacer, the avatar with an 8dp bottom margin, then
        // the community name and subtitle, all centered horizontally.
        addBodyComponent(
            DividerComponent.spaceDivider20dp(),
            StackedAvatarComponent(stackedAvatarModel).setHorizontalAlignment(CENTER_HORIZONTAL).withBottomMarginRes(R.dimen.pixel_8dp),
            TextComponent.create(Community.current().name, 2162976).setHorizontalAlignment(CENTER_HORIZONTAL).withDefaultHorizontalMargins(),
            TextComponent.create(Community.current().subtitle, 3212288).setHorizontalAlignment(CENTER_HORIZONTAL).withDefaultHorizontalMargins()
        )

        if (User.current().canNetworkInvite())
        {
            val inviteButton = ButtonComponent.create(R.string.invite, 100)
                .withDefaultHorizontalMargins()
                .withTopMarginRes(R.dimen.pixel_20dp)

            inviteButton.model.setOnClickHandler(InviteClickConsumer)

            addBodyComponent(inviteButton)
        }

        // The gap above sign-out depends on invite rights: with invite rights it sits 8dp below
        // the invite button, and without them it sits 40dp below the subtitle.
        val signOutButton = ButtonComponent.create(R.string.sign_out, 200)
            .withDefaultHorizontalMargins()
            .withTopMarginRes(iff(User.current().canNetworkInvite(), R.dimen.pixel_8dp, R.dimen.pixel_40dp))

        // Sign-out gets its own consumer instance because the handler needs a reference to this
        // exact button when it calls App.signOut.
        signOutButton.model.setOnClickHandler(SignOutClickConsumer(signOutButton))

        addBodyComponent(signOutButton)
        addBodyComponent(DividerComponent.spaceDivider40dp())

        // The screen event is sent on every setup pass, so rebuilding the components reports the
        // screen again.
        Analytics.sendGAScreen("Settings")
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    /**
     * The button is marked busy before the launch, and the action passed to launchPurchases marks
     * it idle again. If that action never runs, the button stays busy.
     */
    private object PurchasesClickConsumer : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(it: SettingsButtonModel)
        {
            Timber.d("Purchases Clicked")
            it.markBusy()
            PaymentController.launchPurchases(
                MNAction {
                    Timber.d("Launching Purchases...")
                    it.markIdle()
                }
            )
        }
    }

    /**
     * Account, notifications, edit profile and feedback follow the same pattern: log the click,
     * then show a newly created fragment. They hold no state, so each is a single shared object.
     */
    private object AccountClickConsumer : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(it: SettingsButtonModel)
        {
            Timber.d("Account Clicked")
            SettingsAccountFragment().show()
        }
    }

    private object NotificationsClickConsumer : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(it: SettingsButtonModel)
        {
            Timber.d("Notifications Clicked")
            SettingsNotificationsFragment.create().show()
        }
    }

    private object EditProfileClickConsumer : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(it: SettingsButtonModel)
        {
            Timber.d("Edit Profile Clicked")
            ProfileEditFragment.create().show()
        }
    }

    private object FeedbackClickConsumer : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(it: SettingsButtonModel)
        {
            Timber.d("Feedback and Info Clicked")
            InfoFragment().show()
        }
    }

    /**
     * Invite clicks open the invite flow of the in-network web UI navigator.
     */
    private object InviteClickConsumer : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(it: ButtonModel)
        {
            Timber.d("Invite Clicked")
            WebUiNavigator.inNetwork().invite("").show()
        }
    }

    /**
     * The dark loading dialog is shown before sign-out starts and is closed only when the
     * completion consumer passed to App.signOut runs.
     */
    private class SignOutClickConsumer(
        val button: ButtonComponent) : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(it: ButtonModel)
        {
            Timber.d("Sign Out Clicked")
            LoadingDialog.showDark()

            App.signOut(
                button as SubscriptionHandler,
                MNConsumer {
                    LoadingDialog.close()
                })
        }
    }
}
