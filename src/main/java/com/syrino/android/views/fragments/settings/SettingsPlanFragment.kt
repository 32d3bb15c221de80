/*
 * Shows the plan and billing details of one purchased bundle in a settings screen. onCreate reads
 * a bundle from the fragment arguments. onSetupComponents shows a spinner, fetches the current
 * copy of that bundle by id, stores it in purchasedBundle and builds the body from it. The body
 * holds a price summary and a section picked from the plan type: subscription, one-time purchase
 * or free. Resubscribing and payment authorization rebuild the screen through refreshComponents,
 * which clears the body and runs the same fetch-and-build path again. Nested handler objects carry
 * the click behaviour of the buttons and links, so each button only needs a handler reference.
 */
package com.syrino.android.views.fragments.settings

import android.content.Intent
import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.models.constants.SubscriptionStatus
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.InvoiceData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkContext
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber
import java.io.Serializable

@PopupNavigation
class SettingsPlanFragment : BaseSettingsFragment<SettingsPlanFragment>()
{
    /**
     * Set in onCreate from the arguments, then replaced by each fetched copy. Every add* method
     * reads this field rather than taking a parameter, so it must hold the fetched bundle before
     * they run.
     */
    private lateinit var purchasedBundle: PurchasedBundleData
    /**
     * Created once per fragment and reused on every refresh, so each rebuild adds and removes the
     * same component instance.
     */
    private val loadingPlaceholder: PlaceholderComponent = PlaceholderComponent.darkSpinnerPlaceholder()

    override fun onCreateFragmentModel(): FragmentModel
    {
        // Reuses the model the fragment already holds and asks the base class for a new one only
        // when none exists.
        return fragmentModel ?: super.onCreateFragmentModel()
    }

    override fun onFragmentResult(requestId: String, result: Serializable?)
    {
        super.onFragmentResult(requestId, result)
        // Every fragment result, after base handling, is also handed to PaymentController so a
        // card-authentication result can finish a pending payment.
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The key must match the one written in create. If the argument is missing, an empty
        // PurchasedBundleData is used, and its id is what onSetupComponents sends to the server.
        this.purchasedBundle = getArgumentSafe("bundle", PurchasedBundleData())
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()

        // The spinner is removed only in the success callback. On failure ErrorHandler shows the
        // error and leaves the screen instead.
        addBodyComponent(loadingPlaceholder)

        NetworkPresenter.getPurchasedBundle(this, purchasedBundle.id, { bundle ->
            removeBodyComponent(loadingPlaceholder)
            // The fetched bundle replaces the argument copy before any section is built, so every
            // section below reads server data.
            purchasedBundle = bundle
            val plan = purchasedBundle.plan
            setTitle(purchasedBundle.name)
            populatePriceSummary()
            addPlanSection(plan)
            // Called once, after all body components for this bundle have been added.
            renderAndPopulate()
        }, ErrorHandler)
    }

    private fun refreshComponents()
    {
        // Clearing first keeps the rebuild from stacking a second set of sections under the old
        // ones.
        clearBodyComponents()
        onSetupComponents()
        // Posted to the view's queue so the scroll runs after the new components are laid out. If
        // the view is already gone, no scroll happens.
        view?.post { scrollToTop() }
    }

    /**
     * Pays the past-due subscription again with the saved card. When the card's bank asks for
     * authentication, PaymentController starts it and its result comes back through
     * onFragmentResult; the screen is rebuilt once the payment goes through.
     */
    fun authorizePayment(bundle: PurchasedBundleData, subscription: SubscriptionData)
    {
        // On success the whole screen is rebuilt from a fresh fetch. On failure only an error
        // dialog is shown and the current body stays.
        PaymentController.buyBundle(this, bundle, subscription.plan.id, null,
            MNAction { refreshComponents() },
            MNConsumer { DialogUtil.showError(it) })
    }

    private fun populatePriceSummary()
    {
        setPriceSummary(purchasedBundle)
        addPastDueSubscriptionDangerBoxIfNecessary(this, purchasedBundle)
    }

    private fun addPlanSection(plan: PlanData)
    {
        // The first matching flag wins. A plan with none of the three flags gets no detail
        // section, only the spacer below.
        when
        {
            plan.isSubscription   -> addSubscriptionDetails(plan)
            plan.isOneTimePurchase-> addPurchasedDetails(plan)
            plan.isFree           -> addFreeDetails()
        }

        addSpacer()
    }

