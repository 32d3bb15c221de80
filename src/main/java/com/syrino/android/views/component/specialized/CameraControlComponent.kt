/*
 * Provides the shutter, picker and flip buttons under a camera preview. Each button forwards
 * clicks to its own optional handler only while the model is enabled. The shutter gets its pressed
 * look from direct touch events, and a spinner shows while processing. onInitializeLayout wires
 * the listeners and paints the resting colors. onPopulateView and onShowSpinner then set which
 * buttons and spinner are visible from the model's flags and shutter state.
 */
package com.syrino.android.views.component.specialized

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.CameraControlModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.SpinnerView
import timber.log.Timber

class CameraControlComponent(model: CameraControlModel)
    : BaseComponent<CameraControlComponent, CameraControlModel>(model)
{
    /**
     * Each handler is optional and is passed this component when its button is clicked; the
     * setters return the component so calls can be chained.
     */
    private var shutterClickedHandler: MNConsumer<CameraControlComponent>? = null
    private var pickerClickedHandler: MNConsumer<CameraControlComponent>? = null
    private var flipClickedHandler: MNConsumer<CameraControlComponent>? = null

    override fun onInitializeLayout(view: View)
    {
        rootView.findViewById<FrameLayout>(R.id.shutter_button).setOnClickListener {
            // A click while the model is disabled is dropped without calling the handler, but the
            // touch listener below still changes the shutter's colors.
            if (model.isEnabled)
            {
                Timber.d("Shutter Button Clicked")
                MNCallback.safeInvoke(shutterClickedHandler, this@CameraControlComponent)
            }
        }

        rootView.findViewById<FrameLayout>(R.id.shutter_button).setOnTouchListener { view, event ->
            when(event.action)
            {
                // Pressed look: white circle on a color_6 ring. ACTION_UP and ACTION_CANCEL restore
                // the resting colors set at the end of onInitializeLayout.
                MotionEvent.ACTION_DOWN ->
                {
                    ColorPainter.paintColor(rootView.findViewById<View>(R.id.shutter_circle).background,
                        getColor(R.color.white))
                    ColorPainter.paintColor(rootView.findViewById<FrameLayout>(R.id.shutter_button).background,
                        getColor(R.color.color_6))
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                {
                    ColorPainter.paintColor(rootView.findViewById<View>(R.id.shutter_circle).background,
                        getColor(R.color.grey_6))

                    ColorPainter.paintColor(rootView.findViewById<FrameLayout>(R.id.shutter_button).background,
                        getColor(R.color.white_alpha20))
                }
            }

            // Returning false leaves the event unconsumed, so the click listener above still
            // receives the tap.
            false
        }

        ColorPainter.paint(rootView.findViewById<View>(R.id.shutter_circle).background, R.color.grey_6)

        rootView.findViewById<IconView>(R.id.picker_button).setOnClickListener {
            if (model.isEnabled)
            {
                Timber.d("Picker Button Clicked")
                MNCallback.safeInvoke(pickerClickedHandler, this@CameraControlComponent)
            }
        }

        rootView.findViewById<IconView>(R.id.flip_button).setOnClickListener {
            if (model.isEnabled)
            {
                Timber.d("Flip Button Clicked")
                MNCallback.safeInvoke(flipClickedHandler, this@CameraControlComponent)
            }
        }

        // These resting colors must match the ones restored in the ACTION_UP and ACTION_CANCEL
        // branch, so the shutter looks the same before its first press and after every release.
        ColorPainter.paintColor(rootView.findViewById<View>(R.id.shutter_circle).background,
            getColor(R.color.grey_6))

        ColorPainter.paintColor(rootView.findViewById<FrameLayout>(R.id.shutter_button).background,
            getColor(R.color.white_alpha20))
    }

    override fun onRenderLayout() { }

    override fun onPopulateView()
    {
        // The buttons are hidden when their flag is false, so a hidden picker or flip button also
        // takes no clicks.
        rootView.findViewById<IconView>(R.id.picker_button).hidden(!model.showPicker)
        rootView.findViewById<IconView>(R.id.flip_button).hidden(!model.showFlip)

        // Only state 3 shows the processing spinner, while states 0, 1 and 2 hide it; any other
        // value leaves the spinner as it was.
        when (model.shutterState)
        {
            0 ->
            {
                rootView.findViewById<SpinnerView>(R.id.processing_spinner).visible(false)
            }
            1 ->
            {
                rootView.findViewById<SpinnerView>(R.id.processing_spinner).visible(false)
            }
            3 ->
            {
                rootView.findViewById<SpinnerView>(R.id.processing_spinner).visible(true)
            }
            2 ->
            {
                rootView.findViewById<SpinnerView>(R.id.processing_spinner).visible(false)
            }
        }
    }

    //region Actions
    override fun onShowSpinner(busy: Boolean)
    {
        // The visibility set here lasts only until the next onPopulateView, which resets it from
        // the shutter state.
        rootView.findViewById<SpinnerView>(R.id.processing_spinner).visible(busy)
    }
    //endregion Actions

    //region Interface
    fun setShutterClickedHandler(handler: MNConsumer<CameraControlComponent>)
        = apply { this.shutterClickedHandler = handler }

    fun setPickerClickedHandler(handler: MNConsumer<CameraControlComponent>)
        = apply { this.pickerClickedHandler = handler }

    fun setFlipClickedHandler(handler: MNConsumer<CameraControlComponent>)
        = apply { this.flipClickedHandler = handler }
    //endregion Interface

    //region Helpers
    override fun getLayoutResource(): Int = R.layout.component_camera_control
    //endregion Helpers
}
