/*
 * Holds the state of the camera controls: whether the picker and flip controls show, and which
 * shutter state is active. The public setters are hidden so that changes go through the chained
 * set methods, which each return this.
 */
package com.syrino.android.models.component.specialized

import androidx.annotation.IntDef
import com.syrino.android.models.component.BaseComponentModel

class CameraControlModel : BaseComponentModel<CameraControlModel>()
{
    /**
     * The default of 0 is ShutterState.PICTURE.
     */
    @ShutterState
    var shutterState = 0
        private set

    var showPicker = true
        private set
    var showFlip = true
        private set

    fun setShowPicker(show: Boolean): CameraControlModel
    {
        showPicker = show
        return this
    }

    fun setShowFlip(show: Boolean): CameraControlModel
    {
        showFlip = show
        return this
    }

    fun setShutterState(@ShutterState state: Int): CameraControlModel
    {
        shutterState = state
        return this
    }

    /**
     * These are source-only IntDef constants, so lint checks the ints passed to setShutterState,
     * but nothing stops other values at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ShutterState.PICTURE, ShutterState.VIDEO, ShutterState.RECORDING, ShutterState.PROCESSING)
    annotation class ShutterState
    {
        companion object
        {
            const val PICTURE = 0
            const val VIDEO = 1
            const val RECORDING = 2
            const val PROCESSING = 3
        }
    }
}
