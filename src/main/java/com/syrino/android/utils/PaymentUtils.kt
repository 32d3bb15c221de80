/*
 * Gathers payment helpers: network fetches of bundle and tax data, label choices for purchase
 * buttons, titles and headers, an ownership check for bundles, the payments coachmark, and card
 * input validation. Both fetch paths cast the main activity to SubscriptionHandler, call
 * NetworkPresenter, and log any error before handing it to the caller's onError. Most label
 * methods test the plan in a fixed order: free trial, then free, then one-time purchase, then
 * subscription. Card expiry strings go from parseExpirationDate to ExpirationDate and are then
 * compared against the current month.
 */
package com.syrino.android.utils

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.ExpirationDate
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.global.CoachmarksModel
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.json.data.finance.TaxData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import com.stripe.android.CardUtils
import org.threeten.bp.LocalDate
import timber.log.Timber

object PaymentUtils {
    /**
     * Three or four digits and nothing else, since matches tests the whole string: "123" and
     * "1234" pass, "12", "12345" and "12a" fail.
     */
    private val cvcRegex = "\\d{3,4}".toRegex()

    @JvmStatic
    fun fetchFullBundle(
        bundle: BundleThinData,
        onSuccess: MNConsumer<BundleData?>,
        onError: MNConsumer<CommandError>
    ) {
        // Convenience overload that only forwards the thin bundle's id.
        fetchFullBundle(bundle.id, onSuccess, onError)
    }

    @JvmStatic
    fun fetchFullBundle(
        bundleId: Long,
        onSuccess: MNConsumer<BundleData?>,
        onError: MNConsumer<CommandError>
    ) {
        // The cast throws ClassCastException if the main activity does not implement
        // SubscriptionHandler.
        val manager = MBApplication.getMainActivity() as SubscriptionHandler
        NetworkPresenter.getBundle(
            manager,
            bundleId,
            onSuccess,
            object : MNConsumer<CommandError> {
                override fun acceptThrows(value: CommandError) {
                    // Errors are logged and then forwarded through MNCallback.safeInvoke;
                    // successes go straight to the caller's onSuccess.
                    handleBundleError(value)
                }

                fun handleBundleError(error: CommandError) {
                    Timber.d("Could not fetch full bundle: %s", error.message)
                    MNCallback.safeInvoke(onError, error)
                }
            })
    }

    @JvmStatic
    fun fetchTax(
        bundleId: Long,
        planId: Long,
        addressZip: String,
        addressCountryCode: String,
        taxId: String,
        onSuccess: MNConsumer<TaxData>,
        onError: MNConsumer<CommandError>
    ) {
        val manager = MBApplication.getMainActivity() as SubscriptionHandler
        NetworkPresenter.getTaxInfo(
            manager,
            bundleId,
            planId,
            addressZip,
            addressCountryCode,
            taxId.ifBlank { null },
            onSuccess,
            object : MNConsumer<CommandError> {
                override fun acceptThrows(value: CommandError) {
                    handleTaxError(value)
                }

                fun handleTaxError(error: CommandError) {
                    Timber.d("Could not fetch tax data: %s", error.message)
                    MNCallback.safeInvoke(onError, error)
                }
            })
    }

    @JvmStatic
    fun getConfirmationPageTitle(plan: PlanData): String {
        // Free-trial plans get the start-free-trial title; every other plan gets payment and
        // review.
        return getString(
            if (plan.hasFreeTrial()) R.string.start_free_trial
            else R.string.payment_and_review
        )
    }

    @JvmStatic
    fun getBuyButtonText(bundle: BundleThinData, plan: PlanData): String {
        // When the community built by intermediate(true) cannot purchase digital plans, the label
        // is the how-to-purchase template filled with access, buy or subscribe; a free trial is
        // not considered in this branch.
        val community: Community = Community.intermediate(true)
        if (!community.canPurchaseDigitalPlans()) {
            return getStringTemplate(
                R.string.how_to_purchase_template, if (plan.isFree()) {
                    getString(R.string.access)
                } else if (plan.isOneTimePurchase()) {
                    getString(R.string.buy)
                } else {
                    getString(R.string.subscribe)
                }
            )
        }

        // The order matters: a free trial wins even in a single-plan bundle. Single-plan bundles
        // then pick access, buy or subscribe. Otherwise the plan's period decides; for example, a
        // monthly plan without a trial in a multi-plan bundle yields buy monthly, and any
        // non-monthly plan yields buy annually.
        return when {
            plan.hasFreeTrial() -> getString(R.string.try_free)
            bundle.isSinglePlan() -> {
                when {
                    plan.isFree() -> getString(R.string.access)
                    plan.isOneTimePurchase() -> getString(R.string.buy)
                    else -> getString(R.string.subscribe)
                }
            }
            plan.isMonthly() -> getString(R.string.buy_monthly)
            else -> getString(R.string.buy_annually)
        }
    }