    private fun addSubscriptionDetails(plan: PlanData)
    {
        Timber.d("Entering Subscription Plan Mode...")
        addSection(R.string.plan_details)
        addAccessInformation()
        // The cycle is read from pendingPlanIfAvailable, not from the plan argument, so an
        // upcoming plan change is already reflected here.
        addLabeledText(R.string.subscription_billing_cycle, iff(purchasedBundle.pendingPlanIfAvailable.isYearly, R.string.annual, R.string.monthly))
        addLabeledText(R.string.start_date, TimeKeeper.formatMonthDayYear(purchasedBundle.subscription.startedAt))

        // The next billing date is hidden only when the subscription cancels at period end and no
        // plan is pending. With cancelAtPeriodEnd true and a pending plan, or with
        // cancelAtPeriodEnd false, the date is shown.
        if (!(purchasedBundle.subscription.cancelAtPeriodEnd && !purchasedBundle.hasPendingPlan()))
        {
            addLabeledText(R.string.next_billing_date, TimeKeeper.formatMonthDayYear(purchasedBundle.subscription.currentPeriodEnd))
        }

        // Apple payments hide the cost here, as they do in the one-time purchase section.
        if (!purchasedBundle.isApplePayment)
        {
            addLabeledText(R.string.subscription_cost, purchasedBundle.pendingPlanIfAvailable.buildPriceAmountText())
        }

        // Only a cancellation without a pending plan takes this branch. A cancelling subscription
        // with a pending plan falls through to the normal status and buttons below.
        if (purchasedBundle.subscription.cancelAtPeriodEnd)
        {
            if (!purchasedBundle.hasPendingPlan())
            {
                // The status is forced to "canceled" here, whatever subscription.status holds.
                addLabeledText(getResourceString(R.string.status), SubscriptionStatus.getDisplayString("canceled"), statusColor("canceled"))
                if (!purchasedBundle.isApplePayment)
                {
                    if (purchasedBundle.canResubscribe)
                    {
                        addText(getStringTemplate(R.string.resubscribe_template, TimeKeeper.formatMonthDayYear(purchasedBundle.subscription.currentPeriodEnd)))
                        addSimpleButton(false, R.string.resubscribe, { button ->
                            Timber.d("Resubscribing...")
                            // Without a saved card, the full payment flow is started. The button
                            // is returned to idle by ResubscribeIdleAction, and the resulting
                            // Intent is ignored by ResubscribeIntentHandler.
                            if (!purchasedBundle.hasCard())
                            {
                                button.markBusy()
                                PaymentController.beginPaymentFlow(
                                        purchasedBundle,
                                        purchasedBundle.firstPlan,
                                        ResubscribeIdleAction(button),
                                        ResubscribeIntentHandler)
                            }
                            else
                            {
                                button.markBusy()

                                // Wrapping the purchase in an action lets it run at once or only
                                // after the expiring-membership prompt below.
                                val buyAction = MNAction {
                                    // This path buys with plan.id, the plan this section was built
                                    // for, while the no-card path above passes firstPlan.
                                    NetworkPresenter.buyBundle(
                                            this@SettingsPlanFragment,
                                            purchasedBundle.id,
                                            plan.id,
                                            DeepLinkContext.getBundleTokenOrNull(),
                                            null,
                                            {
                                                // After the purchase, the bundle is fetched again so
                                                // the toast and the rebuilt screen show its new
                                                // state. Each failure path returns the button to
                                                // idle before showing the error.
                                                PaymentController.onBundleBuyOrCancel {
                                                    NetworkPresenter.getPurchasedBundle(this@SettingsPlanFragment, purchasedBundle.id,
                                                            {
                                                                purchasedBundle = it
                                                                button.markIdle()
                                                                ToastUtil.showDefault(getStringTemplate(R.string.resubscribed_template, purchasedBundle.name))
                                                                // refreshComponents clears the body and starts its
                                                                // own fetch, which builds the sections again when it
                                                                // returns.
                                                                refreshComponents()
                                                                renderAndPopulate()
                                                            },
                                                            {
                                                                button.markIdle()
                                                                Timber.d("Could not refetch bundle: %s", it.message)
                                                                DialogUtil.showError(it)
                                                            })
                                                }
                                            },
                                            {
                                                button.markIdle()
                                                Timber.d("Could not resubscribe to bundle %s with plan %s because: %s", purchasedBundle.id, plan.id, it.message)
                                                DialogUtil.showError(it)
                                            })
                                }

                                // External bundles skip the check on the network membership and
                                // buy directly.
                                if (purchasedBundle.isExternalBundle)
                                {
                                    buyAction.run()
                                }
                                else
                                {
                                    // Every branch ends either in buyAction or in the button
                                    // returning to idle, so the button never stays busy after the
                                    // user declines.
                                    PaymentController.checkExpiringNetworkSubscription { isMembershipExpiring ->
                                        if (isMembershipExpiring)
                                        {
                                            Timber.d("Network plan has been canceled and will expire. Showing prompt...")
                                            DialogUtil.showExpiringNetworkSubscriptionDialog(purchasedBundle, plan) { shouldContinue ->
                                                if (shouldContinue)
                                                {
                                                    Timber.d("User chose to continue the purchase anyway...")
                                                    buyAction.run()
                                                }
                                                else
                                                {
                                                    button.markIdle()
                                                }
                                            }
                                        }
                                        else
                                        {
                                            buyAction.run()
                                        }
                                    }
                                }
                            }
                        }).apply {
                            withTopMarginRes(R.dimen.pixel_16dp)
                        }

                        addSimpleButton(false, R.string.contact_support, ResubscribeSupportHandler).apply {
                            withTopMarginRes(R.dimen.pixel_8dp)
                        }
                    }
                }
                // The early return skips the generic status row, the toggle and cancel buttons,
                // and the second copy of billing and invoices below.
                addBillingInformation()
                addInvoices()
                return
            }
        }

        addLabeledText(getResourceString(R.string.status), SubscriptionStatus.getDisplayString(purchasedBundle.subscription.status), statusColor(purchasedBundle.subscription.status))

        if (!purchasedBundle.isApplePayment)
        {
            if (purchasedBundle.canResubscribe)
            {
                // Only dual-plan bundles whose subscription is active, trialing or past due can
                // switch interval. For example, a canceled dual-plan subscription gets no toggle.
                val hasToggleOption = when
                {
                    purchasedBundle.isDualPlan ->
                        purchasedBundle.subscription.isActiveOrTrialing || purchasedBundle.subscription.isPastDue
                    else -> false
                }

                if (hasToggleOption)
                {
                    // The opposite is taken relative to the pending plan when one exists. This
                    // matches the billing cycle row, which also reads pendingPlanIfAvailable.
                    val oppositePlan = purchasedBundle.getOppositePlan(purchasedBundle.pendingPlanIfAvailable)
                    addSimpleButton(false, getStringTemplate(R.string.switch_to_subscription_template, oppositePlan.intervalText),
                            {
                                when
                                {
                                    // During a trial only a dialog is shown, and the toggle screen
                                    // is not opened.
                                    purchasedBundle.subscription.isTrialing ->
                                        DialogUtil.showNoPlanToggleDuringTrialDialog(oppositePlan)
                                    else                                   ->
                                        FragmentNavigator.showFragmentForResult(SettingsPlanToggleFragment.create(purchasedBundle))
                                }
                            })
                }

                addSimpleButton(false, R.string.cancel_subscription, {
                    // create can return null, in which case the tap does nothing.
                    SettingsCancelFragment.create(purchasedBundle)?.let { FragmentNavigator.showFragment(it) }
                })
                        .apply {
                            // With a toggle button above, the cancel button sits 8dp below it.
                            // Without one, it is the first button and gets the 24dp gap.
                            withTopMarginRes(iff(hasToggleOption, R.dimen.pixel_8dp, R.dimen.pixel_24dp))
                        }
            }
        }

        addSimpleButton(false, R.string.contact_support, SubscriptionSupportHandler)
                .apply {
                    // For Apple payments no resubscribe buttons are added above, so the support
                    // button takes the larger 24dp gap.
                    withTopMarginRes(iff(purchasedBundle.isApplePayment, R.dimen.pixel_24dp, R.dimen.pixel_8dp))
                }

        addBillingInformation()
        addInvoices()
    }

