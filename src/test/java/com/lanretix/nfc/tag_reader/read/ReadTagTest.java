/*
 * Drives the tag read screen end to end under Robolectric. Each test builds an NDEF message and
 * routes it through Phone.route, as a discovered tag would arrive. It then starts ReadDataActivity
 * with the resulting intent and drains the paused background executor and then the main looper, so
 * the read work and its UI updates finish before any assertion. Helpers read back what each list
 * row shows by walking its visible views, and tap row views to capture the intent the screen
 * starts. Preferences, the history database and the save folder persist across tests, so history
 * is checked against a count taken before the read.
 */
package com.lanretix.nfc.tag_reader.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.LauncherActivity;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.Phone;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSp;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCard;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.RawHistory;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.util.UriUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInProvider;
import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class ReadTagTest {
    /**
     * vCard 2.1 text with CRLF line ends. The tests expect its row to show the family name and the
     * read to save it as a .vcf file.
     */
    private static final String VCARD = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Doe;John\r\nEND:VCARD\r\n";

    /**
     * The application context shared by the preference writes, the history database and the system
     * service lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds queued tasks until runAll, so background work runs only when finishReading decides.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Preferences are written before any screen is built, so the activity sees them when it is
        // created.
        new AppPreferences(app).setAccept(true);
        // The layout orientation list setting is stored as the string "1". commit writes it
        // synchronously, so the value is in place before the next line runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.setting_layout_orientation_list_key), "1").commit();
        // Sends the screen's AsyncTask work to the paused executor instead of running it at once.
        // Without this, finishReading would have nothing to run, and row checks could race the
        // read.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * The payload is UTF-8 encoded, and the type string is passed through unchanged.
     */
    private static NdefRecord mime(String type, String payload) {
        return NdefRecord.createMime(type, payload.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of a one-pixel picture file in this format, e.g. "png". */
    private static byte[] picture(String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes a 1x1 RGB image. The callers use "png" and "gif", both of which the JDK's ImageIO
        // can write.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    private int historyRows() {
        // A null result is counted as zero rows, so before/after comparisons also work on an empty
        // database.
        RawHistory[] rows = DBHelper.getInstance(app).queryRead(null);
        return rows == null ? 0 : rows.length;
    }

    /** Delivers the message as the phone does: the intent that reaches the read screen. */
    private static Intent delivered(NdefRecord... records) {
        NdefMessage message = new NdefMessage(records);
        // The same message goes in both as the messages extra and inside the tag built with
        // capacity 1024. The details test later expects that 1024 as maxsize.
        Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message})
                .putExtra(NfcAdapter.EXTRA_TAG, StandInTag.ndef(message, 1024).tag());
        Intent read = Phone.route(discovered);
        // Failing here pins a routing change to delivery rather than to a later row check.
        assertEquals(ReadDataActivity.class.getName(), read.getComponent().getClassName());
        return read;
    }

    /** The read screen once ReadTask is done with the delivered message. */
    private ActivityController<ReadDataActivity> read(NdefRecord... records) {
        // setup runs create, start and resume. At that point the read work is only queued on the
        // paused executor.
        ActivityController<ReadDataActivity> controller =
                Robolectric.buildActivity(ReadDataActivity.class, delivered(records)).setup();
        finishReading();
        return controller;
    }

    private void finishReading() {
        // Order matters: background tasks run first and post their results to the main looper,
        // then idle delivers them. Swapping the two steps would leave the results undelivered and
        // the list unfilled.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(ActivityController<ReadDataActivity> controller) {
        return controller.get().findViewById(R.id.ListViewInfo);
    }

    /** The section of the row that the list shows for the entry at position. */
    private static View row(ActivityController<ReadDataActivity> controller, int position) {
        // Builds a fresh row through the adapter with no recycled view, so the result does not
        // depend on what the ListView has laid out. The adapter is fetched once for the view and
        // once as the parent argument.
        ViewGroup item = (ViewGroup) list(controller).getAdapter().getView(position, null, list(controller));
        int i = 0;
        // A row holds alternative sections and only one of them is visible. The loop takes the
        // first visible child and assumes one exists.
        while (item.getChildAt(i).getVisibility() != View.VISIBLE) {
            i++;
        }
        return item.getChildAt(i);
    }

    /** The texts a view shows, one per line. */
    private static String shown(View view) {
        // A hidden view contributes nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // Views that are neither TextView nor ViewGroup, such as images, add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Taps a view of a row, as a user back on the read screen, and returns what it started. */
    private static Intent tap(ActivityController<ReadDataActivity> controller, int position, int viewId) {
        // Pausing and resuming mimics the user coming back to the screen before the tap.
        // getNextStartedActivity hands back the next started intent not yet taken, or null if
        // there is none.
        controller.pause().resume();
        row(controller, position).findViewById(viewId).performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void deliveredTagIsListedSavedAndRecorded() {
        // Vibration and the se checkbox are switched on so the read's sound and vibration can be
        // checked.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.setting_vibration_checkbox_key), true)
                .putBoolean(app.getString(R.string.setting_se_checkbox_key), true).commit();
        Uri sound = Uri.parse(app.getString(R.string.setting_notification_sound_uri));
        // Registers media info for the notification sound URI, so the player the screen creates
        // for it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player that is created; the test then checks the first one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        int history = historyRows();
        // A smart poster whose nested message holds a title text and a tel URI. Its row is
        // expected to show the title, then the number.
        NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null,
                new NdefMessage(NdefRecord.createTextRecord("en", "Shop"),
                        NdefRecord.createUri("tel:0311112222")).toByteArray());

        ActivityController<ReadDataActivity> screen = read(
                NdefRecord.createTextRecord("en", "Hello"),
                NdefRecord.createUri("http://example.com/"),
                NdefRecord.createUri("tel:0312345678"),
                NdefRecord.createUri("mailto:a@example.com?subject=Hi"),
                NdefRecord.createUri("sms:0901234?body=Yo"),
                poster,
                mime("text/x-vcard", VCARD));

        // Seven records give seven entries, in record order.
        assertEquals(7, list(screen).getAdapter().getCount());
        assertEquals("Hello\n", shown(row(screen, 0)));
        assertEquals("http://example.com/\n", shown(row(screen, 1)));
        assertEquals("0312345678\n", shown(row(screen, 2)));
        assertEquals("a@example.com\nHi\n\n", shown(row(screen, 3)));
        assertEquals("0901234\nYo\n", shown(row(screen, 4)));
        assertEquals("Shop\n0311112222\n", shown(row(screen, 5)));
        assertTrue(shown(row(screen, 6)).contains("Doe"));

        // The vCard entry carries the name of the file saved into the save folder.
        String card = ((TypeVCard) list(screen).getAdapter().getItem(6)).getFilename();
        assertTrue(card.endsWith(".vcf"));
        assertTrue(new File(UriUtils.getSaveFolderPath(app), card).isFile());
        // The whole message adds exactly one history row, not one per record.
        assertEquals(history + 1, historyRows());
        assertTrue(players.get(0).isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Auto-launch is off by default: nothing is started without a tap.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void tappingRowsStartsTheirActionsAndLongPressCopies() {
        ActivityController<ReadDataActivity> screen = read(
                NdefRecord.createUri("tel:0312345678"),
                NdefRecord.createUri("http://example.com/"),
                NdefRecord.createUri("mailto:a@example.com?subject=Hi"),
                NdefRecord.createUri("sms:0901234?body=Yo"),
                mime("text/x-vcard", VCARD));

        // The tel and http rows react on TextViewInfo, while the mailto, sms and vCard rows react
        // on view_content.
        Intent dial = tap(screen, 0, R.id.TextViewInfo);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());
        Intent browse = tap(screen, 1, R.id.TextViewInfo);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://example.com/", browse.getDataString());
        Intent mail = tap(screen, 2, R.id.view_content);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@example.com?subject=Hi", mail.getDataString());
        Intent sms = tap(screen, 3, R.id.view_content);
        // Without the extra package, the sms row passes the number and body as the address and
        // sms_body extras.
        assertEquals("0901234", sms.getStringExtra("address"));
        assertEquals("Yo", sms.getStringExtra("sms_body"));
        // With the other mail app installed, the recipient goes in the sent data.
        PackageInfo mailApp = new PackageInfo();
        // Once the package named here is installed, the same sms tap sends ACTION_SEND with sms:
        // data and the body as EXTRA_TEXT.
        mailApp.packageName = "com.lanretix.android.cmail";
        shadowOf(app.getPackageManager()).installPackage(mailApp);
        Intent send = tap(screen, 3, R.id.view_content);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("sms:0901234", send.getDataString());
        assertEquals("Yo", send.getStringExtra(Intent.EXTRA_TEXT));
        // The vCard intent points at the file saved during the read.
        Intent card = tap(screen, 4, R.id.view_content);
        assertEquals("text/x-vcard", card.getType());
        assertTrue(new File(card.getData().getPath()).isFile());

        // A long press opens a dialog, and its positive button puts the row text on the clipboard.
        // The main looper is idled after each step so the dialog shows and the clip is set before
        // they are read.
        row(screen, 1).findViewById(R.id.TextViewInfo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        copy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    /** The picture an image view of a row shows. */
    private static Bitmap shownImage(ActivityController<ReadDataActivity> controller, int position, int viewId) {
        // Checking visibility first makes a hidden image fail here instead of returning a drawable
        // it does not show.
        ImageView view = row(controller, position).findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void otherRecordKindsAreListedAndAct() throws IOException {
        // StandInProvider answers for the media store authority during the read. The audio entry's
        // intent later carries id 1 from it.
        Robolectric.setupContentProvider(StandInProvider.class, MediaStore.AUTHORITY);
        // Robolectric decodes no image files: it hands out this bitmap for any thumbnail.
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
        byte[] png = picture("png");
        // The poster's icon is a GIF: files saved in one read are named by the same clock here.
        NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null,
                new NdefMessage(NdefRecord.createTextRecord("en", "Shop"), NdefRecord.createUri("http://example.com/"),
                        NdefRecord.createMime("image/gif", picture("gif"))).toByteArray());
        String calendar = "BEGIN:VCALENDAR\r\nVERSION:1.0\r\nBEGIN:VEVENT\r\nSUMMARY:Meeting\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"
                + "BEGIN:VCALENDAR\r\nVERSION:1.0\r\nBEGIN:VTODO\r\nSUMMARY:Milk\r\nEND:VTODO\r\nEND:VCALENDAR\r\n";
        // Records in order: this app's application record, an external-type geo URN, a handover
        // select, Bluetooth OOB, the two-block calendar, an EPC URN, an unknown well-known type, a
        // PNG, MP3 bytes and a poster with a GIF icon.
        ActivityController<ReadDataActivity> screen = read(
                NdefRecord.createApplicationRecord(app.getPackageName()),
                new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, NdefRecord.RTD_URI, new byte[0],
                        "urn:nfc:ext:kddi.com:geo:35.6,139.7?altitude=10.0".getBytes()),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_HANDOVER_SELECT, null, new byte[] {0x12}),
                mime("application/vnd.bluetooth.ep.oob", "oob"),
                mime("text/x-vcalendar", calendar),
                NdefRecord.createUri("urn:epc:id:sgtin:1"),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, "xyz".getBytes(), null, new byte[] {1}),
                NdefRecord.createMime("image/png", png),
                mime("audio/mp3", "ID3"),
                poster);

        assertEquals(11, list(screen).getAdapter().getCount());
        // The application record for this app's own package shows the app label and the package.
        assertEquals("NFC Tag Reader\nPackage:\n " + app.getPackageName() + "\n\n", shown(row(screen, 0)));
        // Latitude and longitude come from the URN path, and altitude from its query.
        assertEquals("Latitude\n 35.6\nLongitude\n 139.7\nAltitude\n 10.0\n", shown(row(screen, 1)));
        assertEquals("Connection handover data\n", shown(row(screen, 2)));
        assertEquals("Bluetooth pairing data\n", shown(row(screen, 3)));
        assertEquals("SUMMARY\n Meeting\n", shown(row(screen, 4)));
        assertEquals("SUMMARY\n Milk\n", shown(row(screen, 5)));
        // Each calendar entry keeps its own part of the record, as the copy text and the file.
        assertFalse(((TypeData) list(screen).getAdapter().getItem(4)).getSummary().contains("Milk"));
        assertEquals("urn:epc:id:sgtin:1\n", shown(row(screen, 6)));
        assertEquals("Unknown data\n", shown(row(screen, 7)));
        File folder = new File(UriUtils.getSaveFolderPath(app));
        // An image entry's text is the saved file name, and the file holds exactly the PNG bytes
        // written into the record.
        String image = ((TypeData) list(screen).getAdapter().getItem(8)).getText();
        assertEquals(image + "\n", shown(row(screen, 8)));
        assertArrayEquals(png, Files.readAllBytes(new File(folder, image).toPath()));
        // The thumbnail shown is the stubbed bitmap, so this proves the image view was filled from
        // the media store.
        assertEquals(thumbnail, shownImage(screen, 8, R.id.ImageData));
        String sound = ((TypeData) list(screen).getAdapter().getItem(9)).getText();
        assertEquals(sound + "\n", shown(row(screen, 9)));
        assertTrue(sound.endsWith(".mp3") && new File(folder, sound).isFile());
        // The poster's icon is saved under a .gif name next to the other files.
        String icon = ((TypeSp) list(screen).getAdapter().getItem(10)).getFilename();
        assertEquals("Shop\nhttp://example.com/\n", shown(row(screen, 10)));
        assertTrue(icon.endsWith(".gif") && new File(folder, icon).isFile());
        assertEquals(thumbnail, shownImage(screen, 10, R.id.ImageIcon));

        // Tapping this app's own application record starts LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), tap(screen, 0, R.id.view_content).getComponent().getClassName());
        Intent handover = tap(screen, 2, R.id.TextViewInfo);
        // The handover row passes the message on with ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, handover.getAction());
        assertTrue(handover.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES));
        Intent event = tap(screen, 4, R.id.view_content);
        // The calendar entry opens its own saved file as text/calendar.
        assertEquals("text/calendar", event.getType());
        assertTrue(new File(event.getData().getPath()).isFile());
        assertEquals("urn:epc:id:sgtin:1", tap(screen, 6, R.id.TextViewInfo).getDataString());
        Intent view = tap(screen, 8, R.id.ImageData);
        assertEquals("image/*", view.getType());
        assertEquals(new File(folder, image).getPath(), view.getData().getPath());
        Intent play = tap(screen, 9, R.id.view_content);
        assertEquals("audio/*", play.getType());
        // The audio row plays by the media store URI with id 1, not by a file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1), play.getData());
        assertEquals(new File(folder, icon).getPath(), tap(screen, 10, R.id.ImageIcon).getData().getPath());

        // With a map app installed, the GPS row opens the position in it.
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.6,139.7"));
        // A resolvable activity for the geo: view intent is registered. checkActivities(true)
        // makes starts with no matching activity throw, so the tap below must resolve to the map.
        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "maps";
        mapApp.activityInfo.name = "maps.Map";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(map, mapApp);
        shadowOf(app).checkActivities(true);
        // With a map app present, the GPS row starts a geo: view of latitude,longitude.
        assertEquals("geo:35.6,139.7", tap(screen, 1, R.id.TextViewInfo).getDataString());
    }

    @Test
    public void nextPhoneedOnTheReadScreenReplacesTheList() {
        ActivityController<ReadDataActivity> screen = read(NdefRecord.createUri("http://example.com/"));

        // The phone pauses a singleTop screen around the new intent.
        screen.pause().newIntent(delivered(NdefRecord.createTextRecord("en", "Next"))).resume();
        // Runs the read for the new intent and delivers its result.
        finishReading();

        // The list holds only the new entry, so the earlier one is replaced rather than kept.
        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("Next\n", shown(row(screen, 0)));
    }

    @Test
    public void rotatedReadScreenKeepsItsList() throws Exception {
        ActivityController<ReadDataActivity> screen = read(NdefRecord.createUri("http://example.com/"));

        // After the rotation the screen is expected to show the same single URL entry.
        Phone.rotate(screen.get());

        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("http://example.com/\n", shown(row(screen, 0)));
    }

    @Test
    public void parametersAreFoundAfterOtherParameters() {
        // Each of these follows another parameter joined by '&'.
        ActivityController<ReadDataActivity> screen = read(
                new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "kddi.com:geo".getBytes(), new byte[0],
                        "urn:nfc:ext:kddi.com:geo:35.6,139.7?accuracy=5.0&altitude=10.0".getBytes()),
                NdefRecord.createUri("sms:0901234?via=1&body=Yo"),
                new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "kddi.com:app".getBytes(), new byte[0],
                        "urn:nfc:ext:kddi.com:app:com.example.notes/a&b?url=http%3A%2F%2Fexample.com%2F".getBytes()));

        assertEquals(3, list(screen).getAdapter().getCount());
        // Accuracy is found even though it comes first in the query, and it is listed after
        // altitude.
        assertEquals("Latitude\n 35.6\nLongitude\n 139.7\nAltitude\n 10.0\nAccuracy\n 5.0\n", shown(row(screen, 0)));
        assertEquals("0901234\nYo\n", shown(row(screen, 1)));
        // The url parameter is percent-decoded, and the '&' inside the activity name before '?'
        // stays part of the name.
        assertEquals("Not installed\nPackage:\n com.example.notes\nActivity:\n a&b\nhttp://example.com/\n",
                shown(row(screen, 2)));
    }

    @Test
    public void emptyTagShowsNoDataAndKeepsNoHistory() {
        int history = historyRows();
        // A single TNF_EMPTY record gives one entry with the empty-tag message and adds no history
        // row.
        ActivityController<ReadDataActivity> screen = read(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null));

        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals(app.getString(R.string.msg_empty_ndef) + "\n", shown(row(screen, 0)));
        assertEquals(history, historyRows());
    }

    @Test
    public void autoLaunchOpensTheFirstEntry() {
        // Turns auto-launch on before the read, so the screen acts as soon as the list is filled.
        new AppPreferences(app).setAutorunEnabled(app, true);

        ActivityController<ReadDataActivity> screen = read(
                NdefRecord.createUri("http://example.com/"), NdefRecord.createUri("tel:0312345678"));

        // Only the first entry's action starts: the http view, not the tel one.
        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/", started.getDataString());
    }

    @Test
    public void detailsMenuListsTheTagTechs() {
        ActivityController<ReadDataActivity> screen = read(NdefRecord.createUri("http://example.com/"));

        // Selects the options item with id 2, which the test expects to start DetailsActivity with
        // the tag's details.
        shadowOf(screen.get()).clickMenuItem(2);
        Intent details = shadowOf(screen.get()).getNextStartedActivity();
        DetailsActivity detailsScreen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();

        ListView rows = detailsScreen.findViewById(R.id.ListViewDetailsList);
        View techs = rows.getAdapter().getView(0, null, rows);
        // The first details row lists the tag's tech with its type and the maxsize 1024 given in
        // delivered.
        assertEquals("android.nfc.tech.Ndef\n type:org.nfcforum.ndef.type2\n maxsize:1024",
                ((TextView) techs.findViewById(R.id.TextViewInfo)).getText().toString());
        View id = rows.getAdapter().getView(1, null, rows);
        // The second row shows the tag ID and ends with a newline, unlike the tech row.
        assertEquals("ID 04:01:02:03:04:05:06\n", ((TextView) id.findViewById(R.id.TextViewInfo)).getText().toString());
    }
}
