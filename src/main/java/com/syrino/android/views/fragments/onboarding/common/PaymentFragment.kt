/*
 * Drives the onboarding checkout page: a title and the signed-in email, then up to three
 * collapsible sections for billing address, payment card and price breakdown. For a paid plan, a
 * ParallelExecutor first loads billing countries and, if no customer data came in the arguments,
 * the customer's data, with a spinner placeholder shown until both finish and the sections render.
 * Each section's preExpansionListener collapses the other two through updateSectionExpansion,
 * which writes a short summary into every collapsed header. Confirming in the price breakdown
 * calls beginPurchase, which builds a card when one is needed and calls
 * PaymentController.buyBundle. canNavigate is reset to false on every resume and set true only by
 * a finished purchase, the invalid-plan recovery or the sign-out callback.
 */
package com.syrino.android.views.fragments.onboarding.common

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.visible
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.App
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.composite.BillingSelectorComposite
import com.syrino.android.views.component.composite.PaymentSelectorComposite
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber
import java.io.Serializable
import java.net.HttpURLConnection

/**
 * Onboarding fragment whose arguments "bundle", "plan" and an optional "customer" are attached by
 * the companion create methods.
 */
class PaymentFragment : BaseOnboardingFragment()
{
    //region Views/Components
    private var priceBreakdownDriver: PriceBreakdownDriver? = null
    /**
     * Assigned in onSetupComponents and never replaced afterwards.
     */
    private lateinit var titleComponent: TextComponent
    //endregion

    //region Members
    private val billingAddressRequired = !plan.isFree() && space.isBillingAddressRequired

    /**
     * Each composite is created once with an empty model and reused; renderPaymentSections fills
     * the models before adding the composites to the body.
     */
    private val billingSelectorComposite = BillingSelectorComposite(BillingSelectorModel())
    private val paymentSelectorComposite = PaymentSelectorComposite(PaymentSelectorModel())
    private val priceBreakdownComposite = PriceBreakdownComposite(PriceBreakdownModel())

    /**
     * Starts empty and is replaced by the "customer" argument or by a fetch; it feeds the saved
     * address, the saved card and the price payload.
     */
    private var customerData: CustomerData = CustomerData()
    /**
     * Filled by the countries task before rendering, so both selectors get the same list.
     */
    private var billingCountries: List<BillingCountryData> = emptyList()
    //endregion

    //region Accessors
    private val space: SpaceInfo
        get() = SpaceInfo.createFromCurrentNetwork()

    /**
     * Read from userCredentials on every access rather than cached in the fragment.
     */
    private val plan: PlanData
        get() = userCredentials.plan

    private val bundle: BundleData
        get() = userCredentials.bundle

    /**
     * The saved customer address is used when billing is required and the billing selector has the
     * saved address chosen, or when billing is not required and the payment selector has the saved
     * card chosen. For example, with billing not required and the saved card selected, this
     * returns BillingAddress.createFromCustomer(customerData). In every other case it returns the
     * address the user typed into userCredentials.
     */
    private fun resolveBillingAddress(): BillingAddress
    {
        val usingSavedAddress = (billingAddressRequired && billingSelectorComposite.savedAddressSelected()) ||
                                (!billingAddressRequired && paymentSelectorComposite.savedCardSelected())

        return if (usingSavedAddress) {
            BillingAddress.createFromCustomer(customerData)
        } else {
            userCredentials.billingAddress
        }
    }
    //endregion

    //region Lifecycle
    override fun onResume()
    {
        super.onResume()
        // Blocks navigation until a purchase, plan recovery or sign-out sets it back to true.
        canNavigate = false
    }

    override fun onCreateFragmentModel(): FragmentModel
    {
        // Reuses the model already held by the fragment and builds one through the base class only
        // when there is none.
        return fragmentModel ?: super.onCreateFragmentModel()
    }

    override fun onFragmentResult(requestId: String, result: Serializable?)
    {
        super.onFragmentResult(requestId, result)
        // Every fragment result goes through the base class first and then to PaymentController's
        // Stripe handler, which gets the request id and the payload.
        PaymentController.handleStripeCallback(this, requestId, result)
    }

