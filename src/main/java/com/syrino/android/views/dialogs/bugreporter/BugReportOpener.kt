package com.syrino.android.views.dialogs.bugreporter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.global.AppModel
import com.syrino.android.presenters.integration.JiraFiler
import com.syrino.android.presenters.utils.ShakeDetector
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Opens the bug reporter when the device is shaken (debug builds): takes a screenshot of the
 * screen for the report, marks a bug as being filed (BugReportDialog clears it when it leaves)
 * and shows BugReportDialog.
 */
object BugReportOpener : ShakeDetector.OnShakeListener
{
    private val shakeDetector = ShakeDetector().apply { setOnShakeListener(this@BugReportOpener) }

    @JvmStatic
    fun listenForShakes(context: Context, listen: Boolean)
    {
        val sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (listen)
        {
            sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        }
        else
        {
            sensorManager.unregisterListener(shakeDetector)
        }
    }

    override fun onShake(count: Int)
    {
        val activity = MBApplication.getMainActivity() ?: return
        if (JiraFiler.isFilingBug) return

        JiraFiler.markFilingBug(true)
        val screen = activity.window.decorView
        val screenShot = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(screenShot))
        AppModel.getInstance().screenShot = screenShot
        FragmentNavigator.showDialog(BugReportDialog())
    }
}
