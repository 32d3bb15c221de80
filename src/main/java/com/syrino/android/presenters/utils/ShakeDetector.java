/*
 * Turns accelerometer readings into numbered shake events for one listener. Each reading is scaled
 * to multiples of gravity, and a total above the threshold counts as a shake. A shake within 100
 * ms of the previous one is dropped, and the count restarts at 1 once more than 3 s pass between
 * shakes.
 */
package com.syrino.android.presenters.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener
{
    public interface OnShakeListener
    {
        void onShake(int count);
    }

    private static final float SHAKE_THRESHOLD       = 1.7f;
    private static final int   SHAKE_RESET_TIME_MS   = 3000;
    private static final int   SHAKE_PROCESSING_TIME = 100;

    private OnShakeListener shakeListener;
    private long             lastShakeTime;
    private int              shakeCount;

    public void setOnShakeListener(OnShakeListener listener)
    {
        this.shakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (shakeListener == null) return;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        // Vector magnitude in g; a device at rest reads about 1, so passing 1.7 needs a sharp
        // movement.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD)
        {
            long now = System.currentTimeMillis();

            // A dropped reading leaves lastShakeTime unchanged, so during a long burst a shake is
            // counted again only once at least 100 ms have passed since the last counted one.
            if ((lastShakeTime + SHAKE_PROCESSING_TIME) > now)
            {
                // Ignore processing shakes
                return;
            }

            // reset the shake count after a while
            if ((lastShakeTime + SHAKE_RESET_TIME_MS) < now)
            {
                shakeCount = 0;
            }

            lastShakeTime = now;
            shakeCount++;

            shakeListener.onShake(shakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // ignore
    }
}
