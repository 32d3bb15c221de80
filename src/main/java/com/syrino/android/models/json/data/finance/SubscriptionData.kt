/*
 * Holds a subscription record parsed from JSON, answers status and payment-platform checks, and
 * builds localized billing text from its dates. Most date-bound text reads the pending plan first
 * if one is set, and otherwise the current plan. getPriceSummaryText also reads a feature flag
 * from Community.current(). getPastDueBillingInfoText reads User.current() to choose between its
 * two messages.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.time.TimeWizard

/**
 * String fields default to empty and plan objects to empty PlanData, so a missing JSON key leaves
 * a usable default instead of null.
 */
class SubscriptionData : JsonData() {
    @SerializedName("cancel_at_period_end")
    var cancelAtPeriodEnd = false

    @SerializedName("tax_inclusive")
    var taxInclusive:Boolean = false

    @SerializedName("id")
    var id: Long = -1

    @SerializedName("bundle_id")
    var bundleId: Long = -1

    @SerializedName("status")
    var status = ""

    @SerializedName("payment_platform")
    var paymentPlatform:String = ""

    @SerializedName("created_at")
    var createdAt = ""

    @SerializedName("started_at")
    var startedAt = ""

    @SerializedName("canceled_at")
    var canceledAt = ""

    @SerializedName("ended_at")
    var endedAt = ""

    @SerializedName("trial_end")
    var trialEnd = ""

    @SerializedName("current_period_start")
    var currentPeriodStart = ""

    @SerializedName("current_period_end")
    var currentPeriodEnd = ""

    @SerializedName("plan")
    var plan = PlanData()

    @SerializedName("pending_plan")
    var pendingPlan = PlanData()

    /**
     * id keeps its -1 default when the JSON has no id, so any record without a non-negative id
     * counts as empty.
     */
    override fun isEmpty() = this.id < 0

    fun isActive(): Boolean = status == "active"
    fun isTrialing(): Boolean = status == "trialing"
    fun isActiveOrTrialing(): Boolean = isActive() || isTrialing()
    fun isCancelled(): Boolean = status == "canceled"
    fun isPastDue(): Boolean = status.isEqualAny("past_due", "past_due_incomplete")
    fun isApplePayment(): Boolean = paymentPlatform == "apple"
    fun isStripePayment(): Boolean = paymentPlatform == "stripe"
    val hasPendingPlan: Boolean get() = !pendingPlan.isEmpty()
    /**
     * A scheduled plan change takes priority, so a queued downgrade shows the new plan's terms;
     * with no pending plan the current plan is returned.
     */
    fun getPendingPlanIfAvailable(): PlanData = if (hasPendingPlan) pendingPlan else plan

    /** Property forms of the checks above, which Kotlin callers read too. */
    val isTrialing: Boolean @JvmName("isTrialingValue") get() = isTrialing()
    val isActiveOrTrialing: Boolean @JvmName("isActiveOrTrialingValue") get() = isActiveOrTrialing()
    val isPastDue: Boolean @JvmName("isPastDueValue") get() = isPastDue()
    val isApplePayment: Boolean @JvmName("isApplePaymentValue") get() = isApplePayment()
    val pendingPlanIfAvailable: PlanData @JvmName("pendingPlanIfAvailableValue") get() = getPendingPlanIfAvailable()
    /**
     * The branches are checked in order. A free plan wins first. Next comes a plan set to cancel
     * at period end with no pending plan, which gives access-until text with currentPeriodEnd. Any
     * other case gives next-payment or upcoming-charge text by isForPlanPage. For example, if
     * cancelAtPeriodEnd is true but a pending plan exists, the charge text is shown instead.
     */
    fun getPriceSummaryText(isForPlanPage:Boolean = true): String {
        var baseText = if (getPendingPlanIfAvailable().isFree)
            getStringTemplate(R.string.purchased_free_on_template, TimeKeeper.formatMonthDayYear(this.createdAt))
        else if (this.cancelAtPeriodEnd && !this.hasPendingPlan)
            getStringTemplate(R.string.access_until_template, TimeKeeper.formatMonthDayYear(this.currentPeriodEnd))
        else {
            if(isForPlanPage) getStringTemplate(R.string.next_payment_template, TimeKeeper.formatMonthDayYear(this.currentPeriodEnd))
            else getStringTemplate(R.string.upcoming_charge_template, TimeKeeper.formatMonthDayYear(this.currentPeriodEnd))
        }

        val message = StringBuilder(baseText)
        // Apple payments and free plans get neither the closing period nor a tax note, so their
        // text ends right after the date.
        if(!isApplePayment() && !getPendingPlanIfAvailable().isFree) {
            message.append(".")
            // Feature flag that enables the tax note
            if(Community.current().isFeatureEnabled(NetworkFeature.TAX_ENABLED)) {
                // The tax note goes right after the period, and taxInclusive alone picks between
                // the two templates.
                if (taxInclusive) message.append(getStringTemplate(R.string.includes_taxes_new_line_template))
                else if (!taxInclusive) message.append(getStringTemplate(R.string.excludes_taxes_new_line_template))
            }
        }
        return message.toString()
    }
    /**
     * If the current user needs payment authorization, only that template is returned. Otherwise a
     * fixed sentence and a space come first, followed by an Apple or non-Apple follow-up. Only the
     * non-Apple follow-up includes the formatted currentPeriodEnd date.
     */
    fun getPastDueBillingInfoText(bundleName: String): String {
        return if (User.current().needsPaymentAuthorization()) {
            getStringTemplate(R.string.payment_needs_authorization_plan_settings_template, bundleName)
        } else {
            val message: StringBuilder = StringBuilder(getString(R.string.not_able_to_process_last_payment))
            message.append(" ")
            if (isApplePayment()){
                message.append(getStringTemplate(R.string.update_billing_info_or_subscription_canceled_bundle_apple_template, bundleName))
            }else{
                // 203 is the TimeWizard date format code
                message.append(getStringTemplate(R.string.update_billing_info_or_subscription_canceled_bundle_template, bundleName, TimeWizard.formatStandard(this.currentPeriodEnd, 203)))
            }
            message.toString()
        }
    }

}
