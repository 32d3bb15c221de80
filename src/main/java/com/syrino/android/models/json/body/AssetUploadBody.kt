package com.syrino.android.models.json.body

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/**
 * An image uploaded on its own, encoded in Base64 in the format its MIME type names (PNG for
 * "image/png", JPEG otherwise). forBotMessage marks an image sent in a chat to the network's bot.
 */
class AssetUploadBody(
    @JvmField
    @SerializedName("mime_type")
    val mimeType: String,
    bitmap: Bitmap,
    @JvmField
    @SerializedName("for_bot_message")
    val forBotMessage: Boolean
)
{
    @JvmField
    @SerializedName("data")
    val data: String = AssetBody.encode(
        bitmap,
        if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    )
}
