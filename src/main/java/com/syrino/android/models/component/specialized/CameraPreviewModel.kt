/*
 * Holds one preview source, either a bitmap or a file path. Each setter clears the other source,
 * so after any set call only the newest source remains. hasBitmap and hasFilePath tell the view
 * which one to show.
 */
package com.syrino.android.models.component.specialized

import android.graphics.Bitmap
import com.syrino.android.extensions.BitmapUtil
import com.syrino.android.models.component.BaseComponentModel

class CameraPreviewModel : BaseComponentModel<CameraPreviewModel>()
{
    var bitmap: Bitmap? = null
        private set

    var filePath = ""
        private set

    fun hasBitmap() = BitmapUtil.isSafeToUse(bitmap)

    /**
     * Setting a bitmap empties filePath.
     */
    fun setBitmap(bm: Bitmap): CameraPreviewModel
    {
        bitmap = bm
        clearFilePath()
        return this
    }

    fun clearBitmap(): CameraPreviewModel
    {
        bitmap = null
        return this
    }

    /**
     * A blank path, such as spaces only, counts as no path.
     */
    fun hasFilePath() = !filePath.isNullOrBlank()

    /**
     * Setting a path drops the bitmap reference.
     */
    fun setFilePath(path: String): CameraPreviewModel
    {
        filePath = path
        clearBitmap()
        return this
    }

    fun clearFilePath(): CameraPreviewModel
    {
        filePath = ""
        return this
    }
}
