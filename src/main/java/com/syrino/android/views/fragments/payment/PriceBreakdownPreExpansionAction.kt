/*
 * Runs as the price breakdown's preExpansionListener and does nothing unless its model is
 * expanded. If it is, it hides the keyboard and waits for the section's root view to lay out
 * again. Then it makes this the only open section and refreshes the driver's billing address, its
 * readiness and, for a partial address, its tax.
 */
package com.syrino.android.views.fragments.payment

import android.view.View
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver

internal class PriceBreakdownPreExpansionAction(
        private val composite: PriceBreakdownComposite,
        private val fragment: PaymentConfirmFragment,
        private val billingNeedsInput: Boolean,
        private val paymentNeedsInput: Boolean
) : MNAction {
    override fun runThrows() {
        if (composite.model.isExpanded)
        {
            AppUtil.hideKeyboard()

            composite.rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener
            {
                override fun onLayoutChange(v: View,
                                            left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
                {
                    // Removing the listener first makes the work run on a single layout change,
                    // not on every later one.
                    v.removeOnLayoutChangeListener(this)
                    fragment.applyExpansionState(fragment.billingSelectorComposite, false)
                    fragment.applyExpansionState(fragment.paymentSelectorComposite, false)
                    fragment.applyExpansionState(composite, true)
                    // This is non-null because the fragment creates the driver before installing
                    // this listener.
                    val driver: PriceBreakdownDriver = fragment.priceBreakdownDriver!!
                    driver.updateBillingInfo(fragment.currentBillingAddress)
                    driver.hasValidPaymentAndBillingData = fragment.isPaymentReady
                    if (fragment.currentBillingAddress.isPartial)
                    {
                        // The tax callback puts the card form's tax ID field in error when the
                        // result is not valid.
                        driver.fetchTaxIfNeeded(MNConsumer<Boolean> { valid -> fragment.paymentSelectorComposite.toggleTaxIdError(!valid) })
                    }
                    driver.populate(false)
                }
            })
        }
    }
}
