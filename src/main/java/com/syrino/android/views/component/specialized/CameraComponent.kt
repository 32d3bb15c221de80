/*
 * Hosts a camera preview that captures still pictures and hands each result to the model in one of
 * three forms. Setup happens in onInitializeLayout, which registers the capture listener.
 * initialize then attaches the preview to a lifecycle owner and sets the flag that onPopulateView
 * waits for. onPopulateView picks the facing and mode from the model. trigger starts a capture,
 * and the listener stores the result on the model before calling the single result handler, so
 * that handler should read the model rather than expect the media as an argument.
 */
package com.syrino.android.views.component.specialized

import android.graphics.Bitmap
import android.view.Gravity
import android.view.SoundEffectConstants
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.lifecycle.LifecycleOwner
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.CameraModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.OvalMaskView
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import java.io.File
import timber.log.Timber

class CameraComponent(model: CameraModel)
    : BaseComponent<CameraComponent, CameraModel>(model)
{
    @IntDef(Style.AVATAR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style
    {
        companion object
        {
            const val AVATAR = 0
        }
    }

    /**
     * Only AVATAR is defined, so any other value reaches the else branches in onRenderLayout and
     * trigger.
     */
    @Style
    private var style: Int = Style.AVATAR
    /**
     * Stays false until initialize runs, and onPopulateView does nothing while it is false.
     */
    private var initialized = false

    private lateinit var camera: CameraView

    /**
     * A single handler, called once per captured picture after the result has been written to the
     * model or has failed.
     */
    private var mediaResultHandler: MNConsumer<CameraComponent>? = null

    override fun onInitializeLayout(view: View)
    {
        camera = rootView.findViewById(R.id.camera_preview)
        camera.addCameraListener(object: CameraListener() {
            override fun onPictureTaken(result: PictureResult)
            {
                Timber.d("Picture Taken!")
                // BITMAP and FILE finish asynchronously through library callbacks, while RAW
                // stores the bytes at once, so the handler may run later than this method returns.
                when (model.resultMode)
                {
                    CameraModel.ResultMode.BITMAP ->
                    {
                        Timber.d("Capturing to Bitmap...")
                        result.toBitmap(object : BitmapCallback {
                            override fun onBitmapReady(bitmap: Bitmap?) {
                                // The handler is still called when the bitmap is null, so the
                                // model may keep an earlier bitmap or none at all.
                                if (bitmap != null)
                                {
                                    Timber.d("Media saved to model as a Bitmap")
                                    model.setBitmap(bitmap)
                                }
                                else
                                {
                                    Timber.w("Captured bitmap was null!")
                                }
                                MNCallback.safeInvoke(mediaResultHandler, this@CameraComponent)
                            }
                        })
                    }

                    CameraModel.ResultMode.RAW ->
                    {
                        Timber.d("Capturing to Byte Array (${result.data.size} Bytes)...")
                        model.setRawData(result.data)
                        MNCallback.safeInvoke(mediaResultHandler, this@CameraComponent)
                    }

                    CameraModel.ResultMode.FILE ->
                    {
                        Timber.d("Capturing to File...")
                        // The picture is written to model.filePath, and the model itself gets no
                        // new data in this mode, so a consumer has to read the file at that path.
                        result.toFile(
                            File(model.filePath),
                            object : FileCallback {
                                override fun onFileReady(file: File?)
                                {
                                    if (file != null)
                                    {
                                        Timber.d("Media saved to: ${model.filePath}. (${file.length()} Bytes)")
                                    }
                                    else
                                    {
                                        Timber.w("Captured file was null!")
                                    }
                                    // This runs whether or not the file arrived, matching the null
                                    // handling in the bitmap branch.
                                    MNCallback.safeInvoke(mediaResultHandler, this@CameraComponent)
                                }
                            })
                    }
                }
            }

            override fun onVideoRecordingStart()
            {
                super.onVideoRecordingStart()
                TODO("Video Mode Not Supported")
            }

            override fun onVideoRecordingEnd()
            {
                super.onVideoRecordingEnd()
                TODO("Video Mode Not Supported")
            }

            override fun onVideoTaken(result: VideoResult)
            {
                super.onVideoTaken(result)
                TODO("Video Mode Not Supported")
            }
        })
    }

    override fun onRenderLayout()
    {
        when (style)
        {
            Style.AVATAR ->
            {
                // The avatar look is a centered square preview 250dp on each side, with the oval
                // mask laid over it in grey_1.
                val cameraLayoutParams = LinearLayout.LayoutParams(
                    getDp(R.dimen.pixel_250dp),
                    getDp(R.dimen.pixel_250dp)
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                camera.layoutParams = cameraLayoutParams

                val maskView = rootView.findViewById<OvalMaskView>(R.id.avatar_cutout)
                maskView.maskColor = getColor(R.color.grey_1)
                maskView.visible()
            }
            else ->
            {
                rootView.findViewById<OvalMaskView>(R.id.avatar_cutout).visible(false)
            }
        }
    }

    override fun onPopulateView()
    {
        // Before the lifecycle owner is attached, the camera options used by the support checks
        // below are not yet available.
        if (!initialized) return
        ensureSupportedCamera()

        // Front takes priority when both flags are set; if neither applies, the facing already set
        // on the view is left unchanged.
        if (model.isFrontCamera && supportsFrontCamera())
        {
            camera.facing = Facing.FRONT
        }
        else if (model.isRearCamera && supportsRearCamera())
        {
            camera.facing = Facing.BACK
        }

        when (model.cameraMode)
        {
            CameraModel.CameraMode.PICTURE ->
            {
                camera.mode = Mode.PICTURE
            }
            CameraModel.CameraMode.VIDEO ->
            {
                camera.mode = Mode.VIDEO
            }
        }
    }

    //region Interface
    fun setStyle(@Style style: Int) = apply { this.style = style
    }

    fun setMediaResultHandler(handler: MNConsumer<CameraComponent>) =
        apply { mediaResultHandler = handler
    }

    fun initialize(owner: LifecycleOwner)
    {
        // The owner is attached before the flag is set and before renderAndPopulate is called, so
        // that onPopulateView can proceed if it is reached from there.
        rootView.findViewById<CameraView>(R.id.camera_preview).setLifecycleOwner(owner)
        initialized = true

        renderAndPopulate()
    }

    /**
     * Trigger Capture
     */
    fun trigger()
    {
        when (model.cameraMode)
        {
            CameraModel.CameraMode.PICTURE ->
            {
                when (style)
                {
                    // Avatar style takes a snapshot and plays the click sound itself
                    Style.AVATAR ->
                    {
                        // A snapshot is taken from the preview stream rather than as a full sensor
                        // capture, so the click sound is played here by hand.
                        camera.takePictureSnapshot()
                        camera.playSoundEffect(SoundEffectConstants.CLICK)
                    }
                    else -> camera.takePicture()
                }
            }

            CameraModel.CameraMode.VIDEO ->
            {
                TODO("Video Mode Not Supported")
            }
        }
    }

    fun stopVideo()
    {
        camera.stopVideo()
    }

    private fun ensureSupportedCamera()
    {
        // The camera type is read once, so the second check uses the original value; for example,
        // if FRONT is unsupported the model becomes REAR, and that change is not undone even when
        // REAR is also unsupported.
        val cameraType = model.camera

        if (cameraType == CameraModel.Camera.FRONT && !supportsFrontCamera())
        {
            model.setCamera(CameraModel.Camera.REAR)
        }

        if (cameraType == CameraModel.Camera.REAR && !supportsRearCamera())
        {
            model.setCamera(CameraModel.Camera.FRONT)
        }
    }

    /**
     * Returns false when the view has no camera options yet, which makes ensureSupportedCamera
     * switch the model away from the current side.
     */
    private fun supportsFrontCamera(): Boolean =
        camera.getCameraOptions()?.supportedFacing?.contains(Facing.FRONT) ?: false
    private fun supportsRearCamera(): Boolean =
        camera.getCameraOptions()?.supportedFacing?.contains(Facing.BACK) ?: false
    //endregion Interface

    //region Helpers
    override fun getLayoutResource(): Int = R.layout.component_camera
    //endregion Helpers
}
