/*
 * Shows a component's view as a popup for a given time and then fades it out. The popup is
 * anchored to an invisible, non-touchable AlertDialog on the main activity, and that dialog also
 * forwards back presses to the navigator. show builds the dialog, dismisses both windows if the
 * activity is destroyed, and posts the popup display. After showDuration, a CountDownTimer lowers
 * the view's alpha and then dismisses the dialog and the popup together.
 */
package com.syrino.android.views.overlays

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getDp
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * The component's view is created and its model marked dirty before rootView is passed to the
 * superclass as wrap-content popup content.
 */
class ComponentOverlay(private val component : BaseComponent<*, *>) : PopupWindow(
    component.apply {
        createView(LayoutInflater.from(MBApplication.getContext()))
        model.markDirty()
    }.rootView,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {

    companion object {
        const val ANIMATION_DURATION = 300L
        const val ANIMATION_TICKS = 20L

        const val INITIAL_ALPHA = 1f
        const val FINAL_ALPHA = 0f
    }

    private var offsetX = 0
    private val offsetY = getDp(R.dimen.pixel_80dp)
    // Both the dialog and the popup read this value, so set it before calling show.
    var gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    fun show(showDuration : Long) {
        val dataView = createDialog(MBApplication.getMainActivity())

        val lifecycle = MBApplication.getMainActivity().lifecycle
        val destroyObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                dataView.dismiss()
                dismiss()
            }
        }
        lifecycle.addObserver(destroyObserver)
        // The observer is removed once the dialog is dismissed, whichever way that happens.
        dataView.setOnDismissListener { lifecycle.removeObserver(destroyObserver) }

        isClippingEnabled = false
        // Posted to the current thread's looper so that the dialog's window is attached before its
        // decor view is used as the anchor.
        android.os.Handler().post(showOverlayRunnable(dataView, showDuration))
    }

    private inner class showOverlayRunnable(private var dataView : AlertDialog, private val showDuration : Long) : Runnable {
        override fun run() {
            showAtLocation(dataView.window!!.decorView, gravity, offsetX, offsetY)
            // The popup stays on screen for showDuration plus the 300 ms fade.
            Handler().postDelayed(DelayedFadeRunnable(), showDuration)
        }

        private inner class DelayedFadeRunnable : Runnable {
            override fun run() {
                FadeOutTimer(component.rootView).start()
            }
            private inner class FadeOutTimer(private val view : View) : CountDownTimer(ANIMATION_DURATION, ANIMATION_TICKS) {
                /**
                 * Dismissing the dialog first also removes the lifecycle observer.
                 */
                override fun onFinish() {
                    dataView.dismiss()
                    dismiss()
                }
                /**
                 * With INITIAL_ALPHA 1 and FINAL_ALPHA 0, this works out to millisUntilFinished /
                 * 300. For example, 300 ms left gives alpha 1 and 150 ms gives 0.5.
                 */
                override fun onTick(millisUntilFinished: Long) {
                    // Fades the view out as the remaining time runs down
                    view.alpha = 1 - ((FINAL_ALPHA - INITIAL_ALPHA) * (millisUntilFinished / ANIMATION_DURATION.toFloat()) + INITIAL_ALPHA)
                }
            }
        }
    }

    private fun createDialog(context: Context): AlertDialog
    {
        val dataView = AlertDialog.Builder(context)
            .setView(View(context))
            .setOnKeyListener(BackKeyListener)
            .create()

        dataView.window?.run {
            // Touches pass through to the activity. Together with no dimming and a transparent
            // background, this keeps the dialog invisible.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawable(ColorDrawable(MNColor.transparent))
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            attributes.gravity = gravity
        }

        dataView.show()
        return dataView
    }

    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent): Boolean
        {
            return if (i == KeyEvent.KEYCODE_BACK) {
                // Only a release that was not canceled is forwarded and consumed, so each press
                // reaches the navigator once and the dialog's own back handling never closes it.
                if (event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                    FragmentNavigator.handleBackPressed()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

}
