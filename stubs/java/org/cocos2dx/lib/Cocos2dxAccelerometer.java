package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxAccelerometer: sensor events go to the GL thread, and
 * the native onSensorChanged is a plain method that logs the call.
 */
class Cocos2dxAccelerometer implements SensorEventListener {
    final SensorManager sensorManager;

    Cocos2dxAccelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    void enable() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    static void onSensorChanged(float x, float y, float z, long timestamp) {
        Cocos2dxRenderer.log("onSensorChanged(" + x + ", " + y + ", " + z + ", " + timestamp + ")");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Passes raw m/s² values. cocos2d-x divides them by gravity first.
        Cocos2dxGLSurfaceView.queueAccelerometer(event.values[0], event.values[1], event.values[2], event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
