/*
 * Builds a credit card form in one of three modes (edit, replace or add), chosen from the
 * arguments that the factory functions put in the bundle. onSetupComponents configures one
 * CreditCardComposite from those arguments and the current network's SpaceInfo. It then adds a
 * delete option or authorization text under the form. The Save button calls saveCard, which either
 * updates the existing customer or commits a new card and re-fetches the customer. Both success
 * paths refresh the current user and then post the resulting CustomerData and navigate back.
 */
package com.syrino.android.views.fragments.settings.billing

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.body.CardBodyData
import com.syrino.android.models.json.body.CustomerBodyData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.composite.CreditCardComposite
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.settings.BaseSettingsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Fragment for adding, editing or replacing the current network's credit card
 *
 * Takes a CustomerData as an argument for determining default values
 * Posts a new CustomerData upon completion
 */
@PopupNavigation
class UpdateCardFragment : BaseSettingsFragment<UpdateCardFragment>() {

    companion object {
        const val ARGUMENT_CUSTOMER_DATA = "customer_data"
        const val ARGUMENT_REPLACE_CARD = "replace_card"
        const val ARGUMENT_COUNTRIES = "countries"

        /**
         * Leaves out the replace flag, so isEditMode is true exactly when the given customer data
         * is non-empty.
         */
        fun createForCardEdit(customerData: CustomerData, countriesList: ArrayList<BillingCountryData>) : UpdateCardFragment {
            val bundle = Bundle()
            val arguments: LinkedHashMap<String, Serializable> = linkedMapOf(
                ARGUMENT_CUSTOMER_DATA to customerData,
                ARGUMENT_COUNTRIES to countriesList
            )

            return UpdateCardFragment().apply {
                // Every map value is put into the bundle as Serializable under its key, and the
                // lazy fields read these back by the same keys.
                arguments.forEach { bundle.putSerializable(it.key, it.value) }
                this.arguments = bundle
            }
        }

        /**
         * Passes no customer data, so the fragment falls back to a default CustomerData and the
         * replace flag stays false.
         */
        fun createForNewCard(countriesList: ArrayList<BillingCountryData>) : UpdateCardFragment {
            val bundle = Bundle()
            val arguments: LinkedHashMap<String, Serializable> = linkedMapOf(
                ARGUMENT_COUNTRIES to countriesList
            )

            return UpdateCardFragment().apply {
                arguments.forEach { bundle.putSerializable(it.key, it.value) }
                this.arguments = bundle
            }
        }

        /**
         * The replace flag forces isEditMode to false even when the customer data is non-empty, so
         * the form starts from the customer's address instead of the full customer.
         */
        fun createForReplaceCard(customerData: CustomerData, countriesList: ArrayList<BillingCountryData>) : UpdateCardFragment {
            val bundle = Bundle()
            val arguments: LinkedHashMap<String, Serializable> = linkedMapOf(
                ARGUMENT_CUSTOMER_DATA to customerData,
                ARGUMENT_REPLACE_CARD to true,
                ARGUMENT_COUNTRIES to countriesList
            )

            return UpdateCardFragment().apply {
                arguments.forEach { bundle.putSerializable(it.key, it.value) }
                this.arguments = bundle
            }
        }
    }

    /**
     * Lazy, so the bundle is first read in onSetupComponents, and a missing argument yields a
     * default CustomerData.
     */
    private val customerData by lazy { getArgumentSafe<CustomerData>(ARGUMENT_CUSTOMER_DATA, CustomerData()) }
    private val isReplaceMode by lazy { getArgumentSafe(ARGUMENT_REPLACE_CARD, false) }
    /**
     * Example: createForCardEdit with a non-empty customer gives true, while createForReplaceCard
     * with the same customer gives false because of the flag.
     */
    private val isEditMode by lazy { customerData.isNotEmpty() && !isReplaceMode }
    private val countries by lazy { getArgumentSafe(ARGUMENT_COUNTRIES, arrayListOf<BillingCountryData>()) }
    /**
     * Created eagerly with the fragment, so the composite configured in onSetupComponents is the
     * same one that saveCard validates and reads.
     */
    private val creditCard = CreditCardComposite(CreditCardModel())
    /**
     * True when the current network does not require a billing address; saveCard passes this value
     * to the validator as 1 or 0.
     */
    private val collectTaxInformation: Boolean by lazy {
        with (SpaceInfo.createFromCurrentNetwork()) { !isBillingAddressRequired }
    }

    // region Base Fragment

