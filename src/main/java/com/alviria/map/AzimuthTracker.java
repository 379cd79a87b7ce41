/*
 * Turns orientation-sensor readings into a heading in degrees for one callback and the static
 * lastAzimuth. onSensorChanged drops events within 100 ms of the last accepted one, adds the
 * screen rotation, wraps the result into -180..180 and ignores moves under 3 degrees. Accepted
 * values then go through dispatchAzimuth, which adds the offset and publishes. start and stop
 * register and unregister the listener, and setOffset republishes at once.
 */
package com.alviria.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public class AzimuthTracker implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor magneticSensor;

    private static final int MIN_INTERVAL_MS = 100; // 节流
    private long lastSensorTime = 0;

    //角度偏移
    private double offset;

    //执行角度
    private float sensorAzimuth;

    /**
     * Static and written by every instance's dispatchAzimuth, so it reflects whichever tracker
     * published last.
     */
    public static double lastAzimuth;

    public static Double getLastAzimuth() {
        return lastAzimuth;
    }


    public AzimuthTracker(Context context) {
        this.context = context;
        //获取传感器服务
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //获取方向传感器
        this.magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * 获取当前设备的矫正角度
     */
    public static int getDisplayRotation(Context context) {
        int rotation = ((WindowManager) (context
                .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay()
                .getRotation();
        int degree;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = -90;
                break;
            default:
                degree = 0;
        }
        return degree;
    }

    /**
     * 分发角度
     */
    private void dispatchAzimuth() {
        // The offset is added after wrapping, so a reading of 170 after setOffset(30) publishes
        // 170 + 330 = 500.
        lastAzimuth = sensorAzimuth + offset;
        if (callback != null) {
            callback.onAzimuthChanged((float) (sensorAzimuth + offset));
        }
    }


    /**
     * 获取实时角度
     */
    public float getSensorAzimuth() {
        return sensorAzimuth;
    }

    /**
     * 启动方向传感器，用于判断方位角（设备指向）
     */
    public void start() {
        //注册方向传感器监听
        sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 设置偏移角度
     */
    public void setOffset(double offset) {
        // Stores the complement, so setOffset(90) adds 270.
        this.offset = 360.0 - offset;
        dispatchAzimuth();
    }


    private OrientationCallback callback;

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public interface OrientationCallback {
        void onAzimuthChanged(float azimuth);
    }

    /**
     * 停止方向传感器监听
     */
    public void stop() {
        sensorManager.unregisterListener(this, magneticSensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastSensorTime moves only on dispatch, so events dropped by the 3 degree check do not
        // restart the 100 ms window.
        long now = System.currentTimeMillis();
        //定时不许低于100ms执行更新
        if (now - lastSensorTime < MIN_INTERVAL_MS) {
            return;
        }

        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ORIENTATION) {
            // Java's % keeps the dividend's sign: 350 + 90 gives 80, while 200 stays 200 and is
            // wrapped to -160 below.
            float azimuth = (event.values[0] + getDisplayRotation(context)) % 360;
            if (azimuth > 180) {
                azimuth -= 360;
            } else if (azimuth < -180) {
                azimuth += 360;
            }
            //角度改变3度以上才进行更新

            if (Math.abs(sensorAzimuth - azimuth) < 3.0f) {
                // The comparison is with the last accepted value, so slow drift builds up until it
                // reaches 3 degrees; 179 and -179 differ by 358 and pass.
                return;
            }

            // NaN passes the check above, because any comparison with NaN is false, and is stored
            // as 0.
            sensorAzimuth = Float.isNaN(azimuth) ? 0.f : azimuth;
            lastSensorTime = System.currentTimeMillis();
            dispatchAzimuth();
        }
    }
}
