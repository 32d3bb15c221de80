/*
 * Builds a purchase confirmation screen for a bundle and plan from up to three collapsible
 * sections (billing address, card and price breakdown) and buys the bundle from the price
 * breakdown's confirm button. Paid plans first load countries and, when needed, customer data in
 * parallel behind a spinner; free plans build at once. buildPaymentSections picks the section that
 * opens first and installs helper listeners, which call applyExpansionState so that opening one
 * section collapses the others. newBillingAddress, customerData, billingCountries and
 * priceBreakdownDriver are shared by the loaders, the listeners and the purchase flow.
 */
package com.syrino.android.views.fragments.payment

import android.content.Intent
import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.composite.BillingSelectorComposite
import com.syrino.android.views.component.composite.PaymentSelectorComposite
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import java.util.LinkedHashMap
import timber.log.Timber

@PopupNavigation
class PaymentConfirmFragment : BasePaymentFragment<PaymentConfirmFragment>()
{
    companion object
    {
        // Stores bundle and plan in the arguments under "bundle" and "plan". Each value is cast to
        // Serializable, so a value that does not implement it throws ClassCastException.
        fun create(
            bundle: BundleData,
            plan: PlanData
        ): PaymentConfirmFragment
        {
            val fragment = PaymentConfirmFragment()
            val arguments = fragment.arguments ?: Bundle()
            val argsMap = LinkedHashMap<String, Any>()
            argsMap["bundle"] = bundle
            argsMap["plan"] = plan
            for ((key, value) in argsMap)
            {
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    internal val billingSelectorComposite = BillingSelectorComposite(BillingSelectorModel())
    internal val paymentSelectorComposite = PaymentSelectorComposite(PaymentSelectorModel())

    internal val priceBreakdownComposite = PriceBreakdownComposite(PriceBreakdownModel())

    /**
     * Stays null until buildPaymentSections creates it. The purchase flow and
     * PriceBreakdownPreExpansionAction dereference it with !!, so they rely on the sections having
     * been built.
     */
    internal var priceBreakdownDriver: PriceBreakdownDriver? = null

    /**
     * Holds the address the user types in. fetchBillingCountries presets its country, and
     * currentBillingAddress returns it when the relevant saved address or card is not selected.
     */
    internal var newBillingAddress: BillingAddress = BillingAddress.empty()
    /**
     * Filled by fetchCardData; the saved address, saved card and price payload are all built from
     * it.
     */
    private var customerData: CustomerData = CustomerData()
    private var billingCountries = emptyList<BillingCountryData>()

    /**
     * This is always false for free plans. selectedPlan and space are read on every access, so a
     * plan toggle changes the result.
     */
    private val requiresBillingAddress: Boolean
        get() = !selectedPlan.isFree && space.isBillingAddressRequired

    /**
     * When billing is required, the billing selector decides: a selected saved address gives the
     * customer's address, otherwise the typed one is used. When it is not required, a selected
     * saved card decides in the same way. Example: billing not required and a saved card selected
     * makes the second clause false, so createFromCustomer is used.
     */
    internal val currentBillingAddress: BillingAddress
        get() = if ((!requiresBillingAddress || !billingSelectorComposite.savedAddressSelected())
                    && (requiresBillingAddress || !paymentSelectorComposite.savedCardSelected())) newBillingAddress
                else BillingAddress.createFromCustomer(customerData)

    /**
     * A new SpaceInfo is built from the current network on each access; it is not cached.
     */
    private val space: SpaceInfo
        get() = SpaceInfo.createFromCurrentNetwork()

    override fun onCreateFragmentModel(): FragmentModel = when(fragmentModel)
    {
        is FragmentModel -> fragmentModel
        else -> super.onCreateFragmentModel()
    }

    /**
     * Each result gets base handling first and is then also passed to
     * PaymentController.handleStripeCallback.
     */
    override fun onFragmentResult(requestId: String, result: Serializable?)
    {
        super.onFragmentResult(requestId, result)
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        setTitle(PaymentUtils.getConfirmationPageTitle(selectedPlan))

        // Free plans need no countries or customer data, so their sections are built at once with
        // no spinner.
        if(selectedPlan.isFree)
        {
            buildPaymentSections()
            return
        }

        val spinner = PlaceholderComponent.darkSpinnerTallPlaceholder()
        addBodyComponent(spinner)

        // Load all the things before building the payment/billing sections
        val executor = ParallelExecutor()
        executor.addTask(ParallelExecutor.ParallelTask("Fetching countries list", true,
            MNBiConsumer<MNAction, MNConsumer<CommandError>> { action, consumer -> fetchBillingCountries(action, consumer) }))
        // Card data is fetched only while customerData is empty.
        if (customerData.isEmpty() && !selectedPlan.isFree)
        {
            executor.addTask(ParallelExecutor.ParallelTask("Fetching card data", false,
                MNBiConsumer<MNAction, MNConsumer<CommandError>> { action, consumer -> fetchCardData(action, consumer) }))
        }
        // On success, the sections are built below the spinner and the spinner is then removed;
        // failures go to ErrorDialogConsumer.
        executor.execute(
            MNAction {
                buildPaymentSections()
                removeBodyComponent(spinner)
            },
            ErrorDialogConsumer
        )
    }

    /**
     * The data is stored before action runs, so it is in place when the executor learns that this
     * task has finished.
     */
    private fun fetchCardData(
        action: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        PaymentController.fetchCustomerData(
            MNConsumer<CustomerData> {
                customerData = it
                action.run()
            }
        )
    }

    /**
     * Stores the list and sets newBillingAddress.country to the first entry marked isCurrent,
     * leaving the country unchanged when there is none. action runs after both steps, and request
     * errors go to consumer.
     */
    private fun fetchBillingCountries(
        action: MNAction,
        consumer: MNConsumer<CommandError>
    )
    {
        NetworkPresenter.getBillingCountries(
            this,
            MNConsumer<ListData<BillingCountryData>> {
                billingCountries = it.items
                val current: BillingCountryData? = billingCountries.firstOrNull { it.isCurrent }
                current?.let { newBillingAddress.country = it }
                action.run()
            },
            consumer
        )
    }

    /**
     * billingNeedsInput is true when billing is required and no address is saved.
     * paymentNeedsInput is true only for a paid plan where billing needs nothing and no card is
     * saved. The price breakdown opens only when neither is true. Example: a paid plan with
     * billing required and no saved address opens billing, while the card and price sections start
     * collapsed.
     */
    private fun buildPaymentSections()
    {
        val selectedPlan = selectedPlan
        val bundle = bundle

        val billingNeedsInput = requiresBillingAddress && !billingSelectorComposite.model.hasSavedAddress()
        val paymentNeedsInput = !selectedPlan.isFree && !billingNeedsInput && !paymentSelectorComposite.model.hasSavedCard()

        if (requiresBillingAddress)
        {
            billingSelectorComposite.withVerticalMarginRes(R.dimen.pixel_4dp)
            billingSelectorComposite.withHorizontalMarginsRes(R.dimen.pixel_8dp)

            val requiresFullAddress = space.isBillingAddressRequired
            with (billingSelectorComposite.model) {
                isExpanded = billingNeedsInput
                // A section that starts collapsed gets its summary line immediately.
                applyExpansionState(billingSelectorComposite, isExpanded)

                contrastStyle = 0
                setRequiresFullAddress(requiresFullAddress)
                setSavedAddress(BillingAddress.createFromCustomer(customerData))
                setCountriesList(billingCountries)
                // Both listeners receive this same model instance, billingSelectorComposite.model.
                preExpansionListener = BillingAddressPreExpansionAction(this, billingSelectorComposite, this@PaymentConfirmFragment, billingNeedsInput, selectedPlan)
                setNextButtonClickListener(BillingNextClickConsumer(this, billingSelectorComposite, this@PaymentConfirmFragment, billingNeedsInput, selectedPlan))
            }

            addBodyComponent(billingSelectorComposite)
            billingSelectorComposite.renderAndPopulate()
        }

        if (!selectedPlan.isFree)
        {
            if (customerData.hasCard) paymentSelectorComposite.model.setSavedCard(customerData.card)

            paymentSelectorComposite.withVerticalMarginRes(R.dimen.pixel_4dp)
            paymentSelectorComposite.withHorizontalMarginsRes(R.dimen.pixel_8dp)

            with (paymentSelectorComposite.model)
            {
                isExpanded = paymentNeedsInput
                applyExpansionState(paymentSelectorComposite, isExpanded)

                contrastStyle = 0
                // This is the billing address at build time; PaymentPreExpansionAction replaces it
                // whenever it runs with the card section expanded.
                setBillingAddress(this@PaymentConfirmFragment.currentBillingAddress)
                setCountriesList(billingCountries)
                // Tax information is collected only where a full billing address is not required.
                setCollectTaxInformation(!space.isBillingAddressRequired)
                preExpansionListener = PaymentPreExpansionAction(this, paymentSelectorComposite, this@PaymentConfirmFragment, paymentNeedsInput)
                setNextButtonClickListener(PaymentNextClickConsumer(this, paymentSelectorComposite, this@PaymentConfirmFragment, paymentNeedsInput))
            }

            addBodyComponent(paymentSelectorComposite)
            paymentSelectorComposite.renderAndPopulate()
        }
        else
        {
            addBodyComponent(DividerComponent.spaceDivider(getDp(R.dimen.pixel_32dp)))
        }

        // The confirm button starts submitPurchase. The plan toggle replaces selectedPlan, which
        // requiresBillingAddress, currentBillingAddress and isPaymentReady read again on their
        // next access.
        priceBreakdownDriver = PriceBreakdownDriver(priceBreakdownComposite, PriceBreakdownPayload.create(bundle, selectedPlan, customerData), true, 0)
            .setOnConfirmClickListener ( MNConsumer<PlanData> {
                Timber.d("Confirm Button Clicked from Driver")
                submitPurchase()
            })
            .setOnToggleListener (MNConsumer<PlanData> {
                this@PaymentConfirmFragment.selectedPlan = it
            })

        with (priceBreakdownComposite) {
            withTopMarginRes(R.dimen.pixel_4dp)
            withBottomMarginRes(R.dimen.pixel_24dp)
            withHorizontalMarginsRes(R.dimen.pixel_8dp)

            with (model)
            {
                isExpanded = !billingNeedsInput && !paymentNeedsInput
            }

            priceBreakdownDriver!!.apply {
                // Readiness is set before populate so that the first render reflects the loaded
                // card and address.
                hasValidPaymentAndBillingData = isPaymentReady
                populate(false)
            }

            // Runs after isExpanded is set, so a price section that starts collapsed gets an empty
            // summary.
            applyExpansionState(priceBreakdownComposite, model.isExpanded)
            model.preExpansionListener = PriceBreakdownPreExpansionAction(
                this, this@PaymentConfirmFragment, billingNeedsInput, paymentNeedsInput
            )
            addBodyComponent(priceBreakdownComposite)
            renderAndPopulate()
        }
    }

    /**
     * Expanding only clears the header error and the summary text and does not set isExpanded.
     * Collapsing passes the section summary to collapseAndSetContentSummary. The model must be a
     * CollapsibleContainerModel or the cast throws.
     */
    internal fun applyExpansionState(
        component: CollapsibleContainerComponent<*, *>,
        isExpanded: Boolean
    )
    {
        if (isExpanded) with (component.model as CollapsibleContainerModel)
        {
            hasHeaderError = false
            clearContentSummary()
        }
        else (component.model as CollapsibleContainerModel).collapseAndSetContentSummary(getSectionSummary(component))
    }

    /**
     * Billing shows the selected address's primary line through getIfNotBlank with the edit text.
     * The card section shows the ending-in template with its last four digits, or the edit text
     * when those are blank. Any other section, such as the price breakdown, gets an empty string.
     */
    private fun getSectionSummary(
        component: CollapsibleContainerComponent<*, *>
    ): String
    {
        val editString = com.syrino.android.extensions.getString(R.string.edit)
        return when (component)
        {
            billingSelectorComposite -> billingSelectorComposite
                .currentlySelectedAddress
                .addressLinePrimary
                .getIfNotBlank(editString)
            paymentSelectorComposite ->
            {
                val cardNumber = paymentSelectorComposite.selectedCardLast4Digits

                if (cardNumber.isNotBlank()) getStringTemplate(R.string.ending_in_template, cardNumber) else editString
            }
            else -> ""
        }
    }

    /**
     * The card form is locked and the driver marked busy first. Free plans and saved cards go
     * straight to purchaseBundle(null). Otherwise the typed card is built and validated, and a
     * null result undoes both steps so the form can be corrected.
     */
    private fun submitPurchase()
    {
        val selectedPlan = selectedPlan
        AppUtil.hideKeyboard()
        AppUtil.clearCurrentFocus()

        if (!selectedPlan.isFree) paymentSelectorComposite.setCardFormReadOnly(true)

        Timber.d("Beginning Purchase Process...")
        priceBreakdownDriver!!.toggleBusy(true)

        if (selectedPlan.isFree || paymentSelectorComposite.savedCardSelected())
        {
            Timber.d("Payment method already saved or not required. Executing purchase...")
            purchaseBundle(null)
            return
        }

        val card = PaymentController.buildAndValidateCard(paymentSelectorComposite, this)
        if (card.isNotNull)
        {
            purchaseBundle(card)
        }
        else
        {
            priceBreakdownDriver!!.toggleBusy(false)
            paymentSelectorComposite.setCardFormReadOnly(false)
        }
    }

    private fun purchaseBundle(card: Card?)
    {
        val selectedPlan = selectedPlan
        val bundle = bundle

        Timber.d("Buying Bundle [%s] with selected plan [%s]...", bundle.name, selectedPlan.name)
        priceBreakdownDriver!!.toggleBusy(true)
        AppUtil.hideKeyboard()

        // This is fixed before the request: a purchased bundle that is pending cancellation gets
        // the resubscribed toast, and any other bundle gets the just-purchased one.
        val isResubscription = bundle is PurchasedBundleData && bundle.isPendingCancellation

        // On success, onBundleBuyOrCancel runs first. Only its callback clears busy, sets the
        // success return intent, broadcasts the event, closes the full-screen dialog and shows the
        // toast.
        PaymentController.buyBundle(this, bundle, selectedPlan.id, card,
            MNAction {
                PaymentController.onBundleBuyOrCancel(
                    MNAction {
                        Timber.d("Purchase Successful")
                        priceBreakdownDriver!!.toggleBusy(false)
                        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::payment_success", true))
                        BroadcastUtil.sendLocalBroadcast("event:data:payment_success", Bundle())
                        FullScreenContainerDialog.forceDismissIfShowing()
                        val stringId = iff(isResubscription, R.string.resubscribed_template, R.string.just_purchased_template)
                        ToastUtil.showDefault(getStringTemplate(stringId, bundle.name))
                        PaymentUtils.showPaymentCoachmarkIfNeeded()
                    }
                )
            },
            MNConsumer<CommandError> { error ->
                if (error.isStatus(410)) {
                    // For status 410, busy is cleared, the form is unlocked, and an info dialog
                    // names the bundle and closes the full-screen dialog when dismissed; the error
                    // dialog is skipped.
                    priceBreakdownDriver!!.toggleBusy(false)
                    paymentSelectorComposite.setCardFormReadOnly(false)
                    DialogUtil.showInfo(
                        subtitle = getStringTemplate(R.string.plan_no_longer_available_template, bundle.name),
                        onDismiss = DismissFullScreenAction
                    )
                    return@MNConsumer
                }

                Timber.w("Could not purchase the bundle: %s", error.message)
                priceBreakdownDriver!!.toggleBusy(false)
                paymentSelectorComposite.setCardFormReadOnly(false)
                DialogUtil.showError(error)
            }
        )
    }

    /**
     * Free plans are always ready. A paid plan needs a valid selected card plus billing info,
     * which means a full address or, where a full address is not required, a valid card or a
     * partial address. Example: full address not required, partial address and a valid card give
     * true; an invalid card gives false.
     */
    internal val isPaymentReady: Boolean
        get()
        {
            val hasValidBillingInfo = currentBillingAddress.isFull ||
                    (!space.isBillingAddressRequired && (paymentSelectorComposite.isSelectedCardValid() || currentBillingAddress.isPartial))
            return selectedPlan.isFree || hasValidBillingInfo && paymentSelectorComposite.isSelectedCardValid()
        }
}
