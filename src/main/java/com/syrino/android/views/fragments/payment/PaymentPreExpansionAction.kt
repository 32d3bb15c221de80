/*
 * Runs as the card section's preExpansionListener. When the model is expanded, it refreshes the
 * billing address from the fragment and leaves the card section as the only open one. Otherwise it
 * flags the header when the selected card is not valid.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.composite.PaymentSelectorComposite

internal class PaymentPreExpansionAction(
        private val model: PaymentSelectorModel,
        private val composite: PaymentSelectorComposite,
        private val fragment: PaymentConfirmFragment,
        private val paymentNeedsInput: Boolean
) : MNAction {
    override fun runThrows() {
        if (model.isExpanded)
        {
            if (model.hasHeaderError && !composite.savedCardSelected())
            {
                composite.performValidation()
            }
            // This gives the card form any billing address changed in the billing section after
            // the build.
            model.setBillingAddress(fragment.currentBillingAddress)
            fragment.applyExpansionState(fragment.billingSelectorComposite, false)
            fragment.applyExpansionState(fragment.priceBreakdownComposite, false)
            fragment.applyExpansionState(composite, true)
        }
        else
        {
            model.hasHeaderError = !fragment.paymentSelectorComposite.isSelectedCardValid()
        }
    }
}
