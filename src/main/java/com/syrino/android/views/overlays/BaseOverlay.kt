/*
 * Shows a layout supplied by a subclass as a dialog, placed inside a shared CutoutLayout
 * container, and allows at most one such overlay at a time. onCreateView inflates the container
 * and the subclass layout, binds views against the container, adds the layout to it, and then
 * passes the layout to onInitializeLayout. The companion's activeInstance works as a slot: show
 * claims it and dismiss clears it.
 */
package com.syrino.android.views.overlays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.isNotNull
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.overlays.tips.TipTarget
import com.syrino.android.views.ui.CutoutLayout

abstract class BaseOverlay : MBDialog()
{
    companion object
    {
        // Only one overlay is shown at a time
        var activeInstance : MBDialog? = null

        @JvmStatic
        val isShowing : Boolean
            get() = Companion.activeInstance.isNotNull()
    }

    /**
     * Assigned only in onCreateView, so setBackgroundColor and setCutoutTarget throw if they are
     * called before the view exists.
     */
    protected lateinit var overlayContainer : CutoutLayout
        private set

    protected var overlayView : View? = null
        private set

    @LayoutRes
    abstract fun getLayoutResource() : Int

    abstract fun onInitializeLayout(view : View)

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DimlessDialog)
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View
    {
        overlayContainer = inflater.inflate(R.layout.overlay_container, container, false) as CutoutLayout
        overlayView = inflater.inflate(getLayoutResource(), overlayContainer, false)
        // The subclass layout has not been added yet, so this binding only finds views that belong
        // to the container layout itself.
        mUnbinder = ButterKnife.bind(this, overlayContainer)

        (overlayView?.parent as? ViewGroup)?.removeView(overlayView)
        overlayContainer.addView(overlayView)
        onInitializeLayout(overlayView!!)

        return overlayContainer
    }

    override fun onBackPressed() {
        dismiss()
    }

    override fun isViewAvailable() = overlayView.isNotNull()

    override fun dismiss() {
        super.dismiss()
        // Clearing the slot after dismissal lets the next overlay's show go ahead. onBackPressed
        // also comes through here.
        activeInstance = null
    }

    override fun show()
    {
        if (activeInstance == null) {
            activeInstance = this
            show((MBApplication.getMainActivity() as FragmentActivity).supportFragmentManager)
        }
    }

    protected fun setBackgroundColor(@ColorInt color : Int) {
        overlayContainer.setBackgroundColor(color)
    }

    protected fun setCutoutTarget(target : TipTarget) {
        overlayContainer.setCutout(target)
    }

    /**
     * Moves the subclass layout within the container. Nothing happens until onCreateView has set
     * overlayView.
     */
    protected fun setOverlayX(xPosition : Float) {
        overlayView?.x = xPosition
    }

    protected fun setOverlayY(yPosition : Float) {
        overlayView?.y = yPosition
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
