/*
 * Popup settings screen that confirms switching a purchased bundle's subscription to its other
 * plan. onCreate reads the bundle from the fragment arguments that create attached.
 * onSetupComponents derives the current and new plans from it and lays out a description, the new
 * plan's price, a tax notice, the current period's end date and a confirm button. The button
 * starts changeBundlePlan. ToggleFailureConsumer resets the button and shows an error, while
 * ToggleSuccessConsumer shows a toast and navigates back.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.PriceComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class SettingsPlanToggleFragment : BaseSettingsFragment<SettingsPlanToggleFragment>() {

    private lateinit var bundle: PurchasedBundleData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored argument is cast to PurchasedBundleData, so create must be given that
        // subtype; any other BundleData makes this cast throw ClassCastException.
        bundle = getArgumentSafe("bundle", PurchasedBundleData()) as PurchasedBundleData
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        val currentPlan = bundle.pendingPlanIfAvailable
        // The target plan is always the opposite of the plan taken from pendingPlanIfAvailable,
        // which both the description and the price component use.
        val newPlan = bundle.getOppositePlan(currentPlan)

        setTitle(R.string.switch_subscription)
        addText(getStringTemplate(
            R.string.switch_subscription_description_template,
            currentPlan.buildPriceAmountText(),
            newPlan.intervalText.toLowerCase()
        )).withTopMarginRes(R.dimen.pixel_20dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)

        addBodyComponent(
            PriceComponent(PriceModel.createFromPlan(newPlan))
                .setStyle(1)
                .setSpaceColor(bundle.associatedSpace)
                .setHorizontalAlignment(1)
        )

        // The tax wording comes from the current network's SpaceInfo, not from the bundle itself.
        val taxNotice = when (SpaceInfo.createFromCurrentNetwork().isTaxInclusive()) {
            true -> R.string.includes_taxes
            else -> R.string.excludes_taxes
        }

        addBodyComponent(
            TextComponent.create(taxNotice, 3212032)
                .setHorizontalAlignment(1)
                .withTopMarginRes(R.dimen.pixel_12dp)
        )

        // Shows the end of the current subscription period, formatted as month, day and year.
        val currentTimeStamp = TimeKeeper.formatMonthDayYear(bundle.subscription.currentPeriodEnd)
        addText(getStringTemplate(R.string.switch_subscription_new_plan_template, currentTimeStamp))
            .withTopMarginRes(R.dimen.pixel_20dp)

        addSimpleButton(false, R.string.switch_subscription) {
            // The button stays busy after success, because that path leaves the screen; only
            // ToggleFailureConsumer returns it to idle.
            it.markBusy()
            NetworkPresenter.changeBundlePlan(
                this,
                bundle.id,
                newPlan.id,
                ToggleSuccessConsumer,
                ToggleFailureConsumer(it)
            )
        }.withTopMarginRes(R.dimen.pixel_32dp)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Accepts any BundleData, but onCreate casts the value back to PurchasedBundleData.
         */
        fun create(bundle: BundleData): SettingsPlanToggleFragment {
            return SettingsPlanToggleFragment().apply {
                HackUtil.attachFragmentArgs(this, mapOf("bundle" to bundle))
            }
        }
    }
}
