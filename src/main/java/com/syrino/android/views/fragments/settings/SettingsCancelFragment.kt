/*
 * Builds the confirmation screen for cancelling a purchased bundle subscription, shown as a popup.
 * onSetupComponents reads the bundle from the fragment arguments and adds one of two layouts.
 * External bundles get a text, danger bullets, an optional Apple warning and a checkbox-gated
 * cancel button; other bundles get a text, one button per listed product and a plain cancel
 * button. Both cancel buttons lead to cancelBundleSubscription, which sends the cancel request and
 * then either signs out or refreshes payment state and navigates away. Instances come from create,
 * which attaches the bundle argument that getBundle reads back.
 */
package com.syrino.android.views.fragments.settings

import android.view.Gravity
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.App
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

@Suppress("unused")
@PopupNavigation
class SettingsCancelFragment : BaseSettingsFragment<SettingsCancelFragment>() {
    /**
     * Calls super first, then adds the title and spacer ahead of whichever layout isExternalBundle
     * selects.
     */
    override fun onSetupComponents() {
        super.onSetupComponents()
        val bundle = getBundle()
        val subWithPlan = bundle.subscription

        setTitle(R.string.cancel_subscription)
        addSpacer()
        if (bundle.isExternalBundle) {
            addExternalCancelContent(bundle, subWithPlan)
        } else {
            addInternalCancelContent(bundle, subWithPlan)
        }
    }

    /**
     * Each call reads the argument again; if FRAGMENT_ARG_BUNDLE was never attached,
     * getArgumentSafe is handed a new default PurchasedBundleData as its fallback.
     */
    private fun getBundle(): PurchasedBundleData {
        return getArgumentSafe(FRAGMENT_ARG_BUNDLE, PurchasedBundleData())
    }

    private fun addExternalCancelContent(
        bundle: PurchasedBundleData,
        subscription: SubscriptionData
    ) {
        // A trialing or past-due subscription gets a fixed text about those effects; otherwise the
        // template is filled with currentPeriodEnd formatted as month, day and year.
        addText(
            if (bundle.isTrialingSubscription || subscription.isPastDue) {
                getString(R.string.network_cancel_with_trial_or_past_due_effects)
            } else {
                getStringTemplate(
                    R.string.network_cancel_description_template,
                    TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd)
                )
            }
        )
            .withBottomMarginRes(R.dimen.pixel_40dp)