    private fun addPurchasedDetails(plan: PlanData)
    {
        Timber.d("Entering Purchased Plan Mode...")
        addSection(R.string.plan_details)
        addAccessInformation()
        // The date comes from the purchase record, while the free plan section reads
        // subscription.createdAt.
        addLabeledText(R.string.purchase_date, TimeKeeper.formatMonthDayYear(purchasedBundle.purchase.createdAt))
        if (!purchasedBundle.isApplePayment)
        {
            addLabeledText(R.string.purchase_cost, plan.buildPriceAmountText())
        }
        addLabeledText(getResourceString(R.string.status), SubscriptionStatus.getDisplayString("paid"), statusColor("paid"))

        addSimpleButton(false, R.string.contact_support, PurchasedPlanSupportHandler)

        // For one-time purchases, the billing section is added only for Apple payments.
        if (purchasedBundle.isApplePayment)
        {
            addBillingInformation()
        }

        addInvoices()
    }

    private fun addFreeDetails()
    {
        Timber.d("Entering Free Plan Mode...")
        addSection(R.string.plan_details)
        addAccessInformation()
        // The free plan shows the subscription creation date as its purchase date and a fixed free
        // cost.
        addLabeledText(R.string.purchase_date, TimeKeeper.formatMonthDayYear(purchasedBundle.subscription.createdAt))
        addLabeledText(R.string.purchase_cost, R.string.free)
        addLabeledText(getResourceString(R.string.status), SubscriptionStatus.getDisplayString("paid"), statusColor("paid"))

        addSimpleButton(false, R.string.contact_support, FreePlanSupportHandler)
    }

