/*
 * Walks the first-run consent sequence on the launcher screen: a permission dialog with an
 * expandable part, then the terms, then an auto-launch question. Each step presses a button of the
 * newest alert dialog and treats the newest dialog after an idle as the next step. Accepting all
 * three stores both answers, and the settings screen shows no new dialog afterwards. Declining the
 * terms finishes the screen, and the permission dialog comes back on the next screen opened.
 */
package com.lanretix.nfc.tag_reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.setting.SettingActivity;
import com.lanretix.nfc.tag_reader.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Presses a button of the dialog on top and returns the dialog shown next. */
    private static AlertDialog press(int button) {
        // The main looper is idled so the dialog this click opens is showing before the newest
        // dialog is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void acceptingIsStoredWithTheAutoLaunchAnswerAndNotAskedAgain() {
        Robolectric.setupActivity(LauncherActivityMain.class);
        AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping show_more must make the expanded part of the permission dialog visible.
        permission.findViewById(R.id.show_more).performClick();
        assertEquals(View.VISIBLE, permission.findViewById(R.id.expanded_item).getVisibility());

        AlertDialog terms = press(DialogInterface.BUTTON_POSITIVE);
        // The terms text is trimmed, so text made only of whitespace does not pass.
        assertFalse(((TextView) terms.findViewById(R.id.tos)).getText().toString().trim().isEmpty());
        AlertDialog autoLaunch = press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialog_title_autolaunch), shadowOf(autoLaunch).getTitle());
        // This positive press answers the auto-launch question, which is stored as autorun
        // enabled.
        press(DialogInterface.BUTTON_POSITIVE);

        AppPreferences prefs = new AppPreferences(app);
        assertTrue(prefs.getAccept());
        assertTrue(prefs.isAutorunEnabled(app));
        Robolectric.setupActivity(SettingActivity.class);
        // assertSame shows that the settings screen opened no new alert dialog once consent was
        // stored.
        assertSame(autoLaunch, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decliningTheTermsClosesTheScreenAndAsksAgainNextTime() {
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);
        // The first press accepts the permission dialog; the second declines the terms.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(main.isFinishing());
        Robolectric.setupActivity(SettingActivity.class);
        // Finding show_more in the newest dialog shows that the permission dialog is asked again,
        // on the settings screen this time.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.show_more));
    }
}
