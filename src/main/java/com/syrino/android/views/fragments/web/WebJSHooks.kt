/*
 * Bridges calls from page JavaScript into native actions through the methods annotated
 * @JavascriptInterface. WebView invokes these methods off the main thread, so most hooks log the
 * call, parse any JSON argument on the calling thread, and then post their UI work through
 * AppUtil.runOnUiThread. Header changes go through the title models held by the WebInterface, and
 * dialog, menu and contact hooks report the outcome back to the page through WebJSFunctions. Most
 * hooks that parse JSON return before queuing any work when the parsed data reports isEmpty.
 */
package com.syrino.android.views.fragments.web

import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.syrino.android.extensions.parseColor
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.PhoneContactsHandler
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class WebJSHooks(
    private val ui: WebInterface,
    private val jsFunctions: WebJSFunctions,
)
{
    companion object
    {
        const val JS_INTERFACE = "MBAndroid"
    }

    @JavascriptInterface
    fun requestStart()
    {
        Timber.d("JS Hook: requestStart()")

        AppUtil.runOnUiThread {
            // The busy indicator on the left of the primary title is turned on here and off only
            // by requestFinish, so the page must pair the two calls or the indicator stays as last
            // set.
            ui.primaryTitle.model.togglePrimaryLeftBusy(true)
        }
    }

    @JavascriptInterface
    fun requestFinish()
    {
        Timber.d("JS Hook: requestFinish()")

        AppUtil.runOnUiThread {
            ui.primaryTitle.model.togglePrimaryLeftBusy(false)
        }
    }

    @JavascriptInterface
    fun updateTitle(text: String)
    {
        Timber.d("JS Hook: updateTitle($text)")
        AppUtil.runOnUiThread {
            ui.primaryTitle.model.apply {
                setTitle(text)
                // Every header change in this class ends with markDirty on the model it touched.
                markDirty()
            }
        }
    }

    @JavascriptInterface
    fun updateSecondaryHeaderText(text: String)
    {
        Timber.d("JS Hook: updateSecondaryHeaderText($text)")
        AppUtil.runOnUiThread {
            ui.secondaryTitle.model.apply {
                // A blank string, whether empty or whitespace only, hides the secondary header
                // with gone() instead of showing an empty title.
                if (text.isNotBlank())
                {
                    setTitle(text)
                    show()
                } else
                    gone()
                markDirty()
            }
        }
    }

    @JavascriptInterface
    fun updateHeaderColor(hexColor: String)
    {
        Timber.d("JS Hook: updateHeaderColor($hexColor)")
        // The color is parsed before posting, and the same value goes to both title models so the
        // two header rows stay matched.
        val color = hexColor.parseColor(MNColor.grey_2)
        AppUtil.runOnUiThread {
            ui.primaryTitle.model.apply {
                setCustomStyle(color)
                markDirty()
            }
            ui.secondaryTitle.model.apply {
                setCustomStyle(color)
                markDirty()
            }
        }
    }

    @JavascriptInterface
    fun updateHeaderButton(json: String)
    {
        Timber.d("JS Hook: updateHeaderButton($json)")
        val buttonData = JsonConverter.deserializeHeaderButtonData(json)
        // JSON that yields no data queues nothing, leaving the current header button unchanged.
        if (buttonData.isEmpty()) return

        AppUtil.runOnUiThread {
            ui.primaryTitle.model.apply {
                // These are independent checks, not else-if: the text and icon branches each
                // remove the right item first, so if a payload carries both, the icon set second
                // replaces the text button, and the enabled state then applies to whichever button
                // remains.
                if (buttonData.hasTextUpdate())
                {
                    removePrimaryRightItem()
                    setPrimaryRightTextButton(buttonData.text!!) {
                        // Both the text form and the icon form route a tap to the same
                        // handleHeaderButton callback in the page.
                        jsFunctions.handleHeaderButton()
                    }
                }
                if (buttonData.hasIconUpdate())
                {
                    removePrimaryRightItem()
                    setPrimaryRightIcon(buttonData.iconResource) {
                        jsFunctions.handleHeaderButton()
                    }
                }
                if (buttonData.hasEnabledUpdate())
                {
                    togglePrimaryRightEnabled(buttonData.isEnabled)
                }
                markDirty()
            }
        }
    }

    @JavascriptInterface
    fun clearHeaderButton()
    {
        Timber.d("JS Hook: clearHeaderButton()")
        AppUtil.runOnUiThread {
            ui.primaryTitle.model.apply {
                removePrimaryRightItem()
                markDirty()
            }
        }
    }

    @JavascriptInterface
    fun showToast(json: String)
    {
        Timber.d("JS Hook: showToast($json)")
        val data = JsonConverter.deserializeToastData(json)
        if (data.isEmpty()) return

        AppUtil.runOnUiThread {
            ToastUtil.showStyle(data.message, data.type)
        }
    }

    @JavascriptInterface
    fun handleAlert(htmlMessage: String)
    {
        Timber.d("JS Hook: handleAlert($htmlMessage)")
        AppUtil.runOnUiThread {
            // Stripping happens inside the UI block, so the log line above records the raw HTML
            // exactly as the page sent it.
            val message = HtmlUtil.stripInvalidHtml(htmlMessage)
            // alertComplete runs from the dialog's callback, so the page is notified only after
            // the dialog reports back.
            DialogUtil.showInfo(message) {
                jsFunctions.alertComplete()
            }
        }
    }

    @JavascriptInterface
    fun handleConfirm(json: String)
    {
        Timber.d("JS Hook: handleConfirm($json)")
        val data = JsonConverter.deserializeDialogData(json)
        if (data.isEmpty()) return

        AppUtil.runOnUiThread {
            DialogUtil.showConfirmationDialog(data) {
                Timber.d("Confirmation Dialog Selection: [$it]")
                // The dialog's selection value is forwarded unchanged to confirmComplete.
                jsFunctions.confirmComplete(it)
            }
        }
    }

    @JavascriptInterface
    fun handleMultiItemMenu(json: String)
    {
        Timber.d("JS Hook: handleMultiItemMenu($json)")
        val data = JsonConverter.deserializeMultiItemMenuData(json)
        if (data.isEmpty()) return

        AppUtil.runOnUiThread {
            // The first lambda handles a picked item and the trailing lambda handles cancellation;
            // each outcome reaches its own page function.
            DialogUtil.showMultiItemMenuDialog(data, {
                Timber.d("Multi-Item Menu Selection: [$it]")
                jsFunctions.multiMenuSelect(it)
            }) {
                Timber.d("Menu-Item Menu Canceled")
                jsFunctions.multiMenuCancel()
            }
        }
    }

    @JavascriptInterface
    fun setClipboardText(text: String)
    {
        Timber.d("JS Hook: setClipboardText($text)")
        AppUtil.runOnUiThread {
            AppUtil.setClipboardText(text)
        }
    }

    @JavascriptInterface
    fun getContacts(filter: String)
    {
        Timber.d("JS Hook: getContacts($filter)")
        AppUtil.runOnUiThread {

            // Permission is checked first; any result other than granted == true, including null,
            // sends an error to the page and skips the fetch.
            DevicePermissionHandler.handlePermission({ granted ->
                if (granted != true) {
                    jsFunctions.getContactsError("Contacts permission denied")
                    return@handlePermission
                }
                // The fetch is tied to the fragment currently shown by FragmentNavigator, passed
                // as the SubscriptionHandler.
                PhoneContactsHandler.getInstance().fetchContactList(
                    FragmentNavigator.currentFragment as SubscriptionHandler,
                    {
                        jsFunctions.getContactsSuccess(it)
                    },
                    {
                        Timber.w(it)
                        // An error with no message is reported to the page as an empty string.
                        jsFunctions.getContactsError(it.message ?: "")
                    })
            }, DevicePermissionHandler.Permission.CONTACTS)
        }
    }

    @JavascriptInterface
    fun lockPopup(flag: String)
    {
        Timber.d("JS Hook: lockPopup($flag)")
        AppUtil.runOnUiThread {
            // String.toBoolean is true only for "true" in any letter case, so values such as "1"
            // or "yes" release the swipe lock.
            ui.toggleSwipeLock(flag.toBoolean())
        }
    }

    @JavascriptInterface
    fun triggerShareSheet(link: String)
    {
        Timber.d("JS Hook: triggerShareSheet($link)")
        ExternalServiceHelper.share(FragmentNavigator.currentFragment as Fragment, link)
    }

    @JavascriptInterface
    fun openInBrowser(url: String)
    {
        Timber.d("JS Hook: openInBrowser($url)")
        AppUtil.runOnUiThread {
            AppUtil.launchBrowser(url)
        }
    }

    @JavascriptInterface
    fun canCloseResult(flag: String)
    {
        Timber.d("JS Hook: canCloseResult($flag)")
        // Only a "true" flag, in any letter case, closes the screen through exitBack; any other
        // value does nothing.
        if (flag.toBoolean()) AppUtil.runOnUiThread { ui.exitBack() }
    }

    @JavascriptInterface
    fun returnToApp(json: String)
    {
        Timber.d("JS Hook: returnToApp($json)")
        // Here empty data does not cause an early return; it means plain back navigation.
        val data = JsonConverter.deserializeReturnToAppData(json)

        AppUtil.runOnUiThread {
            // Cases are checked in order: empty exits back, a link exits forward to that link,
            // data exits back carrying its JSON as a result, and anything else logs a warning and
            // exits back.
            if (data.isEmpty())
            {
                Timber.d("Navigating Back...")
                ui.exitBack()
            } else if (data.isLink)
            {
                Timber.d("Navigating Forward with Deep Link...")
                ui.exitForward(data.asLink())
            } else if (data.isData)
            {
                Timber.d("Navigating Back with Result Payload...")
                ui.exitBack(data.asDataJson())
            } else
            {
                Timber.w("Unknown Return To App Directive. Navigating Back...")
                ui.exitBack()
            }
        }
    }
}