    override fun onSetupComponents()
    {
        toggleTitleBar(true)
        toggleNetworkAvatar(true)
        setNetworkAvatar(Community.current().avatarUrl)

        toggleTitleButton(true)
        setTitleButton(R.string.sign_out)

        //---(Title)--------------------------------------------//
        titleComponent = TextComponent.create(PaymentUtils.getConfirmationPageTitle(plan), 2097184)
            .withTopMarginRes(R.dimen.pixel_24dp)
            .withDefaultHorizontalMargins()
        addBodyComponent(titleComponent)

        //---(Email)---------------------------------------------//
        addBodyComponent(
            TextComponent.create(getStringTemplate(R.string.signed_in_as_template, User.current().email), 4214784)
                .withDefaultHorizontalMargins()
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withBottomMarginRes(R.dimen.pixel_24dp)
        )

        // A free plan renders straight away with no network calls, so customerData stays empty and
        // no placeholder is shown.
        if (plan.isFree()) {
            renderPaymentSections()
        } else {
            // Falls back to an empty CustomerData when the "customer" argument is absent, which
            // then triggers the fetch task below.
            customerData = getArgumentSafe("customer", CustomerData())

            //---(Show Loading Placeholder)----------------------//
            val shimmerComponent = PlaceholderComponent.whiteSpinnerTallPlaceholder()
            // The placeholder is removed only in the success callback, so on a failed chain it
            // stays in place while the error dialog shows.
            addBodyComponent(shimmerComponent)

            //---(Refresh data before rendering UI)--------------//
            val chain = ParallelExecutor()
            // Pre-selects whichever returned country is flagged current in the user's billing
            // address, and passes network errors straight to the chain's error handler.
            chain.addTask(ParallelExecutor.ParallelTask("Fetching countries list", true) { onTaskComplete, onError ->
                NetworkPresenter.getBillingCountries(this, {
                    billingCountries = it.items
                    billingCountries.find { country -> country.isCurrent }?.let { country ->
                        userCredentials.billingAddress.country = country
                    }
                    onTaskComplete.run()
                }, onError)
            })
            // Fetches customer data only when none was supplied; this task ignores the error
            // callback and finishes only through onTaskComplete.
            if (customerData.isEmpty() && !plan.isFree()) {
                chain.addTask(ParallelExecutor.ParallelTask("Fetching customer data", false) { onTaskComplete, _ ->
                    PaymentController.fetchCustomerData {
                        customerData = it
                        onTaskComplete.run()
                    }
                })
            }
            // Runs after every added task has completed, so the sections render with both the
            // countries and the customer data in place.
            chain.execute({
                renderPaymentSections()

                removeBodyComponent(shimmerComponent)
                //---(End Refresh UI data)---------------------//
            }, { e -> DialogUtil.showError(e) })
        }

        // The footer's back and next buttons are never used here, because navigation happens
        // through the sections and the purchase.
        footerNavBar.showBackButton(false)
        footerNavBar.showNextButton(false)

        // The footer bar is shown only when the community has more than one bundle, and then it
        // carries just the more-buying-options action.
        if (Community.current().hasMultipleBundles()) {
            footerNavBar.visible(true)
            footerNavBar.showActionButton(true)
            footerNavBar.setActionButtonText(R.string.more_buying_options)
            footerNavBar.setOnActionClickListener {
                Timber.d("More Buying Options Clicked")
                handleMoreBuyingOptions()
            }
        } else {
            footerNavBar.visible(false)
        }
    }

    override fun onTitleBarButtonClicked()
    {
        // Closes the keyboard before the prompt so it doesn't cover the dialog.
        AppUtil.hideKeyboard()

        Timber.d("Cancel Payment Clicked...")
        // Signs out only when the prompt returns true, and lets the sign-out result decide whether
        // navigation is allowed.
        DialogHelper.showCancelPurchasePrompt {
            if (it) {
                Timber.d("Confirmation to cancel payment selected...")
                App.signOut(this) {
                    canNavigate = it
                }
            }
        }
    }
    //endregion

