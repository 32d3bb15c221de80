package com.syrino.android.views.fragments.web

import com.syrino.android.models.json.body.ContactBody
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.JsonConverter

import org.apache.commons.lang3.StringEscapeUtils
import org.apache.commons.lang3.StringUtils

class WebJSFunctions(private val webInterface: WebInterface) {
    /**
     * Ignores repeat header taps until the page answers, whatever the answer.
     */
    private var headerButtonLockout = false

    fun canClose(onResult: MNConsumer<Boolean>) {
        /* Asks the page whether it can be closed; resolves to true when M
         * is not defined.  Client code (on web) should expect that
         * M.MobileApps is not null when invoking the 'canClose' method.
         */
        val js = "typeof M === 'undefined' ? true : M.MobileApps.canClose()"
        val callback = CanCloseCallback(onResult)

        executeScript(js, callback = callback)
    }

    fun handleBackButton(onResult: MNConsumer<Boolean>) {
        val js = "M.MobileApps.handleBackButton()"
        val callback = HandleBackCallback(onResult)

        executeScript(js, callback = callback)
    }

    fun handleHeaderButton() {
        if (headerButtonLockout) { return }

        headerButtonLockout = true

        val js = "!!M && M.MobileApps.handleHeaderButton()"
        val callback = object : MNConsumer<String> {
            override fun acceptThrows(consumable: String) { handleResult(consumable) }
            fun handleResult(result: String) {
                headerButtonLockout = false
            }
        }

        executeScript(js, callback = callback)
    }

    fun alertComplete() {
        val js = "M.MobileApps.alertComplete()"

        executeScript(js)
    }

    fun confirmComplete(selection: Boolean) {
        val js = "M.MobileApps.confirmComplete(%s)"
        // Inserted unquoted, so the page receives a JS boolean.
        val answer = selection.toString()

        executeScript(js, answer)
    }

    fun getContactsSuccess(contacts: List<ContactBody>) {
        val js = "M.MobileApps.getContactsSuccess(%s)"
        // Inserted unquoted, so the page receives the JSON as an object literal.
        val json = JsonConverter.serializePhoneContacts(contacts)

        executeScript(js, json)
    }

    fun getContactsError(error: String) {
        val js = "M.MobileApps.getContactsError('%s')"

        // Escaped so quotes or newlines in the error can't break the single-quoted JS string.
        executeScript(js, StringEscapeUtils.escapeEcmaScript(error))
    }

    fun multiMenuSelect(itemId: String?) {
        val js = "M.MobileApps.multiMenuSelect('%s')"

        executeScript(js, StringEscapeUtils.escapeEcmaScript(itemId))
    }

    fun multiMenuCancel() {
        // Calling multiMenuSelect with no argument is the cancel signal.
        val js = "M.MobileApps.multiMenuSelect()"

        executeScript(js)
    }

    private fun executeScript(
        template: String,
        arg: String? = null,
        callback: MNConsumer<String>? = null) {
        // A null or empty arg leaves the template unformatted, with its %s placeholder removed.
        val javascript = if (StringUtils.isNotEmpty(arg)) {
            String.format(template, arg)
        } else {
            template.replace("%s", "")
        }

        webInterface.executeJavaScript(javascript, callback)
    }
}
