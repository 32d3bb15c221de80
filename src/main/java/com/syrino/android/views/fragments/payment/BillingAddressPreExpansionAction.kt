/*
 * Runs as the billing section's preExpansionListener, which PaymentConfirmFragment installs. When
 * the model is expanded, it hands the fragment's typed address to the model and leaves billing as
 * the only open section. Otherwise it updates the header error flag.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.composite.BillingSelectorComposite

internal class BillingAddressPreExpansionAction(
        private val model: BillingSelectorModel,
        private val composite: BillingSelectorComposite,
        private val fragment: PaymentConfirmFragment,
        private val billingNeedsInput: Boolean,
        private val plan: PlanData
    ) : MNAction
{
    override fun runThrows() {
        if (model.isExpanded)
        {
            // Only a typed address that is already flagged is revalidated; a selected saved
            // address skips validation.
            if (model.hasHeaderError && !composite.savedAddressSelected())
            {
                composite.performValidation()
            }
            composite.model.setNewAddress(fragment.newBillingAddress)
            fragment.applyExpansionState(fragment.paymentSelectorComposite, false)
            fragment.applyExpansionState(fragment.priceBreakdownComposite, false)
            fragment.applyExpansionState(composite, true)
        }
        else
        {
            // The header is flagged whenever the currently selected address is not full.
            model.hasHeaderError = !composite.currentlySelectedAddress.isFull
        }
    }
}