    private fun addAccessInformation()
    {
        Timber.d("Adding Provides Access Information...")
        when
        {
            // A single product is labeled by name. Several products are summarized by a count and
            // open the product list when tapped.
            purchasedBundle.isSingleProductBundle ->
            {
                Timber.d("Single Product")
                if (purchasedBundle.isExternalBundle)
                {
                    addLabeledText(R.string.provides_membership_to, Community.current().name)
                }
                else
                {
                    addLabeledText(R.string.provides_access_to, SpaceInfo(purchasedBundle.firstProduct).spaceTitle)
                }
            }
            else                                  ->
            {
                Timber.d("Multiple Products")
                if (purchasedBundle.isExternalBundle)
                {
                    // External multi-product bundles get both this membership row and the access
                    // row below.
                    addLabeledButton(R.string.provides_membership_to, Community.current().name, LinkGroupHandler)
                }
                val hasGroups = purchasedBundle.hasGroupProducts()
                val hasCourses = purchasedBundle.hasCourseProducts()
                // When the bundle has neither group nor course products, the else branch still
                // uses the courses template. The count is the products' totalCount in every case.
                val spaceDescription = when
                {
                    hasGroups && hasCourses -> getStringTemplate(R.string.groups_and_courses_template, purchasedBundle.products.totalCount)
                    hasGroups -> getStringTemplate(R.string.groups_template, purchasedBundle.products.totalCount)
                    else -> getStringTemplate(R.string.courses_template, purchasedBundle.products.totalCount)
                }
                addLabeledButton(R.string.provides_access_to, spaceDescription, {
                    FragmentNavigator.showFragment(SettingsProductsFragment.forBundle(purchasedBundle))
                })
            }
        }
    }

    private fun addBillingInformation()
    {
        Timber.d("Adding Billing Information...")

        // Apple payments always get the billing heading, but the manage-subscription text only for
        // subscriptions. Stripe payments get the heading and button only for subscriptions.
        if (purchasedBundle.isApplePayment)
        {
            Timber.d("Purchased with Apple")
            addSection(R.string.billing_information)
            if (purchasedBundle.isSubscription)
            {
                addTextWithLinkHandler(R.string.apple_manage_purchase_subscription, LinkClickHandler)
                        .withTopMarginRes(R.dimen.pixel_24dp)
            }
        }
        else
        {
            Timber.d("Purchased with Stripe")
            if (purchasedBundle.isSubscription)
            {
                addSection(R.string.billing_information)
                addButton(R.string.manage_billing_info, BillingInfoClickHandler)
            }
        }
    }

    private fun addInvoices()
    {
        Timber.d("Adding Invoices...")
        // With no invoices, no invoice heading is added at all.
        if (!purchasedBundle.hasInvoices())
        {
            Timber.d("No Invoices Found. Skipping")
            return
        }

        addSection(R.string.invoices)
        for (invoice in purchasedBundle.invoices.items)
        {
            // One button per invoice, in list order, labeled with its invoice date. Each button
            // gets its own handler holding that invoice.
            addButton(TimeKeeper.formatMonthDayYear(invoice.invoicedAt), InvoiceClickHandler(invoice))
        }
    }

    // Color code used for the label of the given subscription status
    private fun statusColor(status: String): Int
    {
        // Status strings are grouped into four color codes. Any string not listed, such as an
        // unknown server status, gets the last fallback value.
        return when (status) {
            "active", "trialing", "paid" -> 105
            "past_due", "past_due_incomplete" -> 115
            "canceled" -> 119
            else -> 5
        }
    }

    companion object
    {
        fun create(bundle: PurchasedBundleData): SettingsPlanFragment
        {
            val fragment = SettingsPlanFragment()
            // The argument is stored under "bundle", the key onCreate reads back with
            // getArgumentSafe.
            HackUtil.attachFragmentArgs(fragment, mapOf("bundle" to bundle))
            return fragment
        }
    }

