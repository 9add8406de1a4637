/*
 * Drives the share flow end to end under Robolectric, clicking the same views a user would from
 * the launcher's Share button onward. The test then plays the NFC service through
 * ShadowBeamAdapter: it asks the registered push callback for its message, reads the URIs given to
 * setBeamPushUris and fires the push-complete callback. The outcome is judged by the newest row of
 * the history_p2p table. setUp has to run before any screen opens, because the screens see the
 * preference, the NFC feature and the adapter shadow as it sets them.
 */
package com.lanretix.nfc.tag_reader.write_push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.LauncherActivityMain;
import com.lanretix.nfc.tag_reader.Phone;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;

import standin.ShadowBeamAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBeamAdapter.class)
public class ShareByBeamTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the default adapter; its beamOn starts true, and beamPushUris keeps the last array
     * handed over so tests can compare it.
     */
    private ShadowBeamAdapter beam;

    @Before
    public void setUp() {
        new AppPreferences(app).setAccept(true);
        // Reported before the adapter lookup that follows, so that lookup sees a device with NFC.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        beam = Shadow.extract(NfcAdapter.getDefaultAdapter(app));
    }

    /** Main screen Share, then the type list, as the user taps them. */
    private SelectTypeActivity openShareTypes() {
        // setupActivity takes the launcher through create, start and resume, so its Share button
        // is laid out and clickable.
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);
        main.findViewById(R.id.ButtonMainShare).performClick();
        // The click only records the started Intent; building SelectTypeActivity from that Intent
        // is what opens the type list with the extras Share put in it.
        return Robolectric.buildActivity(SelectTypeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Type and title of the newest share row (earlier tests' rows stay in DBHelper's DB). */
    private String newestShareRow() {
        // The highest _id is the latest insert, so rows left by other tests do not matter.
        try (Cursor cur = DBHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select type, title from history_p2p order by _id desc limit 1", null)) {
            // On an empty table moveToFirst returns false and the reads below fail, so a share
            // must have been recorded first.
            cur.moveToFirst();
            // Joins type and title with a space, e.g. type 3 and title URL give "3 URL".
            return cur.getInt(0) + " " + cur.getString(1);
        }
    }

    @Test
    public void sharedUrlIsHandedToBeamAndRecordedWhenPushed() {
        SelectTypeActivity types = openShareTypes();
        types.findViewById(R.id.ButtonURL).performClick();
        SetURLActivity editor = Phone.next(types, SetURLActivity.class);
        ((EditText) editor.findViewById(R.id.EditTextUrl)).setText("http://example.com/beam");
        editor.findViewById(R.id.ButtonNext).performClick();
        Phone.next(editor, P2PPushActivity.class);

        // Called as the NFC service would when a peer comes near, with no NfcEvent; the first
        // record's URI must give back exactly the typed text.
        NdefMessage message = beam.getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals("http://example.com/beam", message.getRecords()[0].toUri().toString());

        // The history row checked next is expected only after this completion callback has run.
        beam.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        assertEquals("3 URL", newestShareRow());
    }

    /** A picture in the phone's media store, one byte over the limit, with a thumbnail. */
    public static String pictureOverTheLimit(Application app) throws Exception {
        // Inserts a media row, reads back the _data path it was given and writes the file there,
        // so the picture has a real size on disk.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "big.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        String path;
        try (Cursor cur = app.getContentResolver().query(row, null, null, null, null)) {
            cur.moveToFirst();
            path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        // The row holds only a path, so the folders and the file must be made here for the size to
        // be seen.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // One byte over select_max_filesize: were that string 100, the file would hold 101
            // zero bytes.
            out.write(new byte[Integer.parseInt(app.getString(R.string.select_max_filesize)) + 1]);
        }
        // Thumbnail lookups get this 1x1 bitmap rather than nothing.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
        return path;
    }

    @Test
    public void imageOverTheSizeLimitIsPushedAsAFile() throws Exception {
        String path = pictureOverTheLimit(app);
        SelectTypeActivity types = openShareTypes();
        types.findViewById(R.id.ButtonImage).performClick();
        SetImageActivity editor = Phone.next(types, SetImageActivity.class);
        editor.findViewById(R.id.ButtonDeviceIcon).performClick();
        // The picker is never run; receiveResult returns RESULT_OK with the path under
        // key_picture, as if the user had chosen the file.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(app.getString(R.string.key_picture), path));
        editor.findViewById(R.id.ButtonNext).performClick();
        Phone.next(editor, UriPushActivity.class);

        // Over the limit, the picture reaches the adapter as one file URI through setBeamPushUris
        // rather than as an NDEF message.
        assertArrayEquals(new Uri[] { Uri.fromFile(new File(path)) }, beam.beamPushUris);
        beam.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        assertEquals("-7 Image", newestShareRow());
    }

    @Test
    public void shareAsksToTurnBeamOnWhenItIsOff() {
        // Turning the shadow's switch off makes isNdefPushEnabled answer false before the type
        // list opens.
        beam.beamOn = false;
        openShareTypes();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_please_beam_setting_on),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }
}
