/*
 * Reads facts about the content behind a Uri. The MIME type comes from the content resolver, or
 * from the string extension lookup when the resolver has none. Image width and height come from a
 * bounds-only bitmap decode.
 */
@file:JvmName("UriKt")

package com.syrino.android.extensions

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import com.syrino.android.contexts.MBApplication
import com.syrino.android.presenters.AssetHandler
import timber.log.Timber

@JvmOverloads
fun Uri.getMimeType(fallbackType: String = "*/*"): String? {
    val context = MBApplication.getContext()
    // A blank type from the resolver counts as missing.
    var mimetype = context.contentResolver.getType(this)?.takeIf { it.isNotBlank() }

    if (mimetype != null) {
        Timber.d("Got mime type from Uri: '$this', mime type: '$mimetype")
    } else {
        mimetype = toString().getMimeType(fallbackType)
    }

    return mimetype
}

fun Uri.getDimensionsFromUri(): Size {
    val options = BitmapFactory.Options().apply {
        // Only the image header is decoded. Width and height start at 0, so a missing descriptor
        // or a failed decode returns Size(0, 0).
        inJustDecodeBounds = true
        outWidth = 0
        outHeight = 0
    }

    AssetHandler.openFileDescriptor(this)?.use {
        try {
            BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
    }

    return Size(options.outWidth, options.outHeight)
}