    override fun onSetupComponents() {
        super.onSetupComponents()
        withBodyMargins(null, null, R.dimen.pixel_40dp.dp, R.dimen.pixel_40dp.dp)

        // The title for edit is checked before replace, but the two modes never overlap because
        // isEditMode excludes the replace flag.
        setTitle(when {
            isEditMode -> R.string.edit_card
            isReplaceMode -> R.string.replace_card
            else -> R.string.add_credit_card
        })
        // The button's ButtonGutterModel is passed on so that the save paths can mark it busy and
        // the error consumers can mark it idle again.
        setTitleRightButton(R.string.save) { saveButton -> saveCard(saveButton) }

        with (creditCard.model) {
            style = 0
            this.countriesList = countries
            forCardEdit = isEditMode
            collectTaxInformation = this@UpdateCardFragment.collectTaxInformation
        }

        // The user's name is prefilled in every mode before the billing address is chosen per
        // mode.
        creditCard.run {
            prefillUsersName()
            if (isEditMode) {
                model.fromCustomerData(customerData)
            } else if (isReplaceMode) {
                // Replace mode starts from the customer's address. When the network does not
                // require a billing address, the zip code and tax ID are blanked and the country
                // is reset to the default.
                model.billingAddress = BillingAddress.createFromCustomer(customerData)

                val spaceInfo = SpaceInfo.createFromCurrentNetwork()
                if (!spaceInfo.isBillingAddressRequired) {
                    model.billingAddress.zipCode = ""
                    model.billingAddress.country = findDefaultCountry(countries)
                    model.billingAddress.taxId = ""
                }
            } else {
                // Add mode starts from an empty address whose country is the default found in the
                // countries list.
                val emptyData = BillingAddress.empty().apply {
                    country = findDefaultCountry(countries)
                }
                model.billingAddress = emptyData
            }
            withDefaultHorizontalMargins()
        }

        addBodyComponent(creditCard)

        // Deleting is offered only in edit mode, and it is replaced by a purchases link while the
        // user has an ongoing subscription.
        if (isEditMode) {
            if (User.current().hasOngoingSubscription()) {
                addTextWithLinkHandler(R.string.delete_card_blocked, PurchaseLinkHandler)
            } else {
                addLeftSmallDangerButton(false, R.string.delete_card) {
                    // After the dialog is confirmed, the card is deleted by its id. On success an
                    // empty CardData is posted as the result, the fragment navigates back and a
                    // toast follows. Errors only show a dialog.
                    DialogUtil.showDeleteCardDialog(MNAction {
                        NetworkPresenter.deletePaymentCard(
                            this,
                            customerData.card.id,
                            {
                                MBFragment.postResult(requestID, CardData())
                                FragmentNavigator.handleBackPressed()

                                ToastUtil.showDefault(R.string.card_deleted)
                            },
                            ShowErrorConsumer
                        )
                    })
                }
            }
        } else {
            // Add and replace modes show the payment authorization text instead of a delete
            // option.
            addText(R.string.authorize_mighty_payments).withTopMarginRes(R.dimen.pixel_16dp)
        }
    }

    override fun onCreateFragmentModel(): FragmentModel {
        // Reuses an existing fragment model when one is present, and only otherwise asks the base
        // class to create one.
        return fragmentModel ?: super.onCreateFragmentModel()
    }

    override fun onFragmentResult(requestId: String, result: Serializable?) {
        super.onFragmentResult(requestId, result)
        // Each fragment result is passed to the payment controller after the base class handles
        // it, together with its request id.
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    // endregion

    // region Networking

    private fun saveCard(saveButton: ButtonGutterModel) {
        // When this returns null, the card?.run block below is skipped, so no request is sent and
        // the button is never marked busy.
        val card = PaymentController.buildAndValidateCard(
            creditCard,
            this,
            if (collectTaxInformation) 1 else 0
        )

        // Shared by both save paths and receives the final CustomerData. Inside the action, `it`
        // is this consumer's CustomerData, because MNAction takes no parameter.
        val consumer: MNConsumer<CustomerData> = MNConsumer {
            // Finish the same way whether or not the user refresh succeeds
            val action = MNAction {
                saveButton.markIdle()
                ToastUtil.showDefault(R.string.payment_method_updated_successfully)

                MBFragment.postResult(requestID, it)
                FragmentNavigator.handleBackPressed()
            }
            // The same action runs whether the refresh succeeds or fails, so the result is posted
            // and navigation happens in both cases.
            User.current().refresh(
                this@UpdateCardFragment,
                action,
                RunActionOnErrorConsumer(action))
        }

        card?.run {
            if (isEditMode) {
                // The button is marked busy before the request and made idle again by either the
                // success action or MarkIdleOnErrorConsumer.
                saveButton.markBusy()

                // An edit sends only the card id and expiry month and year, together with the
                // validated billing address and the tax ID typed into the composite.
                val customerBodyData = CustomerBodyData.create(
                    this.billingAddress,
                    CardBodyData.createForCardEdit(customerData.card.id,expirationMonth, expirationYear),
                    creditCard.model.billingAddress.taxId
                )
                NetworkPresenter.updateCustomerData(this@UpdateCardFragment, customerBodyData, consumer, MarkIdleOnErrorConsumer(saveButton))
            } else {
                saveButton.markBusy()
                // A new or replaced card is committed first. FetchCustomerOnCardCommit then loads
                // fresh customer data into the shared consumer, and a failure goes to
                // CardCommitErrorConsumer, which marks the button idle.
                PaymentController.commitCard(
                    this@UpdateCardFragment,
                    this,
                    FetchCustomerOnCardCommit(consumer),
                    CardCommitErrorConsumer(saveButton)
                )
            }
        }
    }

    // endregion

    // region Utils

    private fun findDefaultCountry(countriesList: List<BillingCountryData>) : BillingCountryData {
        // Picks the first country flagged as current. If there is none, or the list is empty, a
        // default-constructed BillingCountryData is returned instead.
        return countriesList.firstOrNull { it.isCurrent } ?: BillingCountryData()
    }

    // endregion
}
