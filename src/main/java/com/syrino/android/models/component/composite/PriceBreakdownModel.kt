/*
 * Builds the state for a collapsible price summary: the interval choice, the annual discount, line
 * items, tax, the amounts due now and later, currency, button text, a footnote and page flags.
 * Setters return the model, so calls can be chained. Several setters normalise their input, so the
 * paired has* checks can read the stored value alone. Tax fields are filled from a
 * PriceBreakdownPayload in one call, while each PriceEntry carries its own title, badge, price and
 * feature list.
 */
package com.syrino.android.models.component.composite

import androidx.annotation.StringRes
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction

class PriceBreakdownModel : CollapsibleContainerModel<PriceBreakdownModel>() {

    companion object

    var headerTitle: String = ""

    private var annualDiscount: Int = 0

    /**
     * Null means multiple intervals are off. Otherwise it holds the current toggle position, which
     * starts at false when setMultipleIntervals(true) runs.
     */
    private var intervalToggle: Boolean? = null

    private var suggestedIntervalHint: String = ""

    /**
     * Public and mutable, so callers can edit it directly as well as through addPriceEntry and
     * clearPriceEntries. Entries keep insertion order.
     */
    val priceEntries: ArrayList<PriceEntry> = ArrayList()

    private var tax: Int = 0

    private var taxLabel: String = ""

    private var taxCalculationRequired: Boolean = false

    private var taxCalculated: Boolean = false

    private var priceDueToday: Int = 0

    /**
     * Null rather than zero when nothing is due later, because setPriceDueLater stores any amount
     * at or below zero as null.
     */
    private var priceDueLater: Int? = null

    private var priceCurrency: String = ""

    private var buttonText: String = ""

    private var footnote: String = ""

    private var confirmationPage: Boolean = false

    private var resubscription: Boolean = false

    fun hasMultipleIntervals() = intervalToggle != null

    /**
     * Enabling always resets the toggle to false, even if it was already enabled and set to true.
     * Disabling sets the toggle to null and empties the suggested hint, so
     * hasSuggestedIntervalHint turns false.
     */
    fun setMultipleIntervals(enable: Boolean): PriceBreakdownModel {
        when {
            enable -> intervalToggle = false
            !enable -> {
                intervalToggle  = null
                suggestedIntervalHint = ""
            }
        }

        return this
    }

    fun getAnnualDiscount(): Int {
        return annualDiscount
    }

    /**
     * A stored discount of 1 or 2 is kept but does not count here; only 3 or more returns true.
     */
    fun hasAnnualDiscount() = annualDiscount >= 3

    /**
     * Clamps input that is zero or below: setAnnualDiscount(-5) stores 0, while
     * setAnnualDiscount(10) stores 10.
     */
    fun setAnnualDiscount(annualDiscount: Int): PriceBreakdownModel {
        when {
            annualDiscount <= 0 -> this.annualDiscount = 0
            else -> this.annualDiscount = annualDiscount
        }

        return this
    }

    fun getIntervalToggle(): Boolean? {
        return intervalToggle
    }

    /** Will not do anything if there is no multiple interval to toggle**/
    fun toggleInterval(state: Boolean): PriceBreakdownModel {
        if (hasMultipleIntervals()) {
            intervalToggle = state
        }
        return this
    }

    fun getSuggestedIntervalHint(): String {
        return suggestedIntervalHint
    }

    fun hasSuggestedIntervalHint(): Boolean {
        return suggestedIntervalHint.isNotBlank()
    }

    fun setSuggestedIntervalHint(text: String): PriceBreakdownModel {
        suggestedIntervalHint = text
        return this
    }

    fun hasPriceEntries(): Boolean {
        return priceEntries.isNotEmpty()
    }

    fun addPriceEntry(entry: PriceEntry): PriceBreakdownModel {
        priceEntries.add(entry)
        return this
    }

    fun clearPriceEntries(): PriceBreakdownModel {
        priceEntries.clear()
        return this
    }

    fun getTax(): Int {
        return tax
    }

    fun hasTax(): Boolean {
        return tax > 0
    }

    fun setTax(tax: Int): PriceBreakdownModel {
        this.tax = tax
        return this
    }

    fun getTaxLabel(): String {
        return taxLabel
    }

    fun hasTaxLabel(): Boolean {
        return taxLabel.isNotBlankOrNull
    }

    fun isTaxCalculationRequired(): Boolean {
        return taxCalculationRequired
    }

    fun isTaxCalculated(): Boolean {
        return taxCalculated
    }

    /**
     * Replaces all tax state from the payload. Label and tax are reset first, so an earlier
     * payload's values do not survive a call that finds no tax entry.
     */
    fun setTaxInformationWithPayload(payload: PriceBreakdownPayload): PriceBreakdownModel {
        taxLabel = ""
        tax = 0

        // Free plans ignore the payload's tax flags and are marked as needing no calculation and
        // already calculated, with tax 0 and an empty label.
        if (payload.planData.isFree) {
            // Free Plan, No tax calculation required
            taxCalculationRequired = false
            taxCalculated = true
            return this
        }

        taxCalculationRequired = payload.isTaxCalculationRequired
        taxCalculated = payload.isTaxCalculated

        // Only the first tax entry is used. With an empty list the label stays empty and tax stays
        // 0, so hasTax() returns false.
        payload.taxData.taxes.firstOrNull()?.let { taxPriceData ->
            taxLabel = taxPriceData.name
            tax = taxPriceData.amount
        }

        return this
    }