    //region Render
    private fun renderPaymentSections()
    {
        // Picks one section to start open, based on what the models currently report. With a paid
        // plan, billing required and no saved address, billing opens. With a saved address but no
        // saved card, payment opens. When both are saved, neither of these is set and the price
        // breakdown opens.
        val billingExpanded = billingAddressRequired && !billingSelectorComposite.model.hasSavedAddress()
        val paymentExpanded = !plan.isFree() && !billingExpanded && !paymentSelectorComposite.model.hasSavedCard()

        //---(Billing Selector)--------------------------------//
        if (billingAddressRequired) {
            billingSelectorComposite
                .withVerticalMarginRes(R.dimen.pixel_4dp)
                .withHorizontalMarginsRes(R.dimen.pixel_8dp)

            val model = billingSelectorComposite.model
            model.isExpanded = billingExpanded

            // Applied before savedAddress is assigned below, so a collapsed header's summary comes
            // from the selector's state at this point.
            updateSectionExpansion(billingSelectorComposite, model.isExpanded)

            model.contrastStyle = 1
            // Takes the flag from the current network's space, while the section itself is shown
            // only for paid plans.
            model.requiresFullAddress = space.isBillingAddressRequired
            model.savedAddress = BillingAddress.createFromCustomer(customerData)
            model.countriesList = billingCountries

            // On expansion it revalidates a header that was flagged while a new address is in use,
            // reloads the typed address and collapses the other two sections. On collapse it flags
            // the header when the selected address is not full.
            model.preExpansionListener = MNAction {
                if (model.isExpanded) {
                    if (model.hasHeaderError && !billingSelectorComposite.savedAddressSelected()) {
                        billingSelectorComposite.performValidation()
                    }

                    billingSelectorComposite.model.newAddress = userCredentials.billingAddress
                    updateSectionExpansion(paymentSelectorComposite, false)
                    updateSectionExpansion(priceBreakdownComposite, false)
                    updateSectionExpansion(billingSelectorComposite, true)
                } else {
                    model.hasHeaderError = !billingSelectorComposite.currentlySelectedAddress.isFull
                }
            }

            // Closes billing and opens the next section, scrolling to it before expanding it.
            model.nextButtonClickListener = MNConsumer {
                model.isExpanded = false

                val targetComp = when (plan.isFree()) {
                    true -> priceBreakdownComposite
                    false -> paymentSelectorComposite
                }

                scrollToView(targetComp.rootView)
                targetComp.toggleExpansion(true)
            }

            addBodyComponent(billingSelectorComposite)
            billingSelectorComposite.renderAndPopulate()
        }

        //---(Payment Methods Selector)-----------------------//
        if (!plan.isFree()) {
            // A saved card is offered only when customer data is present; otherwise the model
            // keeps its default card.
            if (customerData.isNotEmpty()) {
                paymentSelectorComposite.model.savedCard = customerData.card
            }

            paymentSelectorComposite
                .withVerticalMarginRes(R.dimen.pixel_4dp)
                .withHorizontalMarginsRes(R.dimen.pixel_8dp)

            val model = paymentSelectorComposite.model
            model.isExpanded = paymentExpanded

            updateSectionExpansion(paymentSelectorComposite, model.isExpanded)

            model.contrastStyle = 1
            // Resolved once here and again on each expansion below, because the billing section's
            // choice can change in between.
            model.billingAddress = resolveBillingAddress()
            model.countriesList = billingCountries
            // Tax information is collected in the card section only when the space doesn't require
            // a full billing address.
            model.collectTaxInformation = !space.isBillingAddressRequired
            // Mirrors the billing listener: on expansion it revalidates a flagged header for a new
            // card, refreshes the billing address and collapses the others. On collapse it flags
            // the header when the selected card is invalid.
            model.preExpansionListener = MNAction {
                if (model.isExpanded) {
                    if (model.hasHeaderError && !paymentSelectorComposite.savedCardSelected()) {
                        paymentSelectorComposite.performValidation()
                    }

                    model.billingAddress = resolveBillingAddress()
                    updateSectionExpansion(billingSelectorComposite, false)
                    updateSectionExpansion(priceBreakdownComposite, false)
                    updateSectionExpansion(paymentSelectorComposite, true)
                } else {
                    model.hasHeaderError = !paymentSelectorComposite.isSelectedCardValid()
                }
            }

            model.nextButtonClickListener = MNConsumer {
                // Validation only runs when a new card is being entered
                if (paymentSelectorComposite.savedCardSelected() || paymentSelectorComposite.performValidation()) {
                    // Moves the user on to the price breakdown only after the card passes the
                    // check above.
                    model.isExpanded = false
                    scrollToView(priceBreakdownComposite.rootView)
                    priceBreakdownComposite.toggleExpansion(true)
                }
            }

            addBodyComponent(paymentSelectorComposite)
            paymentSelectorComposite.renderAndPopulate()
        } else {
            // Free plans get a spacer in place of the card section so the price breakdown keeps
            // its spacing.
            addBodyComponent(
                DividerComponent.spaceDivider(getDp(R.dimen.pixel_32dp))
            )
        }

        //---(Price Breakdown Selector)------------------------//
        priceBreakdownDriver = PriceBreakdownDriver(
            priceBreakdownComposite,
            PriceBreakdownPayload.create(bundle, plan, customerData),
            true,
            1
        )
            .setOnConfirmClickListener {
                // Confirming the price always starts the purchase flow.
                beginPurchase()
            }
            .setOnToggleListener {
                // Keeps the current bundle and stores the plan the toggle reports.
                userCredentials.setBundleAndPlan(bundle, it)
            }

        priceBreakdownComposite
            .withTopMarginRes(R.dimen.pixel_4dp)
            .withBottomMarginRes(R.dimen.pixel_24dp)
            .withHorizontalMarginsRes(R.dimen.pixel_8dp)

        val model = priceBreakdownComposite.model
        // True only when neither other section starts expanded, so exactly one of the three begins
        // open.
        model.isExpanded = !billingExpanded && !paymentExpanded

        // Set before the first populate so the confirm state reflects the data already loaded.
        priceBreakdownDriver!!.hasValidPaymentAndBillingData = hasValidPaymentAndBillingData()
        priceBreakdownDriver!!.populate(false)

        updateSectionExpansion(priceBreakdownComposite, model.isExpanded)

        // On collapse it does nothing. On expansion the work is deferred to the next layout change
        // of the root view, so it runs after the expanded section has been laid out.
        model.preExpansionListener = MNAction {
            if (!model.isExpanded) return@MNAction
            AppUtil.hideKeyboard()

            val rootView = priceBreakdownComposite.rootView
            val linkedListener = object : View.OnLayoutChangeListener
            {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                )
                {
                    // Removing the listener first makes it run once per expansion; otherwise every
                    // later layout pass would repeat the collapses and tax fetches.
                    view.removeOnLayoutChangeListener(this)

                    updateSectionExpansion(billingSelectorComposite, false)
                    updateSectionExpansion(paymentSelectorComposite, false)
                    updateSectionExpansion(priceBreakdownComposite, true)
                    priceBreakdownDriver!!.updateBillingInfo(resolveBillingAddress())
                    priceBreakdownDriver!!.hasValidPaymentAndBillingData = hasValidPaymentAndBillingData()
                    // Tax is fetched only for a partial address, and a false result marks the tax
                    // ID field in the card section as an error.
                    if (resolveBillingAddress().isPartial) {
                        priceBreakdownDriver!!.fetchTaxIfNeeded {
                            paymentSelectorComposite.toggleTaxIdError(!it)
                        }
                    }
                    // Repopulates last so the breakdown shows the billing info and validity just
                    // set.
                    priceBreakdownDriver!!.populate(false)
                }
            }
            rootView.addOnLayoutChangeListener(linkedListener)
        }

