/*
 * Handles the billing section's Next button: it marks billing collapsed, then scrolls to the
 * section that follows it and opens that section.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.composite.BillingSelectorComposite
import com.syrino.android.views.component.generic.CollapsibleContainerComponent

internal class BillingNextClickConsumer(
        private val model: BillingSelectorModel,
        private val composite: BillingSelectorComposite,
        private val fragment: PaymentConfirmFragment,
        private val billingNeedsInput: Boolean,
        private val plan: PlanData
) : MNConsumer<BillingSelectorModel> {
    override fun acceptThrows(it: BillingSelectorModel) {
        model.isExpanded = false
        // Free plans get no card section from the fragment, so the price breakdown follows
        // billing; paid plans go to the card section.
        val nextHeader: CollapsibleContainerComponent<*, *> = if (plan.isFree) fragment.priceBreakdownComposite else fragment.paymentSelectorComposite
        fragment.scrollToView(nextHeader.rootView)
        nextHeader.toggleExpansion(true)
    }
}
