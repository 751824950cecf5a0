package com.sydato.android.app.activity.tour.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells whether the device is held to the ear: the proximity sensor sees something near, and the
 * device is not lying flat with its screen up. Each sensor change reports both flags.
 */
public class DevicePositionDetector implements SensorEventListener {

    public interface Listener {
        void onPositionUpdate(boolean near, boolean notFacingUp);
    }

    /** Gravity along the screen's normal above this (m/s²) means the device lies screen up. */
    private static final float FACING_UP_GRAVITY = 8f;

    private final SensorManager sensorManager;
    private Listener listener;
    private boolean registered;
    private boolean near;
    private boolean notFacingUp = true;

    public DevicePositionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setDevicePositionListener(Listener listener) {
        this.listener = listener;
    }

    public void registerListener() {
        if (registered || sensorManager == null) {
            return;
        }
        for (int type : new int[]{Sensor.TYPE_PROXIMITY, Sensor.TYPE_ACCELEROMETER}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        registered = true;
    }

    public void unregisterListener() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            near = event.values[0] < event.sensor.getMaximumRange();
        } else {
            notFacingUp = event.values[2] < FACING_UP_GRAVITY;
        }
        if (listener != null) {
            listener.onPositionUpdate(near, notFacingUp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
