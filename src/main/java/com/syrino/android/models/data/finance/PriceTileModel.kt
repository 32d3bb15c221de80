/*
 * Holds display settings for a price tile: alignments, text size and colour, the amount text,
 * currency, interval and whether "starting at" text shows. Each populate method first decides
 * showStartingAtText from its source, then hands the plan to setAmountFromPlan, which fills the
 * amount fields. Free plans go through setAmountFree, which blanks currency and interval. The
 * companion factories build a new model and populate it in one call.
 */
package com.syrino.android.models.data.finance

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.MNColor

class PriceTileModel {
    var showStartingAtText: Boolean = false
    var startingAtTextHorizontalAlignment: Int = 0
    var priceAmountHorizontalAlignment: Int = 0
    var bottomLabelHorizontalAlignment: Int = 0
    var textSize: Int = 0
    var textColor: Int = MNColor.black
    var amount: String = ""
    var amountFontWeight: String = "bold"
    var currencyCode: String = ""
    var planInterval: String = ""

    fun populateFromBundle(
        bundle: BundleThinData,
        plan: PlanData = bundle.suggestedPlan
    ) {
        // The flag is true only for a dual-plan bundle whose plan is not free. For example, a dual
        // bundle with a free plan gives false. The plan defaults to bundle.suggestedPlan.
        this.showStartingAtText = bundle.isDualPlan && !plan.isFree
        setAmountFromPlan(plan)
    }

    fun populateFromPlan(plan: PlanData) {
        showStartingAtText = false
        setAmountFromPlan(plan)
    }

    fun populateFromSpace(space: SpaceInfo) {
        // Only this populate path sets textColor; the others keep whatever colour the model
        // already has, black by default.
        textColor = space.primaryColor
        val planType = space.suggestedPlanBundlePlanType
        val suggestedPlan = space.suggestedPlan
        // A paid suggested plan shows "starting at" when its bundle plan type is "month_year" or
        // the bundle type is multiple.
        showStartingAtText = !suggestedPlan.isFree && ("month_year" == planType || space.isSuggestedPlanBundleTypeMultiple)
        setAmountFromPlan(suggestedPlan)
    }

    fun setAmountFree() {
        // Clearing these fields keeps a reused model from pairing a paid plan's currency and
        // interval with the free text.
        currencyCode = ""
        planInterval = ""
        amount = R.string.free.getString()
    }

    fun setAmountFromPlan(plan: PlanData) {
        if (plan.isFree) {
            setAmountFree()
        } else {
            amount = plan.buildPriceAmountText(
                true,
                false
            )
            currencyCode = plan.currency
            planInterval = plan.interval
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createFromBundle(bundle: BundleThinData, plan: PlanData = bundle.suggestedPlan): PriceTileModel {
            return PriceTileModel().also { it.populateFromBundle(bundle, plan) }
        }

        @JvmStatic
        fun createFromSpace(space: SpaceInfo): PriceTileModel {
            return PriceTileModel().also { it.populateFromSpace(space) }
        }
    }
}
