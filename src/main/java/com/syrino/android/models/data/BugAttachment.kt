/*
 * Builds named bug-report attachments, each holding a file name, a MIME type and a byte payload,
 * from a screenshot, log text, database logs or a stack trace. Images become full-quality JPEG
 * bytes, and text is encoded with Kotlin's default UTF-8. The database variant is asynchronous and
 * passes its result to a callback.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap

import com.syrino.android.models.global.AppModel
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.presenters.callbacks.MNConsumer

import java.io.ByteArrayOutputStream

import timber.log.Timber

class BugAttachment private constructor(val fileName: String,
                                         val mimeType: String,
                                         val fileData: ByteArray) {

    companion object {
        fun createScreenshot(): BugAttachment =
                createImage("Screenshot.jpg", AppModel.getInstance().screenShot)

        fun createLogfile(): BugAttachment =
                createTextFile("Logcat.txt", DebugHelper.logs)

        /**
         * Returns before the attachment exists; the result arrives only through onSuccess, once
         * DebugHelper delivers the log text.
         */
        fun createLogfileFromDB(onSuccess: MNConsumer<BugAttachment>) {
            DebugHelper.logsFromDB(
                    MNConsumer<String> { onSuccess.accept(createTextFile("DB_Logs.txt", it)) })
        }

        fun createStackTrace(): BugAttachment =
                createTextFile("StackTrace.txt", DebugHelper.stackTrace)

        fun createImage(name: String, imageData: Bitmap): BugAttachment =
                BugAttachment(name, "image/jpeg", toJpegBytes(imageData))

        fun createTextFile(name: String, text: String): BugAttachment =
                BugAttachment(name, "text/plain", text.toByteArray())

        private fun toJpegBytes(bitmap: Bitmap): ByteArray {
            try {
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                return baos.toByteArray()
            } catch (e: OutOfMemoryError) {
                Timber.w("Could not attach image to bug. Out of memory while handling image data!")
            }
            return ByteArray(0)
        }
    }
}
