package com.syrino.android.models.json.body

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream

/**
 * An image sent inside a request body: its file name and its JPEG bytes in Base64.
 */
class AssetBody(
    @JvmField
    @SerializedName("file_name")
    val fileName: String,
    bitmap: Bitmap?
)
{
    @JvmField
    @SerializedName("data")
    val data: String? = bitmap?.let { encode(it, Bitmap.CompressFormat.JPEG) }

    companion object
    {
        private const val QUALITY = 90

        @JvmStatic
        fun encode(bitmap: Bitmap, format: Bitmap.CompressFormat): String
        {
            val stream = ByteArrayOutputStream()
            bitmap.compress(format, QUALITY, stream)
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        }
    }
}