    private object LinkClickHandler : MNBiConsumer<TextComponent, String>
    {
        override fun accept(component: TextComponent, url: String)
        {
            component.onLinkClicked(url)
        }

        private fun TextComponent.onLinkClicked(url: String)
        {
            // The clicked URL is matched against resource strings. A URL matching neither does
            // nothing.
            when (url)
            {
                getResourceString(R.string.store_url) -> AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
                getResourceString(R.string.help_url)  -> AppUtil.launchBrowser(AppConfig.helpPageLink)
            }
        }
    }

    /**
     * Handed to PaymentController so it can return the billing button to idle when the billing
     * screen is done.
     */
    private class BillingInfoIdleAction(private val model: SettingsButtonModel) : MNAction
    {
        override fun runThrows()
        {
            model.markIdle()
        }
    }

    private object BillingInfoClickHandler : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(model: SettingsButtonModel)
        {
            model.onBillingClicked()
        }

        private fun SettingsButtonModel.onBillingClicked()
        {
            Timber.d("Launching Billing Information...")
            // The button is marked busy before launching. BillingInfoIdleAction is the only thing
            // here that clears it.
            markBusy()
            PaymentController.launchBillingInfo(BillingInfoIdleAction(this))
        }
    }

    /**
     * Holds the invoice whose link its button opens.
     */
    private class InvoiceClickHandler(private val invoice: InvoiceData) : MNConsumer<SettingsButtonModel>
    {
        override fun acceptThrows(model: SettingsButtonModel)
        {
            model.onInvoiceClicked()
        }

        private fun SettingsButtonModel.onInvoiceClicked()
        {
            Timber.d("Opening Invoice...")
            AppUtil.launchBrowser(invoice.link)
        }
    }

    private object LinkGroupHandler : MNConsumer<SettingsLabelModel>
    {
        override fun acceptThrows(model: SettingsLabelModel)
        {
            model.onNetworkClicked()
        }

        private fun SettingsLabelModel.onNetworkClicked()
        {
            // Opens the network info screen when the membership row is tapped.
            ContentController.selectNetworkInfo().go()
        }
    }

    private object ErrorHandler : MNConsumer<CommandError>
    {
        override fun acceptThrows(error: CommandError)
        {
            error.onError()
        }

        private fun CommandError.onError()
        {
            // The error is logged before the dialog is shown.
            Timber.e(this)
            // The dialog is given BackPressedAction, so this screen, which has no body without the
            // fetched bundle, can be left.
            DialogUtil.showError(this, BackPressedAction)
        }
    }

    private object BackPressedAction : MNAction
    {
        override fun runThrows()
        {
            // Runs the same navigation as a hardware back press.
            FragmentNavigator.handleBackPressed()
        }
    }

    /**
     * Bound to the support button of the free plan section. The other three support handlers open
     * the same report link from the purchased, resubscribe and subscription sections.
     */
    private object FreePlanSupportHandler : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(model: ButtonModel)
        {
            model.onSupportClicked()
        }

        private fun ButtonModel.onSupportClicked()
        {
            AppUtil.launchBrowser(AppConfig.reportProblemLink)
        }
    }

    private object PurchasedPlanSupportHandler : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(model: ButtonModel)
        {
            model.onSupportClicked()
        }

        private fun ButtonModel.onSupportClicked()
        {
            AppUtil.launchBrowser(AppConfig.reportProblemLink)
        }
    }

    /**
     * Given to the no-card payment flow so the resubscribe button leaves its busy state.
     */
    private class ResubscribeIdleAction(private val model: ButtonModel) : MNAction
    {
        override fun runThrows()
        {
            model.markIdle()
        }
    }

    /**
     * Passed as the required Intent consumer of beginPaymentFlow.
     */
    private object ResubscribeIntentHandler : MNConsumer<Intent>
    {
        override fun acceptThrows(result: Intent)
        {
            result.onResult()
        }

        private fun Intent.onResult()
        {
            // The payment flow result is not used here
        }
    }

    /**
     * Used by the support button shown beside resubscribe on a canceled subscription.
     */
    private object ResubscribeSupportHandler : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(model: ButtonModel)
        {
            model.onSupportClicked()
        }

        private fun ButtonModel.onSupportClicked()
        {
            AppUtil.launchBrowser(AppConfig.reportProblemLink)
        }
    }

    /**
     * Used by the support button of active and other non-canceled subscriptions.
     */
    private object SubscriptionSupportHandler : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(model: ButtonModel)
        {
            model.onSupportClicked()
        }

        private fun ButtonModel.onSupportClicked()
        {
            AppUtil.launchBrowser(AppConfig.reportProblemLink)
        }
    }
}