        addDangerBullets(
            getLoseAccessBullet(),
            getString(R.string.network_cancel_bullet_2),
            getFeatureAccessBullet()
        )
        // Shown only when the current user has an active Apple subscription. The cast requires the
        // box's model to be a ContainerModel, and tapping it opens
        // AppConfig.subscriptionAppleManageLink in the browser.
        if (User.current().hasActiveAppleSubscription) {
            val appleWarningBox = addDangerBox(
                true,
                R.string.network_cancel_apple_warning, R.string.manage_apple_subscriptions_bold_arrow
            )
            (appleWarningBox.model as ContainerModel)
                .setOnClickHandler(MNConsumer { AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink) })
            appleWarningBox.withTopMarginRes(R.dimen.pixel_16dp)
        }


        addSpacer()

        // addCheckboxAndButton supplies the completion action, which is forwarded so
        // cancelBundleSubscription can end the button's processing state.
        addCheckboxAndButton(
            R.string.confirm_cancel_subscription, R.string.cancel_subscription
        ) { onProcessingComplete -> cancelBundleSubscription(bundle, onProcessingComplete) }

        addKeepSubscriptionButton()
    }

    private fun addInternalCancelContent(
        bundle: PurchasedBundleData,
        subscription: SubscriptionData
    ) {
        // A trialing or past-due subscription uses getLoseAccessTemplateRes. Otherwise feature ids
        // 120 and 121 both enabled pick the all template and only 120 picks the groups template.
        // Any other case, including only 121 or neither, picks the courses template.
        val bodyTemplate : Int =
            if (bundle.isTrialingSubscription || subscription.isPastDue) {
                getLoseAccessTemplateRes()
            } else {
                if (Community.current().isAllFeatureEnabled(120, 121)) {
                    R.string.space_cancel_description_all_template
                } else if (Community.current().isFeatureEnabled(120)) {
                    R.string.space_cancel_description_groups_template
                } else {
                    R.string.space_cancel_description_courses_template
                }
            }

        // Every template gets the same two arguments: the day count until currentPeriodEnd and the
        // formatted end date. For example, a period ending 10 days out passes 10 first.
        addText(
            getStringTemplate(
                bodyTemplate,
                TimeKeeper.getDaysFromNow(subscription.currentPeriodEnd),
                TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd)
            )
        )

        addDivider().withTopMarginRes(R.dimen.pixel_40dp)
        // One button per loaded product item. A SpaceInfo built from the item supplies the button
        // title and avatar URL.
        bundle.products.items.forEach {
            val spaceInfo = SpaceInfo(it)
            val name = spaceInfo.spaceTitle
            val icon = spaceInfo.avatarUrl

            // The tap marks the button busy and asks ContentController to open the about popup for
            // this space; the success and error handlers both return it to idle.
            addButton(name, arrayListOf(icon)) { _buttonModel ->
                val buttonModel = _buttonModel as SettingsButtonModel
                buttonModel.markBusy()
                ContentController.selectSpaceInfoForAboutPopup(spaceInfo)
                    .withSuccessHandler { buttonModel.markIdle() }
                    .withErrorHandler { _ -> buttonModel.markIdle() }
                    .go()
            }
        }

        // items holds only the loaded products. When it has fewer than totalCount, for example 5
        // of 12, a view-more button opens SettingsProductsFragment for this bundle.
        if (bundle.products.items.size < bundle.products.totalCount) {
            addButton(R.string.view_more) {
                FragmentNavigator.showFragment(SettingsProductsFragment.forBundle(bundle))
            }
        }

        // Marks the button busy and passes markIdle as the completion action, so it is released on
        // the paths that invoke it.
        addSimpleButton(true, R.string.cancel_subscription) { _buttonModel ->
            val buttonModel = _buttonModel as ButtonModel
            buttonModel.markBusy()
            cancelBundleSubscription(bundle) { buttonModel.markIdle() }
        }
            .withTopMarginRes(R.dimen.pixel_40dp)

        addKeepSubscriptionButton()
    }

    /**
     * The first lambda handles a successful cancel and the trailing one a failure. On failure the
     * completion action runs, the message is logged and an error dialog is shown.
     */
    private fun cancelBundleSubscription(
        bundle: PurchasedBundleData,
        onProcessingComplete: MNAction
    ) {
        NetworkPresenter.cancelBundle(
            this,
            bundle.id,
            {
                // An external bundle that is trialing or past due signs the user out. The toast
                // appears only if the sign-out callback reports true, and the completion action is
                // not invoked on this path.
                if (bundle.isExternalBundle && bundle.isTrialingSubscriptionOrPastDue) {
                    App.signOut(this) { cancelled ->
                        if (cancelled) ToastUtil.showDefault(R.string.subscription_canceled)
                    }
                } else {
                    // Otherwise payment state is updated through PaymentController first, and the
                    // follow-up runs in its callback.
                    PaymentController.onBundleBuyOrCancel {
                        if (!bundle.isTrialingSubscription && !bundle.subscription.isPastDue) {
                            // A subscription that is neither trialing nor past due is fetched
                            // again. Success runs the completion action, shows the toast and goes
                            // back; failure runs the completion action, logs and shows the error.
                            NetworkPresenter.getPurchasedBundle(
                                this,
                                bundle.id,
                                {
                                    MNCallback.safeInvoke(onProcessingComplete)
                                    ToastUtil.showDefault(R.string.subscription_canceled)
                                    FragmentNavigator.handleBackPressed()
                                },
                                { error ->
                                    MNCallback.safeInvoke(onProcessingComplete)
                                    Timber.d("Could not fetch bundle: %s", error.message)
                                    DialogUtil.showError(error)
                                }
                            )
                        } else {
                            // A trialing or past-due non-external bundle skips the refetch and
                            // returns straight to the main feed.
                            ToastUtil.showDefault(R.string.subscription_canceled)
                            FragmentNavigator.popToMainFeedFragment()
                        }
                    }
                }
            }
        ) { error ->
            MNCallback.safeInvoke(onProcessingComplete)
            Timber.d("Could not cancel subscription: %s", error.message)
            DialogUtil.showError(error)
        }
    }

    /**
     * Uses the same feature ids as addInternalCancelContent, but here 121 alone has its own
     * template, and the case with neither enabled falls back to the all template.
     */
    private fun getLoseAccessTemplateRes(): Int {
        return when {
            Community.current().isAllFeatureEnabled(120, 121) -> {
                R.string.space_cancel_immediate_lose_access_all_template
            }
            Community.current().isFeatureEnabled(120) -> {
                R.string.space_cancel_immediate_lose_access_circle_template
            }
            Community.current().isFeatureEnabled(121) -> {
                R.string.space_cancel_immediate_lose_access_course_template
            }
            else -> {
                R.string.space_cancel_immediate_lose_access_all_template
            }
        }
    }

    /**
     * A trialing subscription gets a template filled with the day count until the period end;
     * otherwise a fixed bullet text is used. The bundle is read through getBundle rather than
     * passed in.
     */
    private fun getLoseAccessBullet() =
        if (getBundle().isTrialingSubscription) {
            getStringTemplate(
                R.string.network_cancel_lose_access_immediately_template,
                TimeKeeper.getDaysFromNow(getBundle().subscription.currentPeriodEnd)
            )
        } else {
            getString(R.string.network_cancel_bullet_1)
        }

    /**
     * The branch order mirrors getLoseAccessTemplateRes: both ids, then 120, then 121. No template
     * is used when neither is enabled.
     */
    private fun getFeatureAccessBullet() =
        when {
            Community.current().isAllFeatureEnabled(120, 121) -> {
                getStringTemplate(R.string.network_cancel_bullet_3_with_all_template)
            }
            Community.current().isFeatureEnabled(120) -> {
                getStringTemplate(R.string.network_cancel_bullet_3_with_group_template)
            }
            Community.current().isFeatureEnabled(121) -> {
                getStringTemplate(R.string.network_cancel_bullet_3_with_course_template)
            }
            else -> ""
        }

    /**
     * Adds a centered text link that only navigates back, like the back button, and sends no
     * cancel request.
     */
    private fun addKeepSubscriptionButton() {
        addBodyComponent(
            TextComponent(
                TextModel().setText(R.string.no_dont_cancel)
                    .setOnClickHandler { FragmentNavigator.handleBackPressed() }
            )
                .setStyle(3212544)
                .setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
                .withDefaultHorizontalMargins()
        )
    }

    companion object {
        private const val FRAGMENT_ARG_BUNDLE = "bundle"

        /**
         * Returns null for a bundle that is not a subscription, logging its id, so callers must
         * handle null. Otherwise the bundle is attached under FRAGMENT_ARG_BUNDLE for getBundle.
         */
        fun create(bundle: PurchasedBundleData): SettingsCancelFragment? {
            if (bundle.isSubscription) {
                return SettingsCancelFragment().also {
                    HackUtil.attachFragmentArgs(it, mapOf(FRAGMENT_ARG_BUNDLE to bundle))
                }
            } else {
                Timber.d("Supplied bundle was not a subscription: %s", bundle.id)
                return null
            }
        }
    }
}