    fun getPriceDueToday(): Int {
        return priceDueToday
    }

    fun setPriceDueToday(priceDueToday: Int): PriceBreakdownModel {
        this.priceDueToday = priceDueToday
        return this
    }

    fun hasPriceDueLater(): Boolean {
        // False for null and for zero or below. The setter already turns such amounts into null.
        return priceDueLater != null && priceDueLater!! > 0
    }

    fun getPriceDueLater(): Int? {
        return priceDueLater
    }

    fun setPriceDueLater(priceDueLater: Int): PriceBreakdownModel {
        this.priceDueLater = priceDueLater
        if (priceDueLater <= 0) {
            this.priceDueLater = null
        }
        return this
    }

    fun isResubscription(): Boolean {
        return resubscription
    }

    fun setIsResubscription(isResubscription: Boolean): PriceBreakdownModel {
        this.resubscription = isResubscription
        return this
    }

    fun getPriceCurrency(): String {
        return priceCurrency
    }

    fun getButtonText(): String {
        return buttonText
    }

    fun hasButtonText(): Boolean {
        return buttonText.isNotBlank()
    }

    fun isConfirmationPage(): Boolean {
        return confirmationPage;
    }

    fun setIsConfirmationPage(isConfirmationPage: Boolean): PriceBreakdownModel {
        this.confirmationPage = isConfirmationPage
        return this
    }

    fun setButtonText(text: String): PriceBreakdownModel {
        buttonText = text
        return this
    }

    /**
     * Resolves the resource through StringUtil.getStringTemplate and stores the result through the
     * String overload; setFootnote(Int) follows the same path.
     */
    fun setButtonText(@StringRes stringId: Int): PriceBreakdownModel {
        return setButtonText(StringUtil.getStringTemplate(stringId))
    }

    fun getFootnote(): String {
        return footnote
    }

    fun hasFootnote(): Boolean {
        return footnote.isNotBlank()
    }

    fun setFootnote(text: String): PriceBreakdownModel {
        footnote = text
        return this
    }

    fun setFootnote(@StringRes stringId: Int): PriceBreakdownModel {
        return setFootnote(StringUtil.getStringTemplate(stringId))
    }

    fun setPriceCurrency(currency: String): PriceBreakdownModel {
        priceCurrency = currency
        return this
    }

    /**
     * One line item in the breakdown: a titled price with an optional subtitle, badge, title click
     * action and feature list, plus an optional count of further features.
     */
    class PriceEntry {

        private var title: String = ""

        private var subTitle: String = ""

        private var badge: BadgeModel? = null

        private var price: Int = 0

        /**
         * The view can read it, but only setTitleClickListener sets it, so it stays null until a
         * listener is attached.
         */
        var titleClickListener: MNAction? = null
            private set

        private var featureList: ArrayList<String> = ArrayList()

        private var moreFeatureCount: Int? = null

        fun getTitle(): String {
            return title
        }

        fun setTitle(title: String): PriceEntry {
            this.title = title
            return this
        }

        fun setTitleClickListener(listener: MNAction): PriceEntry {
            this.titleClickListener = listener
            return this
        }

        fun getSubTitle(): String {
            return subTitle
        }

        fun hasSubTitle(): Boolean {
            return subTitle.isNotBlank()
        }

        fun setSubTitle(subtitle: String): PriceEntry {
            this.subTitle = subtitle
            return this
        }

        fun getBadge(): BadgeModel? {
            return badge
        }

        fun hasBadge(): Boolean {
            return badge != null
        }

        fun setBadge(badge: BadgeModel): PriceEntry {
            this.badge = badge
            return this
        }

        fun getPrice(): Int {
            return price
        }

        fun setPrice(price: Int): PriceEntry {
            this.price = price
            return this
        }

        /**
         * Returns the internal list itself, so changes made by the caller change this entry.
         */
        fun getFeatureList(): ArrayList<String> {
            return featureList
        }

        fun hasFeaturesList(): Boolean {
            return featureList.isNotEmpty()
        }

        fun getFeaturesListCount(): Int {
            return featureList.size
        }

        /**
         * Keeps a reference to the given list, not a copy. Later edits by the caller, or a call to
         * clearFeatureList, affect both.
         */
        fun setFeaturesList(list: ArrayList<String>): PriceEntry {
            this.featureList = list
            return this
        }

        /**
         * Also resets moreFeatureCount to null, so hasMoreFeatures() turns false along with the
         * emptied list. Unlike the other setters, it returns nothing and cannot be chained.
         */
        fun clearFeatureList() {
            this.featureList.clear()
            this.moreFeatureCount = null
        }

        fun getMoreFeatureCount(): Int? {
            return moreFeatureCount
        }

        /**
         * True for any non-null count, including 0. Pass null to setMoreFeatureCount to turn it
         * off.
         */
        fun hasMoreFeatures(): Boolean {
            return moreFeatureCount != null
        }

        fun setMoreFeatureCount(count: Int?): PriceEntry {
            this.moreFeatureCount = count
            return this
        }
    }
}
