/*
 * Covers the app's entry screens, with the terms accepted before each test. LauncherActivity,
 * given the package's launch intent and a fixed orientation preference, starts
 * LauncherActivityMain and finishes. The main screen's four buttons each start their own screen:
 * Share and Write both go to SelectTypeActivity, and the share-mode preference tells them apart.
 * When NFC is present, the main screen sends touched tags to NdefAllActivity. The help menu item
 * opens a screen whose help text is not empty. nextStarted reads the class name of the newest
 * started intent.
 */
package com.lanretix.nfc.tag_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.history.HistorySelectActivity;
import com.lanretix.nfc.tag_reader.setting.SettingActivity;
import com.lanretix.nfc.tag_reader.tech.NdefAllActivity;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.write_push.SelectTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void acceptTerms() {
        new AppPreferences(app).setAccept(true);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only what
     * was started since the previous one.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherIntentForwardsToTheMainScreenWhenOrientationIsFixed() {
        // commit() writes synchronously, so the value is stored before the launcher is created and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.setting_layout_orientation_list_key), "1").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // Only create() is run, so the launcher forwards while it is being created.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).create().get();

        assertEquals(LauncherActivityMain.class.getName(), nextStarted(launcher));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void mainButtonsOpenTheirScreensWithTheRightShareMode() {
        ActivityController<LauncherActivityMain> controller =
                Robolectric.buildActivity(LauncherActivityMain.class).setup();
        LauncherActivityMain main = controller.get();
        AppPreferences prefs = new AppPreferences(app);

        main.findViewById(R.id.ButtonMainShare).performClick();
        assertEquals(SelectTypeActivity.class.getName(), nextStarted(main));
        // Share sets share mode and Write clears it, so pressing them in this order checks both
        // values.
        assertTrue(prefs.isShareMode());

        // Each opened screen is left again before the next button is pressed.
        controller.pause().resume();
        main.findViewById(R.id.ButtonMainWrite).performClick();
        assertEquals(SelectTypeActivity.class.getName(), nextStarted(main));
        assertFalse(prefs.isShareMode());

        controller.pause().resume();
        main.findViewById(R.id.ButtonMainHistory).performClick();
        assertEquals(HistorySelectActivity.class.getName(), nextStarted(main));

        controller.pause().resume();
        main.findViewById(R.id.ButtonMainSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void mainScreenSendsTouchedTagsToTheReader() {
        // NFC is reported as a system feature so that NfcAdapter.getDefaultAdapter returns an
        // adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);

        // The shadow adapter keeps the PendingIntent the screen registered for foreground
        // dispatch, and the PendingIntent's shadow gives back the intent inside it.
        Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(main)).getIntent()).getSavedIntent();
        assertEquals(NdefAllActivity.class.getName(), dispatch.getComponent().getClassName());
    }

    @Test
    public void helpMenuItemOpensTheHelpText() {
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);

        // The menu item is picked by id; the intent it starts shows that id 3 is the help entry.
        shadowOf(main).clickMenuItem(3);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(NfcTagReaderHelp.class.getName(), help.getComponent().getClassName());

        // The screen is built from the started intent, so whatever extras it carries reach
        // NfcTagReaderHelp as they would on the phone.
        NfcTagReaderHelp screen = Robolectric.buildActivity(NfcTagReaderHelp.class, help).setup().get();
        assertFalse(((TextView) screen.findViewById(R.id.helpText)).getText().toString().isEmpty());
    }
}
