/*
 * Shows the header busy indicator while a page loads and sends page file-upload requests to native
 * pickers through WebInterface. Every progress report of 100 clears the busy state and attaches JS
 * hooks again. For a file request, the page's callback is stored with the interface. Then an image
 * dialog or the interface's own chooser handles it.
 */
package com.syrino.android.views.fragments.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.data.FileInfo
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.views.utils.DialogUtil

class WebChrome(private val ui: WebInterface) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress < PROGRESS_COMPLETE) {
            ui.primaryTitle.model.togglePrimaryLeftBusy(true)
        } else {
            ui.primaryTitle.model.togglePrimaryLeftBusy(false)
            ui.attachJsHooks()
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val isMultiple = fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
        var mimeType = (fileChooserParams?.acceptTypes
            ?.firstOrNull()
            ?.let { type -> if (type.isNotBlankOrNull()) type else "*/*" })
            ?: "*/*"

        // Any callback still held is answered with no URIs before the new one replaces it.
        ui.invokeFileCallback()
        ui.setFileCallback(filePathCallback)

        if (mimeType == "image/*") {
            DialogUtil.showImageChooserDialog((MNConsumer<MNOptional<FileInfo>> { file ->
                file.value?.let {
                    if (it.isImage)
                        ui.invokeFileCallback(arrayOf(it.uri))
                    else
                        ui.invokeFileCallback()
                }

                // An empty selection also answers with no URIs, so the page is never left waiting.
                if (file.value == null)
                    ui.invokeFileCallback()

                ui.setFileCallback()
            }))
        } else
            ui.showFileChooser(isMultiple, mimeType)

        // Returning true tells WebView this request is handled here, so the stored callback must
        // be invoked later.
        return true
    }

    companion object {
        private const val PROGRESS_COMPLETE = 100
    }
}
