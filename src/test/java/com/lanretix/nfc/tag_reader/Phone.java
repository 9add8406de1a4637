package com.lanretix.nfc.tag_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.lanretix.nfc.tag_reader.tech.NdefAllActivity;
import com.lanretix.nfc.tag_reader.tech.NdefAllActivityMain;

import org.robolectric.Robolectric;

/** The phone's part in the tests: it starts the screens the app asks for. */
public final class Phone {

    /** A touched tag: the intent NdefAllActivity and then NdefAllActivityMain hand it on with. */
    public static Intent route(Intent discovered) {
        Activity orientation = Robolectric.buildActivity(NdefAllActivity.class, discovered).create().get();
        Activity router = Robolectric.buildActivity(NdefAllActivityMain.class,
                shadowOf(orientation).getNextStartedActivity()).create().get();
        return shadowOf(router).getNextStartedActivity();
    }

    /** Opens the screen the activity started last, which must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Turns the phone: the screen, which the manifest lets handle it, gets the new configuration. */
    public static void rotate(Activity screen) throws PackageManager.NameNotFoundException {
        ActivityInfo info = screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0);
        assertNotEquals(0, info.configChanges & ActivityInfo.CONFIG_ORIENTATION);
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(turned);
    }
}
