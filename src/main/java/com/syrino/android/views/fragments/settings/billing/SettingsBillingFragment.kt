/*
 * Shows a billing settings screen built from a CustomerData passed in as a fragment argument, with
 * an optional billing address section and a credit card section. Each edit, add or replace button
 * first makes sure the billing country list is loaded, fetching it once over the network, and then
 * opens an address or card fragment for a result. The request id of that fragment is stored, and
 * only a CustomerData result carrying that id replaces the current data and rebuilds the
 * components. Every fragment result is also passed to PaymentController before that check.
 */
package com.syrino.android.views.fragments.settings.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.joinNotBlankToCommaSeparatedString
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.settings.BaseSettingsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import java.io.Serializable
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class SettingsBillingFragment : BaseSettingsFragment<SettingsBillingFragment>() {

  //region: Companion
  companion object {
    /**
     * Stores the customer data under the "customer_data" key, reusing any existing arguments
     * bundle so the base fragment's own arguments are kept.
     */
    fun create(customerData: CustomerData): SettingsBillingFragment {
      val fragment = SettingsBillingFragment()
      val arguments = fragment.arguments ?: Bundle()
      arguments.putSerializable("customer_data", customerData)
      fragment.arguments = arguments
      return fragment
    }
  }
  //endregion: Companion

  //region: Fields
  private lateinit var customerData: CustomerData

  /**
   * Cache of billing countries; it stays empty until the first successful fetch in
   * runWithBillingCountries.
   */
  private var billingCountries: ArrayList<BillingCountryData> = arrayListOf()
  /**
   * Id of the last fragment opened for a result; each new open overwrites it, so only the most
   * recent request's result is applied.
   */
  private var pendingResultRequestId: String = ""
  //endregion: Fields

  //region: Lifecycle

  override fun onCreateFragmentModel(): FragmentModel {
    // Reuses an existing model when there is one and only builds a new one through the base class
    // otherwise.
    return if (fragmentModel != null) fragmentModel else super.onCreateFragmentModel()
  }

  override fun onFragmentResult(requestId: String, result: Serializable?) {
    super.onFragmentResult(requestId, result)
    PaymentController.handleStripeCallback(this, requestId, result)

    // Results from other requests, or results that are not CustomerData, leave the screen
    // unchanged.
    if (pendingResultRequestId == requestId && result is CustomerData) {
      customerData = result
      onSetupComponents()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // Falls back to an empty CustomerData when the argument is missing, so the lateinit field is
    // set before components are built.
    customerData = getArgumentSafe("customer_data", CustomerData())
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  //endregion: Lifecycle

  //region: View Management

  override fun onSetupComponents() {
    super.onSetupComponents()
    setTitle(R.string.billing_information)

    val spaceInfo = SpaceInfo.createFromCurrentNetwork()
    // The address section appears only when both tax and the billing address requirement are on
    // for the current network; otherwise only the card section shows.
    if (spaceInfo.isTaxEnabled && spaceInfo.isBillingAddressRequired) {
      addSection(R.string.billing_address)
      addSmallSpacer()

      if (customerData.hasBillingAddress) {
        val billingAddress = customerData.billingAddress

        // Address parts are passed in this fixed order, ending with the country name, to build one
        // text line.
        addText(
          joinNotBlankToCommaSeparatedString(
            billingAddress.addressLine1, billingAddress.addressLine2,
            billingAddress.addressCity, billingAddress.addressState,
            billingAddress.addressZip, billingAddress.addressCountry.countryName,
          )
        )

        // The lambda's button model is handed on so it can show a busy state while the countries
        // load.
        addLeftSmallButton(true, R.string.edit_address) {
          runWithBillingCountries(it, MNAction {
            // customerData is read when the action runs, not when the button is made, so it
            // reflects any result applied since.
            showUpdateAddressFragment(UpdateAddressFragment.createForUpdate(customerData.card.id,
              BillingAddress.createFromCustomer(customerData), billingCountries))
          })
        }.withTopMarginRes(R.dimen.pixel_24dp)
      } else {
        addText(R.string.no_address_on_file)

        addLeftSmallButton(true, R.string.add_address) {
          runWithBillingCountries(it, MNAction {
            showUpdateAddressFragment(UpdateAddressFragment.createNew(customerData.card.id, billingCountries))
          })
        }.withTopMarginRes(R.dimen.pixel_24dp)
      }
    }

    addSection(R.string.credit_card)
    addSmallSpacer()

    if (customerData.card.isEmpty()) {
      addText(R.string.no_card_on_file)

      addLeftSmallButton(true, R.string.add_credit_card) {
        runWithBillingCountries(it, MNAction {
          showUpdateCardFragment(UpdateCardFragment.createForNewCard(billingCountries))
        })
      }.withTopMarginRes(R.dimen.pixel_24dp)
    } else {
      val card = customerData.card
      val billingAddress = customerData.billingAddress

      addLabeledRow(R.string.cc_name, card.name)
      addLabeledRow(R.string.cc_number, card.last4)
      // The CVC row shows a fixed hint string, never a stored value.
      addLabeledRow(R.string.cc_cvc, R.string.cc_cvc_hint.getString())
      // Month and year are filled into a template, so a card with month 4 and year 2027 yields the
      // template applied to those two values.
      addLabeledRow(R.string.cc_expiration_short, getStringTemplate(R.string.slash_conjunction_template,
        card.expMonth, card.expYear))
      // The zip and country rows come from the billing address, not from the card object.
      addLabeledRow(R.string.cc_zip, billingAddress.addressZip)
      addLabeledRow(R.string.cc_country, billingAddress.addressCountry.countryName)

      // The tax id row is left out entirely when the id is blank.
      if (customerData.taxId.isNotBlank()) {
        addLabeledRow(R.string.cc_tax_id, customerData.taxId)
      }

      addLeftSmallButton(true, R.string.edit_card) {
        runWithBillingCountries(it, MNAction {
          showUpdateCardFragment(UpdateCardFragment.createForCardEdit(customerData, billingCountries))
        })
      }
        .withTopMarginRes(R.dimen.pixel_24dp)
        .withBottomMarginRes(R.dimen.pixel_8dp)

      addLeftSmallButton(false, R.string.replace_card) {
        runWithBillingCountries(it, MNAction {
          showUpdateCardFragment(UpdateCardFragment.createForReplaceCard(customerData, billingCountries))
        })
      }
    }
  }

  //endregion: View Management

  // region: Helper Methods

  // Adds a body row with the label on the left and the right-aligned value on the right
  private fun addLabeledRow(labelResId: Int, value: String) {
    // Each row is a split container with the label text on the left and the value text on the
    // right, both given the same top margin.
    addBodyComponent(SplitContainerComponent(SplitContainerModel()).apply {
      model.setColumnWidth(0)
      setLeftComponent(TextComponent.create(labelResId.getString(), 3211520).apply {
        withTopMarginRes(R.dimen.pixel_8dp)
        withDefaultHorizontalMargins()
      })
      setRightComponent(TextComponent.create(value, 3212032).apply {
        withTopMarginRes(R.dimen.pixel_8dp)
        setHorizontalAlignment(2)
        withDefaultHorizontalMargins()
      })
    })
  }

  private fun showUpdateCardFragment(fragment: UpdateCardFragment) {
    pendingResultRequestId = FragmentNavigator.showFragmentForResult(fragment)
  }

  private fun showUpdateAddressFragment(fragment: UpdateAddressFragment) {
    pendingResultRequestId = FragmentNavigator.showFragmentForResult(fragment)
  }

  // Loads the billing countries first when they are not yet known, then runs the action
  private fun runWithBillingCountries(button: ButtonModel, action: MNAction) {
    // Once countries are cached, the action runs at once; if a fetch returns an empty list, the
    // next tap fetches again.
    if (billingCountries.isNotEmpty()) {
      action.run()
    } else {
      // The button stays busy until one of the two callbacks marks it idle.
      button.markBusy()
      NetworkPresenter.getBillingCountries(this, MNConsumer {
        // Replaces the cache with the fetched items before the action runs, so the opened fragment
        // receives the loaded list.
        billingCountries = it.items as ArrayList<BillingCountryData>
        button.markIdle()
        action.run()
      }, MNConsumer<CommandError> {
        button.markIdle()
        // On failure the action is not run; the error is shown and the button can be tapped again.
        DialogUtil.showError(it)
      })
    }
  }

  // endregion Helper Methods
}
