/*
 * Builds the purchases settings screen from one payments-summary request: setup shows a spinner,
 * and success clears the body and rebuilds it from the summary. The summary can yield up to four
 * sections: upcoming charges, active subscriptions, one-time purchases and free. Each section
 * lists the returned items as buttons and adds a "view more" button that opens the full list when
 * the total count is larger than the items returned. Item buttons stay busy from the click until
 * plan info reports back, and a failed request shows an error and goes back.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.finance.PaymentsSummaryData
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class SettingsPurchasesFragment : BaseSettingsFragment<SettingsPurchasesFragment>() {

  override fun onSetupComponents() {
    super.onSetupComponents()
    setTitle(R.string.purchases)
    loadPaymentsSummary()
  }

  private fun loadPaymentsSummary() {
    addBodyComponent(PlaceholderComponent.darkSpinnerPlaceholder())

    // The spinner is the only body component until this returns, and the success callback calls
    // reset() before renderSummary.
    NetworkPresenter.getPaymentsSummary(this,
      { summary ->
        reset()
        renderSummary(summary)
      },
      ErrorDialogConsumer)
  }

  private fun renderSummary(data: PaymentsSummaryData) {
    val upcomingChargesExist = data.upcomingCharges.totalCount > 0

    if (upcomingChargesExist) {
      // Only the first upcoming item feeds the price summary.
      data.upcomingCharges.items.first().let { setPriceSummary(it) }
    }

    // The danger box gets a 20dp top margin only when no price summary sits above it. The safe
    // call skips the margin when the function returns null.
    addPastDueSubscriptionDangerBoxIfNecessary(this)?.withTopMargin(
      if (!upcomingChargesExist) getDimen(R.dimen.pixel_20dp) else 0)

    if (upcomingChargesExist) {
      addSection(R.string.upcoming_charges)
      for (subscription in data.upcomingCharges.items) {
        addSubscriptionButton(subscription)
      }
      // With totalCount 7 and 3 items returned, a "view more" button follows; with 3 and 3, none
      // is added. The three sections below use the same rule.
      if (data.upcomingCharges.totalCount > data.upcomingCharges.items.size) {
        addButton(R.string.view_more, UpcomingChargesClickHandler)
      }
    }

    if (data.subscriptions.totalCount > 0) {
      addSection(R.string.active_subscriptions)
      for (bundle in data.subscriptions.items) {
        addBundleButton(bundle)
      }
      if (data.subscriptions.totalCount > data.subscriptions.items.size) {
        addButton(R.string.view_more, ActiveSubscriptionsClickHandler)
      }
    }

    if (data.purchases.totalCount > 0) {
      addSection(R.string.one_time_purchases)
      for (bundle in data.purchases.items) {
        addBundleButton(bundle)
      }
      if (data.purchases.totalCount > data.purchases.items.size) {
        addButton(R.string.view_more, OneTimePurchasesClickHandler)
      }
    }

    if (data.free.totalCount > 0) {
      addSection(R.string.free)
      for (bundle in data.free.items) {
        addBundleButton(bundle)
      }
      if (data.free.totalCount > data.free.items.size) {
        addButton(R.string.view_more, FreePurchasesClickHandler)
      }
    }

    // Components are only collected up to here; renderAndPopulate draws them after the trailing
    // spacer.
    addSpacer()
    renderAndPopulate()
  }

  private fun addSubscriptionButton(data: SubscriptionData) {
    addButton(
      PaymentUtils.getSubscriptionSettingsTitle(data),
      if (data.isPastDue) BadgeModel.createSettingsPastDueBadge() else null,
      SubscriptionClickHandler(data)
    ).apply {
      // The label is allowed two lines, and markDirty flags the model changed after addButton
      // already built it.
      model.labelMaxLines = 2
      model.markDirty()
    }
  }

  private fun addBundleButton(data: PurchasedBundleTinyData) {
    val urls = data.avatarUrls
    // External bundles are shown with the current community's avatar first
    if (data.external) urls.add(0, Community.current().avatarUrl)

    addButton(
      data.name,
      ArrayList(urls),
      if (data.isPastDue) BadgeModel.createSettingsPastDueBadge() else null,
      PurchasedBundleClickHandler(data)
    ).apply {
      model.labelMaxLines = 2
      model.markDirty()
    }
  }

  /**
   * Opens plan info by the subscription's bundleId; the button is busy until launchPlanInfo runs
   * its callback.
   */
  private class SubscriptionClickHandler(private val data: SubscriptionData) : MNConsumer<SettingsButtonModel> {
    override fun acceptThrows(param: SettingsButtonModel) {
      param.markBusy()

      PaymentController.launchPlanInfo(data.bundleId) {
        param.markIdle()
      }
    }
  }

  private class PurchasedBundleClickHandler(private val data: PurchasedBundleTinyData) : MNConsumer<SettingsButtonModel> {
    override fun acceptThrows(param: SettingsButtonModel) {
      param.markBusy()

      // Bundles open plan info by their own id rather than a bundleId.
      PaymentController.launchPlanInfo(data.id) {
        param.markIdle()
      }
    }
  }

  /**
   * With no summary there is nothing to render, so the error dialog is followed by leaving the
   * screen.
   */
  private object ErrorDialogConsumer : MNConsumer<CommandError> {
    override fun acceptThrows(param: CommandError) {
      DialogUtil.showError(param)
      FragmentNavigator.handleBackPressed()
    }
  }

  /**
   * The four "view more" handlers differ only in which list mode of SettingsPurchasesListFragment
   * they open.
   */
  private object UpcomingChargesClickHandler : MNConsumer<SettingsButtonModel> {
    override fun acceptThrows(param: SettingsButtonModel) {
      FragmentNavigator.showFragment(SettingsPurchasesListFragment.forUpcomingCharges())
    }
  }

  private object ActiveSubscriptionsClickHandler : MNConsumer<SettingsButtonModel> {
    override fun acceptThrows(param: SettingsButtonModel) {
      FragmentNavigator.showFragment(SettingsPurchasesListFragment.forActiveSubscriptions())
    }
  }

  private object OneTimePurchasesClickHandler : MNConsumer<SettingsButtonModel> {
    override fun acceptThrows(param: SettingsButtonModel) {
      FragmentNavigator.showFragment(SettingsPurchasesListFragment.forOneTimePurchases())
    }
  }

  private object FreePurchasesClickHandler : MNConsumer<SettingsButtonModel> {
    override fun acceptThrows(param: SettingsButtonModel) {
      FragmentNavigator.showFragment(SettingsPurchasesListFragment.forFreePurchases())
    }
  }

  companion object
  {
    // Lets Java callers use SettingsPurchasesFragment.create() without going through Companion.
    @JvmStatic
    fun create() = SettingsPurchasesFragment()
  }
}
