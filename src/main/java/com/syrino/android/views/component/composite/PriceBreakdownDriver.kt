/*
 * Keeps a PriceBreakdownComposite in sync with a PriceBreakdownPayload. On construction it wires
 * the confirm, see-more and plan-switch listeners, then fills the component's model with title,
 * price, subtitle, footnote, tax details and due-today/due-later amounts. The selected plan is
 * stored in the payload, and toggling swaps it between the bundle's first and second plan. Tax
 * comes from an asynchronous PaymentUtils.fetchTax call. Because every assignment to
 * isTaxBeingCalculated re-renders, starting a fetch and finishing it (success or error) each
 * repaint the component, so callers that started a fetch skip their own populate call.
 */
package com.syrino.android.views.component.composite

import com.syrino.android.R
import com.syrino.android.extensions.appendWithSpace
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.TaxData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.fragments.about.plans.ExternalPlanAboutFragment
import com.syrino.android.views.fragments.about.plans.ProductListPopup
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import org.apache.commons.text.WordUtils
import timber.log.Timber

/**
 * confirmationPage changes the footnote text, whether a features list is shown and the rule for
 * disabling the confirm button; contrastStyle is copied into the model on every populate.
 */
class PriceBreakdownDriver(
        private val component: PriceBreakdownComposite,
        private val payload: PriceBreakdownPayload,
        private val confirmationPage: Boolean,
        private val contrastStyle: Int
) {
    /**
     * Only read while confirmationPage is true, where false disables the confirm button; setting
     * it does not re-render, so a populate call must follow for it to take effect.
     */
    var hasValidPaymentAndBillingData = false
    private var onConfirmClick: MNConsumer<PlanData>? = null
    private var onToggle: MNConsumer<PlanData>? = null
    /**
     * The setter re-renders on every assignment, even when the value is unchanged.
     */
    var isTaxBeingCalculated = false
        /**
         * Without this the Java setter would be named setTaxBeingCalculated.
         */
        @JvmName("setIsTaxBeingCalculated")
        set(value) {
            field = value
            // populateData() will markDirty() Component
            populateData(true)
        }
    private val bundle : BundleData get() {
        return payload.bundleData
    }

    /**
     * Backed by the payload, so a toggled plan is visible to anything else holding the same
     * payload.
     */
    private var plan : PlanData
        get() = payload.planData
        private set(value) {
            payload.planData = value
        }

    /**
     * Listeners are attached before the first render; the first render then comes either from the
     * isTaxBeingCalculated setter inside fetchTaxIfNeeded or from the direct call below, never
     * from both.
     */
    init {
        component.setOnButtonClickListener {
            Timber.d("Confirm Button Clicked")
            MNCallback.safeInvoke(onConfirmClick, plan)
        }
        component.setOnSeeMoreClickListener {
            Timber.d("See More Button Clicked")
            FragmentNavigator.showFragment(ProductListPopup.forBundle(bundle, plan))
        }
        component.setOnSwitchToggleListener { _, toggled ->
            Timber.d("Plan Switch Toggled: %s", toggled)
            togglePlan(toggled)
            // onToggle gets the current plan, which stays the old one when togglePlan returned
            // early because tax was still being calculated.
            onToggle?.accept(plan)
        }
        // Try to fetch tax and populate for the first time
        val hasStartedFetchingTax = fetchTaxIfNeeded()

        // If we didn't call populate() above, we should call it here
        if (!hasStartedFetchingTax)
            populateData(true)
    }

    fun setOnConfirmClickListener(handler: MNConsumer<PlanData>) : PriceBreakdownDriver {
        onConfirmClick = handler
        return this
    }

    fun setOnToggleListener(handler: MNConsumer<PlanData>) : PriceBreakdownDriver {
        onToggle = handler
        return this
    }

    /**
     * true selects bundle.secondPlan and false selects bundle.firstPlan; the request is dropped
     * while a tax fetch is running, which keeps the fetched tax tied to the plan it was requested
     * for.
     */
    private fun togglePlan(isSwitch: Boolean) {
        if (isTaxBeingCalculated) {
            Timber.d("Cannot toggle plans when tax is being calculated. The UI is supposed to be disabled")
            return
        }

        val newPlan = if (isSwitch) bundle.secondPlan else bundle.firstPlan
        plan = newPlan
        // Tax is requested per plan id, so a new plan needs a fresh fetch.
        val hasStartedFetchingTax = fetchTaxIfNeeded()
        // If we didn't call populate() above, we should call it here
        if (!hasStartedFetchingTax)
            populateData(true)
    }

    fun toggleBusy(busy: Boolean) : PriceBreakdownDriver {
        if (busy) (component.model as PriceBreakdownModel).markBusy()
        else (component.model as PriceBreakdownModel).markIdle()
        return this
    }

    fun isConfirmButtonWithinScrollBounds(fragment: DynamicComponentFragment): Boolean {
        return component.isConfirmButtonWithinScrollBounds(fragment)
    }

    /**
     * This function also populates (no need to call populate() once it's called)
     * @return if we started the tax fetching process
     */
    fun fetchTaxIfNeeded(consumer: MNConsumer<Boolean>? = null) : Boolean {
        if (!payload.isTaxCalculationRequired) {
            Timber.d("Tax calculation is not required. Will not fetch tax amount.")
            return false
        }

        if (!payload.canCalculateTax) {
            Timber.d("Tax calculation is not possible, there is missing data. " +
                    "Country code: '${payload.addressCountryCode}', zipCode: '${payload.addressZip}'")
            return false
        }

        if (isTaxBeingCalculated) {
            Timber.d("Tax is already being calculated.")
            return false
        }

        val taxConsumer = MNConsumer<TaxData> {
            // taxData is stored before the flag is reset so the re-render triggered by the setter
            // already shows the new tax.
            payload.taxData = it
            isTaxBeingCalculated = false
            consumer?.accept(it.isTaxIdValid)
        }

        val errorConsumer = MNConsumer<CommandError> {
            // On error, fall back to empty tax data.
            // Resetting the flag below makes populateData() render again
            payload.taxData = TaxData.EMPTY
            isTaxBeingCalculated = false
        }

        // Every change of this flag calls populateData()
        isTaxBeingCalculated = true
        PaymentUtils.fetchTax(bundle.id,
                plan.id,
                payload.addressZip,
                payload.addressCountryCode,
                payload.taxId,
                taxConsumer,
                errorConsumer)
        return true
    }

    /**
     * Only updates the payload; nothing is re-rendered or re-fetched here, so fetchTaxIfNeeded or
     * populate must follow for the new address to show.
     */
    fun updateBillingInfo(billingAddress: BillingAddress) {
        payload.updateBillingInfo(billingAddress)
    }

    fun populate(rerender: Boolean) {
        populateData(rerender)
    }

    private fun populateData(rerender : Boolean) {
        // A new entry is built on every call and the model's entries are cleared below, so
        // repeated populates replace the entry rather than adding duplicates.
        val priceEntry = PriceBreakdownModel.PriceEntry()
                .setTitle(if (bundle.isExternalBundle && bundle.isSingleProductBundle) {
                    // An external bundle that holds a single product shows the community name
                    // instead of the bundle name.
                    Community.intermediate(true).name
                } else bundle.name)
                .setTitleClickListener(MNAction {
                    // Outside onboarding the title click does nothing.
                    if (Onboarding.isActive) {
                        Timber.d("Plan Name Clicked")
                        FragmentNavigator.showFragment(ExternalPlanAboutFragment.createLite(bundle))
                    }
                })
                .setPrice(plan.amount)
                .setSubTitle(buildSubtitle())

        if (bundle.isMultiProductBundle && confirmationPage)
            priceEntry.setFeaturesList(buildFeaturesList())

        // Counts products that were not loaded, e.g. totalCount 8 with 5 items gives a "more"
        // count of 3.
        if (bundle.products.totalCount > bundle.products.items.size) {
            priceEntry.setMoreFeatureCount(bundle.products.totalCount - bundle.products.items.size)
        }

        if (plan.hasFreeTrial()) {
            priceEntry.setBadge(buildTrialBadge())
        }
        val bundleData = bundle
        // Counts as a resubscription only when the user has acquired this bundle and the bundle is
        // purchased data pending cancellation.
        val isResubscription = User.current().hasAcquiredBundle(bundleData.id) && bundleData is PurchasedBundleData && bundleData.isPendingCancellation

        component.model.apply {
            setIsConfirmationPage(confirmationPage)
            contrastStyle = this@PriceBreakdownDriver.contrastStyle
            headerTitle = PaymentUtils.getPriceBreakdownHeaderText(bundle, plan, isConfirmationPage())

            // clear entries
            clearPriceEntries()
            // set currency
            setPriceCurrency(plan.currency)
            setButtonText(PaymentUtils.getPriceBreakdownHeaderText(bundle, plan, isConfirmationPage()))
            setFootnote(buildFootnote())
            setTaxInformationWithPayload(payload)
            // Add the regular price entry
            addPriceEntry(priceEntry)
            setIsResubscription(isResubscription)
        }
        component.setIsTaxBeingCalculated(isTaxBeingCalculated)
        // A true value disables the button: already purchased, buying not allowed, or, on the
        // confirmation page only, missing valid payment and billing data.
        val shouldToggleButtonEnable =
                PaymentUtils.hasPurchasedBundle(bundle)
                        || !payload.canContinueBuying
                        || (!hasValidPaymentAndBillingData && confirmationPage)
        component
                .setButtonStyle(103)
                .setButtonEnabled(!shouldToggleButtonEnable)

        // Only the first tax entry is added; e.g. amount 1000 with taxes [80, 20] gives 1080, and
        // no taxes gives 1000.
        val totalAmount = plan.amount + (payload.taxData.taxes.firstOrNull()?.amount ?: 0)

        // A free trial or a resubscription charges nothing now, so the whole total moves to "due
        // later"; otherwise the total is due today and due later is not set here.
        if (plan.hasFreeTrial() || isResubscription) {
            component.model.setPriceDueToday(0)
            component.model.setPriceDueLater(totalAmount)
        }
        else {
            component.model.setPriceDueToday(totalAmount)
        }

        // With more than one plan the interval switch is shown and is on exactly when the selected
        // plan is the bundle's second plan.
        if (bundle.planCount > 1) {
            component.model
                    .setMultipleIntervals(true)
                    .setAnnualDiscount(bundle.annualDiscountPercent)
                    .toggleInterval(bundle.secondPlan.id == plan.id)
        }

        // Without markDirty the model changes above are not re-rendered.
        if (rerender) {
            (component.model as PriceBreakdownModel).markDirty()
        }
    }

    /**
     * An already purchased bundle gets no footnote. On the confirmation page the legal text
     * depends on whether the plan is one-time, free or a subscription. Elsewhere it is a review
     * note, plus "cancel any time" for subscriptions.
     */
    private fun buildFootnote(): String {
        val footnote = StringBuilder()
        if (PaymentUtils.hasPurchasedBundle(bundle)) return ""
        else if (confirmationPage) {
            if (plan.isOneTimePurchase) {
                footnote.append(R.string.one_time_payment_access_member_template.getStringTemplate())
                footnote.appendWithSpace(R.string.payments_non_refundable)
                footnote.appendWithSpace(R.string.authorize_mighty_payments)
                footnote.appendWithSpace(R.string.see_purchases_in_settings)
            }
            else if (plan.isFree) {
                footnote.append(R.string.free_plan_no_payment_required.getString())
            }
            else {
                val community = Community.current()
                // taxLegal stays empty unless feature 250 is enabled; feature 251 then picks the
                // including or excluding tax wording.
                val isTaxEnabled: Boolean = community.isFeatureEnabled(250)
                val shouldIncludeTax: Boolean = community.isFeatureEnabled(251)
                var taxLegal = ""
                if (isTaxEnabled) {
                    taxLegal = if (shouldIncludeTax) {
                        R.string.tax_including.getString()
                    } else {
                        R.string.tax_excluding.getString()
                    }
                }
                // Trial and non-trial subscriptions both start with "cancel any time" and differ
                // only in the legal template and its trial-length argument.
                if (plan.hasFreeTrial()) {
                    footnote.append(R.string.cancel_any_time.getString())
                    footnote.appendWithSpace(
                            R.string.payment_confirm_legal_text_subscription_free_trial_template,
                            TimeKeeper.getDaysAsText(plan.trialPeriodDays, true),
                            plan.buildPriceAmountText(),
                            taxLegal)
                }
                else {
                    footnote.append(R.string.cancel_any_time.getString())
                    footnote.appendWithSpace(R.string.subscription_auto_renew_template,
                            plan.buildPriceAmountText(),
                            taxLegal)
                }
                footnote.appendWithSpace(R.string.authorize_mighty_payments)
                footnote.appendWithSpace(R.string.manage_subscription_in_settings)
            }
        }
        else {
            footnote.append(R.string.review_purchase_later.getString())
            if (plan.isSubscription) {
                footnote.append(" ")
                footnote.append(R.string.cancel_any_time.getString())
            }
        }
        return footnote.toString()
    }

    /**
     * Free plans get no interval text; any interval other than "one_time" or "year" is shown as
     * monthly. A trial adds the date trialPeriodDays from today, labeled as a due date for
     * one-time purchases and a start date otherwise.
     */
    private fun buildSubtitle() : String {
        val subtitle = StringBuilder()
        if (!plan.isFree) {
            when (plan.interval) {
                "one_time" -> subtitle.append(R.string.one_time_payment.getString())
                "year" -> subtitle.append(R.string.annual_subscription.getString())
                else -> subtitle.append(R.string.monthly_subscription.getString())
            }
        }

        if (plan.hasFreeTrial()) {
            val formattedDate = TimeKeeper.getFutureDateFromToday(plan.trialPeriodDays)
            when {
                plan.isOneTimePurchase -> subtitle.appendWithSpace(R.string.due_template, formattedDate)
                else -> subtitle.appendWithSpace(R.string.starting_template, formattedDate)
            }
        }
        return subtitle.toString()
    }

    /**
     * An external bundle gets a membership line first, then one access line per loaded product,
     * titled through SpaceInfo.
     */
    private fun buildFeaturesList() : ArrayList<String> {
        val features : ArrayList<String> = ArrayList()
        if (bundle.isExternalBundle) {
            features.add(R.string.membership_to_template.getStringTemplate())
        }
        bundle.products.items.forEach {
            val spaceInfo = SpaceInfo(it)
            features.add(R.string.access_to_template.getStringTemplate(spaceInfo.spaceTitle))
        }
        return features
    }

    private fun buildTrialBadge(): BadgeModel {
        // Produces the capitalized day text that fills the "free" template, colored with the
        // bundle's associated color and white.
        val daysText = WordUtils.capitalize(TimeKeeper.getDaysAsText(plan.trialPeriodDays))
        return BadgeModel.createSimpleBadge(
                R.string.x_free_template.getStringTemplate(daysText),
                bundle.associatedColor,
                R.color.white.getColor())
    }
}