    @JvmStatic
    fun getBuyButtonShort(bundle: BundleThinData, plan: PlanData): String {
        // Unlike getBuyButtonText, this branch always fills the template with buy, whatever the
        // plan type.
        val community: Community = Community.intermediate(true)
        if (!community.canPurchaseDigitalPlans()) {
            return getStringTemplate(R.string.how_to_purchase_template, getString(R.string.buy))
        }

        // Same precedence as getBuyButtonText, but multi-plan bundles without a trial get the
        // generic choose label instead of a period-specific one.
        return when {
            plan.hasFreeTrial() -> getString(R.string.try_text)
            bundle.isSinglePlan() -> {
                when {
                    plan.isFree() -> getString(R.string.access)
                    plan.isOneTimePurchase() -> getString(R.string.buy)
                    else -> getString(R.string.subscribe)
                }
            }
            else -> getString(R.string.choose)
        }
    }

    @JvmStatic
    fun getBuyButtonShortDefinitive(plan: PlanData): String {
        // Depends on the plan alone, ignoring bundle shape and community purchase rules.
        return when {
            plan.hasFreeTrial() -> getString(R.string.try_text)
            plan.isFree() -> getString(R.string.access)
            plan.isOneTimePurchase() -> getString(R.string.buy)
            else -> getString(R.string.subscribe)
        }
    }

    @JvmStatic
    fun getSpacePaidButtonText(space: SpaceInfo): String {
        val planCode = space.suggestedPlanBundlePlanType
        val suggestedPlan = space.suggestedPlan
        // Checked in order: a multiple bundle type always means choose plan, then trial and free
        // plans. Any plan type code other than the exact string "month_year" gives subscribe for
        // subscriptions and buy otherwise, while "month_year" falls through to choose plan.
        return when {
            space.isSuggestedPlanBundleTypeMultiple() -> getString(R.string.choose_plan)
            suggestedPlan.hasFreeTrial() -> getString(R.string.try_free)
            suggestedPlan.isFree() -> getString(R.string.access)
            planCode != "month_year" -> {
                when {
                    suggestedPlan.isSubscription() -> getString(R.string.subscribe)
                    else -> getString(R.string.buy)
                }
            }
            else -> getString(R.string.choose_plan)
        }
    }

    @JvmStatic
    fun getPriceBreakdownHeaderText(bundle: BundleData, plan: PlanData, isConfirmationPage: Boolean = true): String {
        // Ownership is checked first, so an owned bundle shows already purchased even on the
        // confirmation page; off the confirmation page the header reuses the buy button text.
        return if (hasPurchasedBundle(bundle)) {
            getString(R.string.already_purchased)
        } else if (isConfirmationPage) {
            when {
                plan.isFree() -> getString(R.string.confirm_free_access)
                plan.isOneTimePurchase() -> getString(R.string.confirm_purchase)
                else -> getString(R.string.confirm_subscription)
            }
        } else {
            getBuyButtonText(bundle, plan)
        }
    }

