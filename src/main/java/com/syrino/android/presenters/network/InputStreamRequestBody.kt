/*
 * Streams the content behind a content Uri into an OkHttp request body without reading it all into
 * memory first.
 */
package com.syrino.android.presenters.network

import android.net.Uri
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.FileInfo

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.source

class InputStreamRequestBody(
    private val contentType: MediaType,
    private val uri: Uri
) : RequestBody() {
    constructor(fileInfo: FileInfo) : this(fileInfo.mediaType, fileInfo.uri)

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = -1 // length is unknown

    /**
     * Opens a new stream on every call and closes it through use; a null stream from the resolver
     * becomes an IOException carrying a try-again message.
     */
    override fun writeTo(sink: BufferedSink) {
        MBApplication.getContext().contentResolver.openInputStream(uri)?.let { inputStream ->
            inputStream.source().use { source -> sink.writeAll(source) }
        } ?: throw IOException(R.string.error_try_again.getString())
    }
}
