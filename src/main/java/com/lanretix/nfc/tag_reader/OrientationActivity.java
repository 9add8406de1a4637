/*
 * Abstract entry activity that settles on portrait or landscape before handing off to a main
 * activity. When the saved layout setting is automatic, it listens to the accelerometer and
 * magnetometer, turns their readings into a roll angle, stores the chosen orientation in
 * BaseActivity.autoOrientation and then forwards. With a fixed setting, or when NdefAllActivity
 * finds autoOrientation already set, it forwards at once. forwardToMain copies the launching
 * intent's action, data, type and extras to the matching main activity and finishes this one.
 * Sensor listeners are removed once an orientation is chosen, and also in onPause.
 */
package com.lanretix.nfc.tag_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.lanretix.nfc.tag_reader.tech.NdefAllActivity;
import com.lanretix.nfc.tag_reader.tech.NdefAllActivityMain;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * NFCタグリーダー(activity : Orientation)
 */
public abstract class OrientationActivity extends Activity implements SensorEventListener
{
    /**
     * Log tag taken from the runtime subclass's simple name.
     */
    protected final String tag = getClass().getSimpleName();

    // センサーマネージャ
    private SensorManager   sensorManager;
    // 回転マトリクス
    private float[]         rotationMatrix = new float[9];
    // 重力
    private float[]         gravity = new float[3];
    // 地磁気
    private float[]         geomagnetic = new float[3];

    /**
     * Azimuth, pitch and roll in radians, as written by SensorManager.getOrientation; only index
     * 2, roll, is read.
     */
    private float[]         orientationAngles = new float[3];

    /**
     * Set to the registration time in onCreate, and a reading counts only once 100 ms or more have
     * passed since then; starting at Long.MAX_VALUE makes the elapsed time negative until it is
     * set.
     */
    private long            lastSensorTime = Long.MAX_VALUE;


    /**
     * メインのアクティビティ表示
     */
    private void forwardToMain() {
        Intent fromIntent = getIntent();
        Intent toIntent = null;

        // The exact runtime class is compared, so only LauncherActivity and NdefAllActivity map to
        // a main activity.
        if (getClass().equals(LauncherActivity.class)) {
            toIntent = new Intent(this, LauncherActivityMain.class);
        }else if (getClass().equals(NdefAllActivity.class)) {
            toIntent = new Intent(this, NdefAllActivityMain.class);
        }

        // Each part of the incoming intent is copied only when present, so the main activity
        // receives the same action, data URI, MIME type and extras.
        if(!TextUtils.isEmpty(fromIntent.getAction())) {
            toIntent.setAction(fromIntent.getAction());
        }
        if(fromIntent.getData()!=null) {
            toIntent.setData(fromIntent.getData());
        }
        if(!TextUtils.isEmpty(fromIntent.getType())) {
            toIntent.setType(fromIntent.getType());
        }
        if(fromIntent.getExtras()!=null) {
            toIntent.putExtras(fromIntent.getExtras());
        }

        startActivity(toIntent);
        // Finishing removes this activity from the back stack, so pressing back in the main
        // activity does not return here.
        finish();
    }


    /**
     * オーバーライド : onAccuracyChanged
     * @param sensor
     * @param accuracy
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * オーバーライド : onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // センサーマネージャの取得
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        AppPreferences pref = new AppPreferences(this);
        Integer layoutOrientation = pref.getLayoutOrientation(this);
        // An UNSPECIFIED layout setting means the orientation is chosen from the sensors; any
        // other value forwards immediately.
        if(layoutOrientation==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) { // 画面設定が向き自動の場合
            TraceLog.log(tag, "sAutoOrientation : " + BaseActivity.autoOrientation);
            // 既に画面の方向を取得している場合、再度用意しない
            if(getClass().equals(NdefAllActivity.class) && BaseActivity.autoOrientation!=ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                // Only NdefAllActivity reuses an orientation already stored in the shared static
                // field; LauncherActivity measures again every time.
                forwardToMain();
            }
            else {
                // 加速度センサーの取得
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                // 地磁気センサーの取得
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
                // Marks the start of the 100 ms settling window checked in onSensorChanged.
                lastSensorTime = System.currentTimeMillis();
            }
        }
        else { // 画面設定が向き固定の場合
            forwardToMain();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * オーバーライド : onPause
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Stops sensor updates while paused; onResume does not register them again.
        if(sensorManager!=null)
            sensorManager.unregisterListener(this);
    }

    /**
     * オーバーライド : onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * オーバーライド : onSensorChanged
     * @param event
     */
    public void onSensorChanged(SensorEvent event) {
        // Each event updates only its own sensor's copy, and cloning keeps the values after the
        // framework reuses the event's array.
        switch(event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                break;
        }

        // 磁気と重力を取得したら、画面の方向を取得（仰角）する
        if (geomagnetic != null && gravity != null) {
            // Until both sensors have reported, getRotationMatrix fails and the matrix stays all
            // zeros, so roll comes out 0 and the check below skips the reading.
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // Roll is converted from radians to degrees and made non-negative, giving 0 to 180;
            // for example 1.2 rad becomes about 68.8.
            float roll = Math.abs((float)(orientationAngles[2] * (180 / Math.PI)));
            TraceLog.log(tag, "roll : " + roll);
            // A roll of exactly 0 means no usable matrix yet, and readings in the first 100 ms
            // after registration are ignored.
            if(roll!=0.0f && (System.currentTimeMillis()-lastSensorTime)>=100) {

                // ディスプレイ回転角度を取得
                int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                // 現在画面の向きを取得
                int orientation = getResources().getConfiguration().orientation;

                // flipped is true when the display's natural orientation is landscape, for example
                // rotation 0 with a landscape configuration.
                TraceLog.log(tag, "rotation : " + rotation);
                TraceLog.log(tag, "orientation : " + orientation);

                // 0度か180度かつが横向きか、90度か270度かつ縦向きか
                boolean flipped = (((rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_180) && orientation==Configuration.ORIENTATION_LANDSCAPE) ||
                                    ((rotation==Surface.ROTATION_90||rotation==Surface.ROTATION_270) && orientation==Configuration.ORIENTATION_PORTRAIT));

                // 画面の方向を確定
                if(roll<=45||roll>=135) {
                    // A roll of 45 or less, or 135 or more, keeps the natural orientation
                    // (portrait when not flipped), while 46 to 134 picks the other one; flipped
                    // swaps both results. Example: not flipped with roll 90 gives landscape.
                    if(flipped)
                        BaseActivity.autoOrientation = Configuration.ORIENTATION_LANDSCAPE; // 画面の方向を横に設定
                    else
                        BaseActivity.autoOrientation = Configuration.ORIENTATION_PORTRAIT; // 画面の方向を縦に設定
                }
                else {
                    if(flipped)
                        BaseActivity.autoOrientation = Configuration.ORIENTATION_PORTRAIT; // 画面の方向を縦に設定
                    else
                        BaseActivity.autoOrientation = Configuration.ORIENTATION_LANDSCAPE; // 画面の方向を横に設定
                }

                // Unregistering before forwarding stops later events from repeating the decision
                // and starting the main activity again.
                sensorManager.unregisterListener(this);
                forwardToMain();
            }
        }
    }
}