    @JvmStatic
    fun getSubscriptionSettingsTitle(subscription: SubscriptionData): String {
        // Apple payments show only the period end date; other payments show the plan's price and
        // the amount-due template with that same date.
        return if (subscription.isApplePayment) {
            TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd)
        } else {
            getStringTemplate(
                R.string.amount_due_on_date_template,
                subscription.plan.buildPriceAmountText(),
                TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd))
        }
    }

    @JvmStatic
    fun getSubscribeToOrPurchase(plan: PlanData): String {
        return when {
            plan.isFree() -> getString(R.string.access)
            plan.isSubscription() -> getString(R.string.subscribe_to)
            else -> getString(R.string.purchase)
        }
    }

    @JvmStatic
    fun hasPurchasedBundle(bundle: BundleData): Boolean {
        // Without a current user, or if the user has not acquired this bundle id, the result is
        // false.
        if (User.hasCurrent() && User.current().hasAcquiredBundle(bundle.id)) {
            // Only PurchasedBundleData gets the subscription check; any other acquired bundle
            // counts as purchased. A subscription set to cancel at period end counts as not
            // purchased unless a pending plan exists: cancelAtPeriodEnd true with hasPendingPlan
            // false returns false, and with hasPendingPlan true returns true.
            if (bundle is PurchasedBundleData) {
                if (bundle.isSubscription() && bundle.subscription.cancelAtPeriodEnd && !bundle.subscription.hasPendingPlan) {
                    return false
                }
            }

            return true
        }

        return false
    }

    @JvmStatic
    fun shouldShowPaymentsCoachmark(): Boolean {
        // Calls User.current() without a hasCurrent check, so a current user must exist. The
        // coachmark is keyed by the preference name together with the current community id, so
        // each community is tracked separately.
        if (User.current().hasPurchasesOrSubscriptions()) {
            if (CoachmarksModel.getInstance().shouldShowCoachmark(
                    "pref_bottom_bar_payments_tip",
                    Community.current().id)
            ) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun showPaymentCoachmarkIfNeeded() {
        // Also held back while the past-due reminder popup should show or when the main fragment
        // is not on screen.
        if (shouldShowPaymentsCoachmark() && !User.current().shouldShowPastDueReminderPopup() && FragmentNavigator.isMainFragmentShowing()) {
            FragmentNavigator.getMainFragment().showProfileTabTip(StringUtil.getString(R.string.purchases_access_tip))
            // Marks the same key and community id that shouldShowPaymentsCoachmark checks, right
            // after the tip is displayed.
            CoachmarksModel.getInstance().markCoachmarkShown(
                "pref_bottom_bar_payments_tip",
                Community.current().id)
        }
    }

    @JvmStatic
    fun isValidCardNumber(number: String): Boolean {
        // Delegates to Stripe's CardUtils check on the raw number string.
        return CardUtils.isValidCardNumber(number)
    }

    @JvmStatic
    fun isValidCvc(cvc: String): Boolean {
        return cvcRegex.matches(cvc)
    }

    fun parseExpirationDate(expiration: String): ExpirationDate? {
        // Only the five-character form MM/YY gets past this check: "04/27" is accepted, while
        // "4/27" and "04/2027" return null here.
        if (expiration.length != 5) {
            Timber.d("Invalid date length: '$expiration'")
            return null
        }
        // Example: "04/27" splits into "04" and "27", giving month 4 and year 27, which becomes
        // 2027.
        val split = expiration.split("/")
        val month: Int
        var year: Int
        try {
            month = split[0].toInt()
            // A five-character string without a slash, such as "04-27", splits into one part, so
            // split[1] throws IndexOutOfBoundsException and the method returns null; non-digit
            // parts fail toInt with NumberFormatException and also return null.
            year = split[1].toInt()
            // Two-digit years are read as years in the 2000s.
            if (year <= 99) {
                year += 2000
            }
        } catch (e: NumberFormatException) {
            Timber.d("Failed to parse Month and Year from date: '$expiration'")
            return null
        } catch (e: IndexOutOfBoundsException) {
            Timber.d("Failed to parse Month and Year from date: '$expiration'")
            return null
        }

        return ExpirationDate(month, year)
    }

    fun isValidExpirationDate(expirationDate: String): Boolean {
        // A string that cannot be parsed is invalid outright.
        val date = parseExpirationDate(expirationDate) ?: return false

        return isValidExpirationDate(date.month, date.year)
    }

    @JvmStatic
    fun isValidExpirationDate(month: Int, year: Int): Boolean {
        // The current month still counts as valid. If the current month is 6 of year Y, then month
        // 6 of Y passes, month 5 of Y fails, and any month of Y+1 passes.
        val now = LocalDate.now()
        return year > now.year ||
                (year == now.year && month >= now.monthValue)
    }
}
