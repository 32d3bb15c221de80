/*
 * Handles the card section's Next button. The section closes, and the price breakdown is scrolled
 * to and opened, only when a saved card is selected or the typed card passes validation; otherwise
 * the section stays open.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.composite.PaymentSelectorComposite

internal class PaymentNextClickConsumer(
        private val model: PaymentSelectorModel,
        private val composite: PaymentSelectorComposite,
        private val fragment: PaymentConfirmFragment,
        private val paymentNeedsInput: Boolean
) : MNConsumer<PaymentSelectorModel> {
    override fun acceptThrows(it: PaymentSelectorModel) {
        // A selected saved card skips performValidation entirely.
        if (fragment.paymentSelectorComposite.savedCardSelected() || (fragment.paymentSelectorComposite.performValidation()))
        {
            model.isExpanded = false
            val priceBreakdown = fragment.priceBreakdownComposite
            fragment.scrollToView(priceBreakdown.rootView)
            priceBreakdown.toggleExpansion(true)
        }
    }
}
