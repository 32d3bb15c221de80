/*
 * Holds a camera's setup (which lens, picture or video mode, and how the result is delivered)
 * together with the captured result. The result is stored as a bitmap, a file path or raw bytes.
 * Setting one of these does not clear the others. cameraMode and resultMode are coupled: video
 * mode always forces the FILE result mode. All setters return this for chaining.
 */
package com.syrino.android.models.component.specialized

import android.graphics.Bitmap
import androidx.annotation.IntDef
import com.syrino.android.extensions.BitmapUtil
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.utils.AssetUtil
import timber.log.Timber

class CameraModel : BaseComponentModel<CameraModel>()
{
    @Camera
    var camera: Int = Camera.FRONT
        private set

    @ResultMode
    var resultMode: Int = ResultMode.BITMAP
        private set

    var bitmap: Bitmap? = null
        private set

    @CameraMode
    var cameraMode = CameraMode.PICTURE
        private set

    var filePath = ""
        private set

    /**
     * Starts as an empty array, not null.
     */
    var rawData = byteArrayOf()
        private set

    val isFrontCamera get() = camera == Camera.FRONT
    val isRearCamera get() = camera == Camera.REAR

    fun setCamera(@Camera selection: Int): CameraModel
    {
        camera = selection
        return this
    }

    /**
     * Only FRONT and REAR are swapped; any other value, which is possible only if the annotation
     * is bypassed, stays as it is.
     */
    fun flipCamera(): CameraModel
    {
        camera = when (camera)
        {
            Camera.FRONT -> Camera.REAR
            Camera.REAR -> Camera.FRONT
            else -> camera
        }

        return this
    }

    val isPictureMode get() = cameraMode == CameraMode.PICTURE
    val isVideoMode get() = cameraMode == CameraMode.VIDEO

    /**
     * Leaving video mode does not restore the earlier result mode, so after setCameraMode(VIDEO)
     * and then setCameraMode(PICTURE), resultMode is still FILE.
     */
    fun setCameraMode(@CameraMode mode: Int): CameraModel
    {
        cameraMode = mode
        if (isVideoMode)
        {
            resultMode = ResultMode.FILE
        }
        return this
    }

    /**
     * In video mode any requested mode is replaced by FILE with a warning. To get BITMAP back,
     * call setCameraMode(PICTURE) first and then this method.
     */
    fun setResultMode(@ResultMode mode: Int): CameraModel
    {
        resultMode = mode
        if (isVideoMode)
        {
            Timber.w("Camera is in VIDEO Mode. Forcing Result Mode to FILE.")
            resultMode = ResultMode.FILE
        }
        return this
    }

    /**
     * Goes through BitmapUtil.isSafeToUse rather than a plain null check.
     */
    fun hasBitmap() = BitmapUtil.isSafeToUse(bitmap)

    fun setBitmap(bm: Bitmap): CameraModel
    {
        bitmap = bm
        return this
    }

    fun clearBitmap(): CameraModel
    {
        bitmap = null
        return this
    }

    fun setFilePath(path: String): CameraModel
    {
        filePath = path
        return this
    }

    /**
     * Stores whatever path AssetUtil.getPhotoStoragePath returns, replacing any earlier filePath.
     */
    fun generateFilePath(): CameraModel
    {
        return setFilePath(AssetUtil.getPhotoStoragePath())
    }

    fun setRawData(bytes: ByteArray): CameraModel
    {
        rawData = bytes
        return this
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Camera.FRONT, Camera.REAR)
    annotation class Camera
    {
        companion object
        {
            const val FRONT = 0
            const val REAR = 1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CameraMode.PICTURE, CameraMode.VIDEO)
    annotation class CameraMode
    {
        companion object
        {
            const val PICTURE = 0
            const val VIDEO = 1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ResultMode.BITMAP, ResultMode.FILE, ResultMode.RAW)
    annotation class ResultMode
    {
        companion object
        {
            const val BITMAP = 0
            const val FILE = 1
            const val RAW = 2
        }
    }
}
