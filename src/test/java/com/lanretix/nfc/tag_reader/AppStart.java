/*
 * Builds each activity from its intent in turn, starting with the package's launch intent, and
 * follows the next started intent for as long as the current screen finishes itself. The last
 * screen built is the one printed. Two sensors are registered before the loop, so any screen that
 * has listeners on the manager gets one magnetic and one accelerometer reading after a 200 ms
 * wait. The printout walks the visible view tree of that screen and, if one is showing, of the
 * latest dialog.
 */
package com.lanretix.nfc.tag_reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * The start command (README): starts the app as the launcher does, under Robolectric as the phone,
 * and prints what the first screen shows. The phone's part: it starts each activity the app
 * starts, and its sensors report a phone held upright (the auto orientation setting reads them).
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensors are added before the first screen is built, so a screen that looks them up
        // while it is created finds them.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetic);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // A null intent ends the loop: the current screen stayed open, or it finished without
        // starting another.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Readings are sent only when some screen has registered a listener; otherwise the
            // screen gets no sensor events.
            if (!shadowSensors.getListeners().isEmpty()) {
                // Moving the clock 200 ms runs main-looper work posted with a delay up to that
                // long before the readings arrive.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(magnetic).setValues(new float[] {0f, 20f, -40f}).build(), magnetic);
                shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {1f, 9f, 3f}).build(), accelerometer);
            }
            // Only a screen that finishes itself counts as a forwarder, and its next started
            // intent names the screen to build next.
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
        // The final idle runs work the last screen posted, such as showing a dialog, before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        // A dialog is printed only while it is showing, so one that was dismissed is left out.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Prints depth first: a view that is not VISIBLE is skipped together with its whole subtree,
     * non-empty texts print in tree order with buttons in square brackets, and the indent stays
     * the same at every depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
