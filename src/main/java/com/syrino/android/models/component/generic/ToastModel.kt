/*
 * Holds a toast's text, its colours (each starting as transparent) and a link-click handler. When
 * the view reports a tapped link through signalLinkClicked, the URL is passed on to onLinkClicked,
 * which by default opens it in the browser.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.utils.AppUtil

class ToastModel : BaseComponentModel<ToastModel>()
{
    var text = ""
    var textColor: Int = MNColor.transparent
    var linkColor: Int = MNColor.transparent
    var backgroundColor: Int = MNColor.transparent

    // Opens the clicked link in the browser by default
    var onLinkClicked: MNBiConsumer<ToastModel, String> =
        MNBiConsumer<ToastModel, String> { _, url -> AppUtil.launchBrowser(url) }

    fun signalLinkClicked(url: String)
    {
        // Passes this model and the URL to the current handler through MNCallback.safeInvoke.
        MNCallback.safeInvoke(onLinkClicked, this, url)
    }
}
