/*
 * Defines the screen operations that the web client classes call: header access, file-chooser
 * callback handling, script execution and leaving the screen.
 */
package com.syrino.android.views.fragments.web

import android.net.Uri
import android.webkit.ValueCallback

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.headers.TitleComponent

interface WebInterface {
    val primaryTitle: TitleComponent
    val secondaryTitle: TitleComponent

    fun toggleSwipeLock(lock: Boolean)
    fun showFileChooser(allowMultiple: Boolean, acceptedMimeType: String)
    /**
     * Both default to null, which WebChrome uses to answer with no files and to clear the stored
     * callback.
     */
    fun invokeFileCallback(uris: Array<Uri>? = null)
    fun setFileCallback(callback: ValueCallback<Array<Uri>>? = null)

    fun attachJsHooks()
    fun executeJavaScript(code: String, result: MNConsumer<String>?)
    fun exitBack(json: String = "")
    fun exitForward(link: String)
}
