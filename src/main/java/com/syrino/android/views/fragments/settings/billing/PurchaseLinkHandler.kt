/*
 * Handles a tapped text link by showing the dark loading dialog and starting the purchases flow.
 * Both arguments are ignored, and CloseLoadingDialogAction is handed to the flow to close that
 * dialog.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog

internal object PurchaseLinkHandler : MNBiConsumer<TextComponent, String> {
    override fun accept(t1: TextComponent?, t2: String?) {
        LoadingDialog.showDark()
        PaymentController.launchPurchases(CloseLoadingDialogAction)
    }
}