        addBodyComponent(priceBreakdownComposite)
        priceBreakdownComposite.renderAndPopulate()
    }
    //endregion

    //region Control
    private fun updateSectionExpansion(
        component: CollapsibleContainerComponent<*, *>,
        expandedState: Boolean
    )
    {
        // Expanding clears the header error and summary, while collapsing writes a summary of the
        // section's current choice into the header.
        if (expandedState) {
            val model = component.model as CollapsibleContainerModel
            model.hasHeaderError = false
            model.clearContentSummary()
        } else {
            val summaryText = getSectionSummary(component)
            (component.model as CollapsibleContainerModel).collapseAndSetContentSummary(summaryText)
        }
    }

    /**
     * Billing shows the primary address line, falling back to the edit string through
     * getIfNotBlank. Payment shows the ending-in template with the last four digits, for example
     * "4242", or the edit string when no digits are available. Any other component gets an empty
     * summary.
     */
    private fun getSectionSummary(component: CollapsibleContainerComponent<*, *>): String
    {
        val editString = com.syrino.android.extensions.getString(R.string.edit)

        return when (component) {
            billingSelectorComposite ->
                billingSelectorComposite.currentlySelectedAddress.addressLinePrimary.getIfNotBlank(editString)
            paymentSelectorComposite -> {
                val last4Digits = paymentSelectorComposite.selectedCardLast4Digits

                when (last4Digits.isBlank()) {
                    true -> editString
                    false -> getStringTemplate(R.string.ending_in_template, last4Digits)
                }
            }
            else -> ""
        }
    }
    //endregion

    //region Actions
    private fun beginPurchase()
    {
        AppUtil.hideKeyboard()
        // Clears focus so that no field is mid-edit when the form is locked.
        AppUtil.clearCurrentFocus()

        if (!plan.isFree()) {
            // Locks the card form while the purchase runs; every branch below unlocks it and
            // clears the busy state again.
            paymentSelectorComposite.setCardFormReadOnly(true)
        }

        Timber.d("Beginning Purchase Process...")
        priceBreakdownDriver!!.toggleBusy(true)

        // Free plans and saved cards need no new card, so a null card is passed.
        if (plan.isFree() || paymentSelectorComposite.savedCardSelected()) {
            Timber.d("Payment method already saved or not required. Executing purchase...")
            purchaseBundle(null) {
                priceBreakdownDriver!!.toggleBusy(false)
                paymentSelectorComposite.setCardFormReadOnly(false)
            }
        } else {
            // A null result means the card could not be built or validated, so busy is cleared
            // without any request.
            val card = PaymentController.buildAndValidateCard(paymentSelectorComposite, this)
            if (card.isNotNull) {
                purchaseBundle(card) {
                    priceBreakdownDriver!!.toggleBusy(false)
                    paymentSelectorComposite.setCardFormReadOnly(false)
                }
            } else {
                priceBreakdownDriver!!.toggleBusy(false)
                paymentSelectorComposite.setCardFormReadOnly(false)
            }
        }
    }

    private fun purchaseBundle(
        card: Card?,
        onComplete: MNAction,
    )
    {
        // Every outcome below calls onComplete through safeInvoke: success, a general error, and
        // the HTTP 410 path whether the network refresh succeeds or fails.
        Timber.d("Buying Bundle [%s] with selected plan [%s]...", bundle.name, plan.name)

        PaymentController.buyBundle(this, bundle, plan.id, card, {
            // Onboarding continues only after PaymentController's buy-or-cancel step calls back.
            PaymentController.onBundleBuyOrCancel {
                Timber.d("Purchase Successful. Proceeding with Onboarding...")
                canNavigate = true
                continueOnboarding()
                MNCallback.safeInvoke(onComplete)
            }
        }, { e ->
            if (e.status != HttpURLConnection.HTTP_GONE) {
                // Any status other than 410 Gone is reported as an ordinary error.
                Timber.w("Buy Bundle Failed with Error: %s", e.message)
                MNCallback.safeInvoke(onComplete)
                DialogUtil.showError(e)
            } else {
                // A 410 Gone is treated as a plan that is no longer valid, so the network is
                // refreshed before plan-invalid recovery starts.
                Timber.w("Selected Plan is no longer valid. Redirecting Onboarding...")
                NetworkPresenter.getNetwork(this, Community.current().id, false, {
                    Timber.d("Refreshed Network. Executing Plan Selection Recovery...")
                    canNavigate = true
                    Onboarding.beginPlanInvalid()
                    MNCallback.safeInvoke(onComplete)
                }, { networkError ->
                    Timber.w("Could not refresh network: %s", networkError.message)
                    MNCallback.safeInvoke(onComplete)
                    DialogUtil.showError(networkError)
                })
            }
        })
    }

    /**
     * Asks about the card only when a new one is being entered, its form is sufficiently dirty and
     * the bundle is not free. Otherwise it clears the temporary card id and goes straight to plan
     * reselection.
     */
    private fun handleMoreBuyingOptions()
    {
        AppUtil.hideKeyboard()
        AppUtil.clearCurrentFocus()

        Timber.d("Beginning More Buying Options Alternate Flow...")

        if (!paymentSelectorComposite.savedCardSelected() && paymentSelectorComposite.model.isSufficientlyDirty && !bundle.isFree) {
            Timber.d("New payment information found. Showing Save Card prompt...")
            // The loading state on the action button is turned off again on every branch of the
            // prompt result.
            footerNavBar.showActionButtonLoading(true)

            DialogHelper.showSavePaymentPrompt {
                when {
                    // Saves the entered card first and starts reselection only after the commit
                    // succeeds.
                    it.getBooleanExtra("Key::save_card", false) -> {
                        Timber.d("Saving card information...")

                        val card = PaymentController.buildAndValidateCard(paymentSelectorComposite, this)
                        if (card.isNotNull) {
                            PaymentController.commitCard(this, card!!, {
                                Timber.d("Card saved. Starting reselection flow...")
                                userCredentials.clearTemporaryCardId()
                                Onboarding.beginPlanReselection()
                                footerNavBar.showActionButtonLoading(false)
                            }, { e ->
                                footerNavBar.showActionButtonLoading(false)
                                DialogUtil.showError(e)
                            })
                        } else {
                            footerNavBar.showActionButtonLoading(false)
                        }
                    }
                    // Discards the entered card and removes the temporary card from the server
                    // before reselection when one exists.
                    it.getBooleanExtra("Key::dont_save_card", false) -> {
                        Timber.d("Discarding card information")

                        val tempCardId = userCredentials.temporaryCardId
                        // Only delete a temporary card that is not the saved one
                        val deleteTempCard = userCredentials.hasTemporaryCardId() &&
                                             tempCardId != paymentSelectorComposite.model.savedCard.id

                        if (deleteTempCard) {
                            NetworkPresenter.deletePaymentCard(this, tempCardId, {
                                footerNavBar.showActionButtonLoading(false)
                                userCredentials.clearTemporaryCardId()
                                Onboarding.beginPlanReselection()
                            }, { e ->
                                footerNavBar.showActionButtonLoading(false)
                                DialogUtil.showError(e)
                            })
                        } else {
                            // No server call is needed, so the temporary id is cleared locally and
                            // reselection starts.
                            footerNavBar.showActionButtonLoading(false)
                            userCredentials.clearTemporaryCardId()
                            Onboarding.beginPlanReselection()
                        }
                    }
                    else -> {
                        // Closing the prompt without a choice only stops the loading state.
                        Timber.d("No option selected")
                        footerNavBar.showActionButtonLoading(false)
                    }
                }
            }
        } else {
            userCredentials.clearTemporaryCardId()
            Onboarding.beginPlanReselection()
        }
    }
    //endregion

    //region Misc
    private fun hasValidPaymentAndBillingData(): Boolean
    {
        // Billing counts as invalid when the address is not full and either the space requires
        // billing or the card is invalid and the address is not even partial. Example: partial
        // address, space not requiring billing, valid card gives billingInvalid false,
        // paymentInvalid false, so the result is true. If the space does require billing, the same
        // partial address makes the result false for a paid plan.
        val billingInvalid = !resolveBillingAddress().isFull && (space.isBillingAddressRequired ||
                                (!paymentSelectorComposite.isSelectedCardValid() && !resolveBillingAddress().isPartial))
        val paymentInvalid = !paymentSelectorComposite.isSelectedCardValid()

        // A free plan is always valid regardless of either check.
        return plan.isFree() || !billingInvalid && !paymentInvalid
    }
    //endregion

    //region Navigation
    companion object
    {
        // Without "customer", a paid plan fetches customer data in onSetupComponents.
        @JvmStatic
        fun create(bundle: BundleData, plan: PlanData): PaymentFragment
        {
            return PaymentFragment().apply {
                HackUtil.attachFragmentArgs(
                    this,
                    mapOf(
                        "bundle" to bundle,
                        "plan" to plan
                    )
                )
            }
        }

        // Passes customer data so the fetch is skipped, unless the data passed in is empty.
        @JvmStatic
        fun create(bundle: BundleData, plan: PlanData, customerData: CustomerData): PaymentFragment
        {
            return PaymentFragment().apply {
                HackUtil.attachFragmentArgs(
                    this,
                    mapOf(
                        "bundle" to bundle,
                        "plan" to plan,
                        "customer" to customerData
                    )
                )
            }
        }
    }
    //endregion
}
