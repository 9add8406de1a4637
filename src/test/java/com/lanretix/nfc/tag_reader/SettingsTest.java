/*
 * Drives the app's settings through their screens. The main screen opens SettingActivity, whose
 * buttons lead to the system wireless settings and to AppSettingActivity. choose taps a preference
 * row by its key and, when asked, picks an entry in the list dialog that the tap opens. Back on
 * the main screen, the chosen theme colours its buttons and notifyRead vibrates. Choosing a new
 * orientation stores it, and the settings screen finishes and starts itself again.
 */
package com.lanretix.nfc.tag_reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListView;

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
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void acceptTerms() {
        new AppPreferences(app).setAccept(true);
    }

    /** Taps the preference row with the given key, then picks list entry {@code choice} if >= 0. */
    private static void choose(AppSettingActivity screen, int keyId, int choice) {
        // Rows are matched by preference key, not by position, and each row that matches is
        // clicked. The first idle lets the tap's dialog show, the second lets the picked entry be
        // stored. A negative choice is for rows that open no dialog, such as the checkbox, where
        // the tap alone changes the value.
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (screen.getString(keyId).equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(getMainLooper()).idle();
        if (choice >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void themeAndVibrationChosenInAppSettingsTakeEffect() {
        ActivityController<LauncherActivityMain> main = Robolectric.buildActivity(LauncherActivityMain.class).setup();
        main.get().findViewById(R.id.ButtonMainSetting).performClick();
        main.pause();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();

        setting.get().findViewById(R.id.ButtonNfcSetting).performClick();
        // The NFC button must start the system wireless settings, checked by its action and not by
        // a class.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(setting.get()).getNextStartedActivity().getAction());
        // Pausing and resuming stands for coming back from the wireless settings before the next
        // button is pressed.
        setting.pause().resume();
        setting.get().findViewById(R.id.ButtonAppSetting).performClick();
        Intent open = shadowOf(setting.get()).getNextStartedActivity();
        AppSettingActivity appSetting = Robolectric.buildActivity(AppSettingActivity.class, open).setup().get();
        choose(appSetting, R.string.setting_layout_list_key, 1); // Pink
        choose(appSetting, R.string.setting_vibration_checkbox_key, -1);

        // The main screen was paused while settings changed; its resume must pick up the new
        // theme.
        main.resume();
        // getCurrent() gives the drawable for the button's present state, which must be the pink
        // normal colour.
        ColorDrawable button = (ColorDrawable) main.get().findViewById(R.id.ButtonMainSetting).getBackground().getCurrent();
        assertEquals(app.getColor(R.color.btn_pink_normal), button.getColor());
        main.get().notifyRead();
        // The shadow vibrator keeps the length of the last vibration, 500 ms here, so a vibration
        // took place after the checkbox tap.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void newOrientationRestartsTheSettingsScreen() {
        AppSettingActivity screen = Robolectric.setupActivity(AppSettingActivity.class);
        choose(screen, R.string.setting_layout_orientation_list_key, 2); // Landscape

        // The stored orientation is read back as the number 2, the entry picked in the list.
        assertEquals(2, new AppPreferences(app).getLayoutOrientation(app));
        // AppSettingActivity finishes and starts a new copy of itself after the orientation
        // change.
        assertTrue(screen.isFinishing());
        assertEquals(AppSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
