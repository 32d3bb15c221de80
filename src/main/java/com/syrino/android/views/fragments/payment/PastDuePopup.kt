/*
 * Shows a popup for a past due subscription. The popup has a header, the current space's avatar
 * and title, a message, and two footer buttons. The title, subtitle, primary button label and
 * primary action all come from the same check on the current user. A user who needs payment
 * authorization is checked first, then a user whose Apple subscription is past due; everyone else
 * falls to billing info. The primary button stays busy until the resolving flow calls back. When
 * the fragment stops, it records a dismissal for the current community.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.populators.TopBarPopulator

@PopupNavigation
class PastDuePopup : FullComponentFragment()
{
    override fun onSetupComponents()
    {
        // Read once at setup. It supplies the attribution avatar and title and the space color of
        // both footer buttons.
        val info = SpaceInfo.createFromCurrentNetwork()

        val presentModel = FixedTitleHeaderModel.newInstance(this)
            .setTitle(getString(R.string.past_due_subscription))
        TopBarPopulator.populate(
            FixedTitleHeaderComponent(presentModel).setCornerStyle(1).setStyle(401), this)

        val model = AttributionModel()
            .setImageUrl(info.getAvatarUrl())
            .setTitleText(info.getSpaceTitle())
            .setStyle(21)
        addBodyComponent(AttributionComponent(model))
        addBodyComponent(DividerComponent.spaceDivider20dp())
        addBodyComponent(TextComponent.create(title, 3211552))
        addBodyComponent(DividerComponent.spaceDivider10dp())
        addBodyComponent(TextComponent.create(subtitle, 3211520))

        // The busy state is cleared only by the callback passed to resolvePaymentAction. In the
        // Apple branch this happens right after the browser opens. In the other branches
        // PaymentController receives the callback and decides when it runs.
        addFooterComponent(ButtonComponent.create(buttonText, 105).setSpaceColor(info)
            .setOnClickListener { component: ButtonComponent ->
                (component.model as ButtonModel).markBusy()
                resolvePaymentAction {
                    (component.model as ButtonModel).markIdle()
                }.run()
            })

        addFooterComponent(ButtonComponent.create(R.string.need_help_contact_support, 140).setSpaceColor(info)
            .setOnClickListener { _: ButtonComponent -> AppUtil.launchBrowser(AppConfig.helpPageLink) })

        withBodyMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0)
        withFooterMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0, getDimen(R.dimen.pixel_40dp))
    }

    override fun onStop()
    {
        // Community.current() is reached only after hasCurrent() confirms a community. The
        // fragment's onStop also runs when the app goes to the background, so tracking happens
        // then as well as on a real dismiss.
        if (Community.hasCurrent())
        {
            Community.current().trackPastDueReminderPopupDismissed()
        }
        super.onStop()
    }

    private val title: String
        /**
         * If authorization is needed, that message wins. Otherwise one message covers both Apple
         * and non-Apple past due users.
         */
        private get() = if (User.current().needsPaymentAuthorization())
        {
            getString(R.string.last_payment_requires_extra_authorization)
        }
        else
        {
            getString(R.string.not_able_to_process_last_payment)
        }
    private val subtitle: String
        /**
         * This order of checks matches buttonText and resolvePaymentAction. A user who both needs
         * authorization and is Apple past due gets the authorization text, button and action.
         * Reordering only one of the three would make the label and the action disagree.
         */
        private get() = if (User.current().needsPaymentAuthorization())
        {
            getString(R.string.authorize_payments_or_be_canceled)
        }
        else if (User.current()
                .isPastDueSubscriptionApple()
        )
        {
            getString(R.string.update_billing_info_or_subscription_canceled_apple)
        }
        else
        {
            getString(R.string.update_billing_info_or_subscription_canceled)
        }
    private val buttonText: String
        private get() = if (User.current().needsPaymentAuthorization())
        {
            getString(R.string.go_to_purchases)
        }
        else if (User.current()
                .isPastDueSubscriptionApple()
        )
        {
            getString(R.string.manage_apple_subscriptions)
        }
        else
        {
            getString(R.string.update_billing_info)
        }

    // Opens the screen that resolves the past due state, then runs the given action
    private fun resolvePaymentAction(action: MNAction): MNAction =
        MNAction {
            // User.current() is read again when the button is clicked, not at setup. The branch
            // taken can therefore differ from the label shown if the user's state changed in
            // between.
            if (User.current().needsPaymentAuthorization())
            {
                PaymentController.launchPurchases(action)
            }
            else if (User.current().isPastDueSubscriptionApple())
            {
                AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
                // Nothing waits for the browser, so the callback runs right away and the button
                // returns to idle at once.
                action.run()
            }
            else
            {
                PaymentController.launchBillingInfo(action)
            }
        }

    companion object
    {
        // Returns null when the popup is already the current fragment
        @JvmStatic
        fun create() : PastDuePopup?
        {
            // Returning null when the popup is already on top keeps a second copy from stacking;
            // callers must handle null. Code should create the popup through here.
            return when (FragmentNavigator.getCurrentFragment())
            {
                is PastDuePopup -> null
                else -> PastDuePopup()
            }
        }
    }
}
