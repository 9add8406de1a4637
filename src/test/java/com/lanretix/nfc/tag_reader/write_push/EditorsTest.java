/*
 * Drives each tag editor the way a user would. It opens the editor from the type list, types into
 * its fields, presses Next, checks that the write screen starts, and compares the message built by
 * the composer left in ReaderState with the expected NDEF message. The start-app and GPS editors
 * are also fed by a shadowed package manager and location manager. An empty text editor is checked
 * to refuse Next. ReaderState is static, so every test reads the composer the last Next stored.
 */
package com.lanretix.nfc.tag_reader.write_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.Phone;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.data.AppInfo;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.SmartPosterComposer;
import com.lanretix.nfc.tag_reader.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test. From here on AsyncTask work runs on the calling thread, until a
        // test swaps in another executor.
        new AppPreferences(app).setAccept(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The editor that the type button on the write screen's type list opens. */
    private static <T extends Activity> T open(int typeButton, Class<T> editor) {
        // The intent the type button starts is checked to name the expected editor. It is then
        // used to build that editor, so the editor gets whatever the type list put in it.
        SelectTypeActivity select = Robolectric.setupActivity(SelectTypeActivity.class);
        select.findViewById(typeButton).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Types each text into its field, presses Next and gives the message composed for the tag. */
    private static NdefMessage typeAndNext(Activity editor, Object... fieldsAndTexts) {
        // Arguments alternate between a view id and the text for it. An odd count would fail on
        // the missing text.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) editor.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        editor.findViewById(R.id.ButtonNext).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(WritePushActivity.class.getName(), next.getComponent().getClassName());
        // The editor stores its composer in ReaderState when Next is pressed, so that composer is
        // built here.
        return ReaderState.getComposer().buildMessage();
    }

    private static NdefMessage uri(String uri) {
        return new NdefMessage(NdefRecord.createUri(uri));
    }

    @Test
    public void urlEditorComposesAUriRecord() {
        assertEquals(uri("https://example.com/"), typeAndNext(open(R.id.ButtonURL, SetURLActivity.class),
                R.id.EditTextUrl, "https://example.com/"));
    }

    @Test
    public void telEditorComposesATelUri() {
        // Only the digits are typed, so the "tel:" scheme must come from the editor.
        assertEquals(uri("tel:0123456789"), typeAndNext(open(R.id.ButtonTelNo, SetTELActivity.class),
                R.id.EditTextTelNo, "0123456789"));
    }

    @Test
    public void mailEditorComposesAMailtoUriWithItsParameters() {
        // Spaces are encoded as %20. The parameters appear as subject, cc, then body, whatever
        // order the fields were filled in.
        assertEquals(uri("mailto:a@example.com?subject=Hi%20there&cc=b@example.com&body=See%20you"),
                typeAndNext(open(R.id.ButtonMail, SetMailActivity.class), R.id.EditTextAddressTo, "a@example.com",
                        R.id.EditTextAddressCc, "b@example.com", R.id.EditTextSubject, "Hi there",
                        R.id.EditTextMessage, "See you"));
    }

    @Test
    public void smsEditorComposesAnSmsUriWithTheEncodedBody() {
        NdefMessage sms = typeAndNext(open(R.id.ButtonSms, SetSMSActivity.class),
                R.id.EditTextTelNo, "0123456789", R.id.EditTextMessage, "Hi there");

        // The URI is the record's type, where readers look, and its payload, which this app reads.
        byte[] uri = "sms:0123456789?body=Hi%20there".getBytes();
        assertEquals(new NdefMessage(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, uri, null, uri)), sms);
    }

    @Test
    public void smartPosterEditorNestsTitleUriAndAction() {
        SetSmartPosterActivity editor = open(R.id.ButtonSmartPoster, SetSmartPosterActivity.class);
        // Choosing Save for later adds an "act" record whose byte is 1.
        editor.findViewById(R.id.RadioButtonSaveForLater).performClick();

        NdefMessage poster = typeAndNext(editor, R.id.EditTextTitle, "Menu", R.id.EditTextUri, "https://example.com/");

        // The title record uses the default locale's language, since the editor has no language
        // field.
        NdefMessage nested = new NdefMessage(NdefRecord.createTextRecord(Locale.getDefault().getLanguage(), "Menu"),
                NdefRecord.createUri("https://example.com/"),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, "act".getBytes(), null, new byte[] {1}));
        assertEquals(new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null,
                nested.toByteArray())), poster);
    }

    @Test
    public void smartPosterIconIsAMimeRecordAfterAnEarlierBuild() throws Exception {
        SmartPosterComposer composer = new SmartPosterComposer();
        // The icon is set before any URI, and no title or action is set.
        composer.setIcon(RecordType.RECORD_TYPE_IMAGE_PNG, new byte[] {1, 2});
        // A size check builds the message before the URI is set.
        composer.getMessageSize();
        // The arguments after the URI are not examined by this test.
        composer.setUri("https://example.com/", null, true);

        // The first record is the smart poster. Its payload is reparsed as the nested message.
        NdefMessage nested = new NdefMessage(composer.buildMessage().getRecords()[0].getPayload());
        assertEquals(new NdefMessage(NdefRecord.createUri("https://example.com/"),
                NdefRecord.createMime("image/png", new byte[] {1, 2})), nested);
    }

    @Test
    public void startAppEditorComposesTheAppPickedFromTheLauncherApps() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Registers a launcher activity with a label and icon in the shadow package manager, so
        // the app list has a "Notes" row to pick.
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        info.nonLocalizedLabel = new SpannableString("Notes");
        info.icon = android.R.drawable.sym_def_app_icon;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        SetStartAppActivity editor = open(R.id.ButtonApp, SetStartAppActivity.class);

        editor.findViewById(R.id.ButtonDeviceApp).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The paused executor holds the list load, so the turn below happens while it is still
        // running.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        AppListActivity apps = Robolectric.buildActivity(AppListActivity.class, pick).setup().get();
        // Turned while the list loads: the running load fills the new list, and no other starts.
        AppListLoadTask loading = apps.loadTask;
        Phone.rotate(apps);
        assertSame(loading, apps.loadTask);
        // Runs the held load, then lets its result reach the main looper, which fills the list.
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = apps.findViewById(R.id.ListViewApp);
        // The row is found by label, because other installed apps may come before it. Every
        // matching row is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (((AppInfo) list.getItemAtPosition(i)).label.equals("Notes")) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Hands the picker's result back to the editor, as Android would once the picker closes.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(apps).getResultIntent());

        // An external-type "kddi.com:app" record. Its payload names the package and activity, then
        // a url parameter holding the URL-encoded store page for that package.
        assertEquals(new NdefMessage(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "kddi.com:app".getBytes(), null,
                ("urn:nfc:ext:kddi.com:app:com.example.notes/com.example.notes.Main?url="
                        + "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.example.notes").getBytes())),
                typeAndNext(editor));
        // The picked app's label is also kept in ReaderState.
        assertEquals("Notes", ReaderState.getText());
    }

    @Test
    public void gpsEditorComposesTheLocationFromTheChosenProvider() {
        SetGPSActivity editor = open(R.id.ButtonGPS, SetGPSActivity.class);
        LocationManager locations = app.getSystemService(LocationManager.class);
        // GPS is the provider enabled here, and the first item of the provider dialog is clicked
        // as the chosen one.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        editor.findViewById(R.id.ButtonDeviceGps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(139.25);
        here.setAltitude(10);
        here.setAccuracy(5);
        // Speed and bearing are never set, so they show up as 0.0 in the payload.
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        // Latitude and longitude come first, comma separated, then altitude, accuracy, speed and
        // bearing as decimal query parameters.
        assertEquals(new NdefMessage(new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "kddi.com:geo".getBytes(), null,
                "urn:nfc:ext:kddi.com:geo:35.5,139.25?altitude=10.0&accuracy=5.0&speed=0.0&bearing=0.0".getBytes())),
                typeAndNext(editor));
    }

    @Test
    public void emptyTextIsRefusedWithTheHint() {
        SetTextActivity editor = open(R.id.ButtonText, SetTextActivity.class);
        // Cleared after opening, so a null composer afterwards shows that Next stored nothing.
        ReaderState.clear();

        editor.findViewById(R.id.ButtonNext).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is a dialog whose message is the text field's hint string. No write screen
        // starts and no composer is stored.
        assertEquals(app.getString(R.string.hint_text),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(ReaderState.getComposer());
    }
}
