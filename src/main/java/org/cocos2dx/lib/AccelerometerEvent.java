/*
 * Runnable snapshot of one accelerometer reading and its timestamp. Running it passes the stored
 * values to Cocos2dxAccelerometer.onSensorChanged.
 */
package org.cocos2dx.lib;

final class AccelerometerEvent
    implements Runnable
{
    final float x;

    final float y;

    final float z;

    final long timestamp;

    AccelerometerEvent(float x_, float y_, float z_, long timestamp_)
    {
        x = x_;
        y = y_;
        z = z_;
        timestamp = timestamp_;
    }

    public void run()
    {
        Cocos2dxAccelerometer.onSensorChanged(x, y, z, timestamp);
    }
}
