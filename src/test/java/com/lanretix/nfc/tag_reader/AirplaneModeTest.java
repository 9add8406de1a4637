/*
 * Checks how the app's screens react when airplane mode is switched on. Each test sets the global
 * setting and sends the system broadcast, then takes the newest alert dialog as the notice.
 * Switching the mode back off must hide that notice, and pressing OK on a fresh one finishes the
 * screen. The main-screen test opens SettingActivity from LauncherActivityMain so it can see the
 * launcher finish once it resumes. The settings-screen test checks that AppSettingActivity shows a
 * notice of its own and that the finish-cause preference is still set afterwards.
 */
package com.lanretix.nfc.tag_reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lanretix.nfc.tag_reader.setting.AppSettingActivity;
import com.lanretix.nfc.tag_reader.setting.SettingActivity;
import com.lanretix.nfc.tag_reader.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AirplaneModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts with the terms accepted, so the launcher's consent dialogs are not the
     * dialogs these tests pick up.
     */
    @Before
    public void acceptTerms() {
        new AppPreferences(app).setAccept(true);
    }

    /** Switches airplane mode as the system does and returns the dialog on top. */
    private AlertDialog airplaneMode(int on) {
        // The setting is written before the broadcast so that receivers reading it see the new
        // value.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // Idling runs the receivers and shows their dialog before the newest one is fetched.
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the screen finish before the caller checks isFinishing.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void noticeOkClosesTheAppScreensUntilTheTaskRootIsGone() {
        ActivityController<LauncherActivityMain> main = Robolectric.buildActivity(LauncherActivityMain.class).setup();
        main.get().findViewById(R.id.ButtonMainSetting).performClick();
        // Pausing the launcher stands for leaving it for the settings screen; it is resumed later
        // to see whether it finishes.
        main.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().windowFocusChanged(true).get();

        AlertDialog notice = airplaneMode(1);
        assertEquals(app.getString(R.string.msg_flightmode_turn_on), shadowOf(notice).getMessage());
        // The notice from the first switch must close when the mode goes off, and the next switch
        // on shows the dialog that OK is pressed on.
        airplaneMode(0);
        assertFalse(notice.isShowing());
        pressOk(airplaneMode(1));
        assertTrue(setting.isFinishing());

        // The launcher finishes only on resume, after the settings screen was closed by OK; once
        // it is destroyed, the finish-cause preference reads false.
        main.resume();
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
        assertFalse(new AppPreferences(app).getFinishCauseAirPlane());
    }

    @Test
    public void settingsScreenHasItsOwnNotice() {
        AppSettingActivity screen = Robolectric.buildActivity(AppSettingActivity.class)
                .setup().windowFocusChanged(true).get();

        AlertDialog notice = airplaneMode(1);
        assertTrue(notice.isShowing());
        airplaneMode(0);
        assertFalse(notice.isShowing());
        pressOk(airplaneMode(1));
        assertTrue(screen.isFinishing());
        // Here no launcher is resumed or destroyed, and the preference is still true after OK.
        assertTrue(new AppPreferences(app).getFinishCauseAirPlane());
    }
}
