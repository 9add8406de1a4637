/*
 * Drives the history screens end to end. Tags are read through Phone.route into their read
 * screens, and the main screen's History buttons open the read, write and share lists. A read row
 * is reopened, written to a blank tag and shared by Beam, and the older write and share rows then
 * reopen their screens with the message they held. Further tests cover the FeliCa pages of a read
 * row, a file share row, deleting checked read rows together with their saved files, and the
 * oldest read being evicted at MAX_HISTORY. setUp empties all four tables before each test.
 */
package com.lanretix.nfc.tag_reader.history;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.LauncherActivityMain;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.Phone;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil.SerializableUri;
import com.lanretix.nfc.tag_reader.read.FeliCaDataActivity;
import com.lanretix.nfc.tag_reader.read.ReadDataActivity;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.write_push.ConfirmActivity;
import com.lanretix.nfc.tag_reader.write_push.P2PPushActivity;
import com.lanretix.nfc.tag_reader.write_push.SelectTypeActivity;
import com.lanretix.nfc.tag_reader.write_push.SetImageActivity;
import com.lanretix.nfc.tag_reader.write_push.ShareByBeamTest;
import com.lanretix.nfc.tag_reader.write_push.UriPushActivity;
import com.lanretix.nfc.tag_reader.write_push.WritePushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ShadowBeamAdapter;
import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBeamAdapter.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new AppPreferences(app).setAccept(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.setting_layout_orientation_list_key), "1").commit();
        // NFC is reported present so that NfcAdapter.getDefaultAdapter returns an adapter for
        // ShadowBeamAdapter to extract.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Async tasks run inline, so each read, write and share saves its row before the next
        // step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The database helper outlives each test's application, so every test starts from empty
        // tables.
        for (DBHelper.TBL_TYPE table : asList(DBHelper.TBL_TYPE.READ, DBHelper.TBL_TYPE.READ_DATA,
                DBHelper.TBL_TYPE.WRITE, DBHelper.TBL_TYPE.P2P)) {
            DBHelper.getInstance(app).recreateTable(table);
        }
    }

    private ShadowBeamAdapter beam() {
        // Shadow.extract gives the ShadowBeamAdapter set in @Config for the default adapter, where
        // the push callbacks and URIs the app set can be read back.
        return Shadow.extract(NfcAdapter.getDefaultAdapter(app));
    }

    /** The tag touched on the phone, followed through the app's routing to its read screen. */
    private static void touch(Intent discovered, Class<? extends Activity> screen) {
        // Building with setup() and then idling runs the read and its save before the test goes
        // on.
        Robolectric.buildActivity(screen, Phone.route(discovered)).setup();
        shadowOf(getMainLooper()).idle();
    }

    private static void read(NdefMessage message) {
        // The intent carries the message in EXTRA_NDEF_MESSAGES as well as in the tag, as an
        // NDEF-discovered intent does.
        touch(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, StandInTag.ndef(message, 1024).tag())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message }), ReadDataActivity.class);
    }

    private static NdefMessage text(String text) {
        // One English text record, shown in the history rows with the title Text.
        return new NdefMessage(NdefRecord.createTextRecord("en", text));
    }

    /** Opens the screen the activity started last, as the phone would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Same as Phone.next, plus an idle so work the new screen posted during setup has run.
        T screen = Phone.next(from, type);
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** Main screen History, then the read (0), write (1) or share (2) list. */
    private static HistoryListActivity history(int list) {
        // A new main screen is built on each call, so the list shown reflects the tables at that
        // moment. Any index other than 0, 1 or 2 throws ArrayIndexOutOfBoundsException.
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);
        main.findViewById(R.id.ButtonMainHistory).performClick();
        HistorySelectActivity select = next(main, HistorySelectActivity.class);
        select.findViewById(new int[] { R.id.ButtonHistoryRead, R.id.ButtonHistoryWrite,
                R.id.ButtonHistoryP2P }[list]).performClick();
        return next(select, HistoryListActivity.class);
    }

    /** Each shown row as its title and content. */
    private static List<String> rows(Activity screen) {
        // The adapter builds each row view on its own, so rows that would scroll off screen are
        // still read.
        ListView list = screen.findViewById(R.id.history_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.history_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.history_content)).getText());
        }
        return rows;
    }

    private static void tap(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.history_list);
        // performItemClick goes through the list's click listener with the row view, position and
        // id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /** Waits for the clock's next second: a row keeps its time only to the second. */
    private static void nextSecond() throws InterruptedException {
        // Polls every 20 ms until the timestamp text changes, so a read that follows gets a later
        // time than the previous one and the newest-first order is fixed.
        String now = HistoryUtil.currentTimestamp();
        while (now.equals(HistoryUtil.currentTimestamp())) {
            Thread.sleep(20);
        }
    }

    /**
     * Opens the newest read row, checks its records, then writes it to a blank tag and shares it
     * by Beam from the row's menu.
     */
    private void writeAndShareNewestReadAgain(NdefMessage message, String... records) throws Exception {
        // Row 0 is the newest read, because each list shows its newest row first.
        HistoryListActivity reads = history(0);
        tap(reads, 0);
        ActivityController<HistoryReadDetailsActivity> details = Robolectric.buildActivity(
                HistoryReadDetailsActivity.class, shadowOf(reads).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();
        ListView list = details.get().findViewById(R.id.ListViewInfo);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is a TypeData, and its display text is what the details list shows for one
            // record.
            shown.add(((TypeData) list.getAdapter().getItem(i)).getDisplayText());
        }
        assertEquals(asList(records), shown);
        // The rotation must keep every record in the list.
        Phone.rotate(details.get());
        assertEquals(records.length, ((ListView) details.get().findViewById(R.id.ListViewInfo)).getAdapter().getCount());

        // The screen started next shows that menu item 5 opens the write screen; item 6 further
        // down opens the Beam push screen in the same way.
        shadowOf(details.get()).clickMenuItem(5);
        WritePushActivity write = next(details.get(), WritePushActivity.class);
        // ReaderState holds the composer the write screen uses, and its message must equal the one
        // that was read.
        assertEquals(message, ReaderState.getComposer().buildMessage());
        StandInTag tag = StandInTag.blank(1024);
        // The write screen's dispatch intent is filled in as the phone would fill it, with a
        // tag-discovered action and the blank tag, and opens ConfirmActivity.
        Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(write)).getIntent()).getSavedIntent();
        dispatch.setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag());
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, dispatch).setup().get();
        confirm.findViewById(R.id.ButtonWrite).performClick();
        shadowOf(getMainLooper()).idle();
        // tag.message holds what the write put on the blank tag, which must be the read message.
        assertEquals(message, tag.message);

        // Pausing and resuming the details screen stands for coming back from the write screens
        // before its menu is used again.
        details.pause().resume();
        shadowOf(details.get()).clickMenuItem(6);
        next(details.get(), P2PPushActivity.class);
        // createNdefMessage(null) asks the callback the app registered for the message it would
        // push.
        assertEquals(message, beam().getNdefPushMessageCallback().createNdefMessage(null));
        // The completion callback is then called as a finished Beam push would call it.
        beam().getOnNdefPushCompleteCallback().onNdefPushComplete(null);
    }

    @Test
    public void readRowsAreShownWrittenAndSharedAgainAndEachListShowsNewestFirst() throws Exception {
        NdefMessage first = text("first");
        NdefMessage second = new NdefMessage(NdefRecord.createTextRecord("en", "second"),
                NdefRecord.createUri("http://example.com/"));
        read(first);
        writeAndShareNewestReadAgain(first, "first");
        // Without the wait the two reads could share a timestamp, and newest-first order between
        // them would not be fixed.
        nextSecond();
        read(second);
        writeAndShareNewestReadAgain(second, "second", "http://example.com/");

        // Each list has one row per message: the read, its rewrite and its share. A row shows only
        // the first record, so the URI of the second message does not appear.
        assertEquals(asList("Text: second", "Text: first"), rows(history(0)));
        assertEquals(asList("Text: second", "Text: first"), rows(history(1)));
        assertEquals(asList("Text: second", "Text: first"), rows(history(2)));

        // The older write and share rows reopen their screens with the message they held.
        HistoryListActivity writes = history(1);
        // Row 1 is the older one, holding the first message.
        tap(writes, 1);
        next(writes, WritePushActivity.class);
        assertEquals(first, ReaderState.getComposer().buildMessage());
        HistoryListActivity shares = history(2);
        tap(shares, 1);
        next(shares, P2PPushActivity.class);
        assertEquals(first, beam().getNdefPushMessageCallback().createNdefMessage(null));
    }

    private static byte[] block(int... bytes) {
        // Same helper as in the FeliCa read test: the given bytes first, zeros up to 16.
        byte[] block = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            block[i] = (byte) bytes[i];
        }
        return block;
    }

    @Test
    public void feliCaRowShowsItsCardPages() throws Exception {
        // One record for each of the two cards, so each page the history shows has one row.
        touch(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                StandInTag.felica(new byte[8]).system(0x0003).system(0xFE00)
                        .service(0x090F, block(0, 1, 0, 0, 0x30, 0x6F, 0, 0, 0, 0, 0xD2, 0x04))
                        .service(0x170F, block(0x20, 0, 0, 1, 0x45, 0x1A, 0xAF, 0xC8, 0, 0, 0x01, 0xF4, 0, 0, 0x11, 0x94))
                        .tag()), FeliCaDataActivity.class);

        HistoryListActivity reads = history(0);
        // The read row names the first card in its title and shows the Suica amount as the
        // balance; the double space is part of the expected text.
        assertEquals(asList("FeliCa(Suica): Balance  ¥1,234"), rows(reads));
        tap(reads, 0);
        HistoryFelicaDetailsActivity pages = next(reads, HistoryFelicaDetailsActivity.class);
        TextView title = pages.findViewById(R.id.TextViewTitle);
        ListView list = pages.findViewById(R.id.ListViewFelica);
        assertEquals("Suica", title.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Next moves from the Suica page to the Edy page, each with its one record.
        pages.findViewById(R.id.ButtonNext).performClick();
        assertEquals("Edy", title.getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        // Turned, the new layout shows the same page, and Prev still pages back.
        Phone.rotate(pages);
        // The title view is looked up again because the rotation sets a new layout with new views.
        title = pages.findViewById(R.id.TextViewTitle);
        assertEquals("Edy", title.getText().toString());
        assertEquals(1, ((ListView) pages.findViewById(R.id.ListViewFelica)).getAdapter().getCount());
        pages.findViewById(R.id.ButtonPrev).performClick();
        assertEquals("Suica", title.getText().toString());
    }

    @Test
    public void fileShareRowReopensTheFilePush() throws Exception {
        // Over the size limit, so it is pushed as a file.
        String path = ShareByBeamTest.pictureOverTheLimit(app);
        // The share starts from the main screen's Share button, so the screens run in share mode.
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);
        main.findViewById(R.id.ButtonMainShare).performClick();
        SelectTypeActivity types = next(main, SelectTypeActivity.class);
        types.findViewById(R.id.ButtonImage).performClick();
        SetImageActivity editor = next(types, SetImageActivity.class);
        editor.findViewById(R.id.ButtonDeviceIcon).performClick();
        // receiveResult answers the picture request with the file path under the key_picture
        // extra, as the picker would.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(app.getString(R.string.key_picture), path));
        editor.findViewById(R.id.ButtonNext).performClick();
        next(editor, UriPushActivity.class);
        // The completed push is what the share list is checked against below.
        beam().getOnNdefPushCompleteCallback().onNdefPushComplete(null);
        // Clearing beamPushUris here means the last assert passes only if reopening the row sets
        // the URIs again.
        beam().beamPushUris = null;

        HistoryListActivity shares = history(2);
        // The share row shows the image type and only the file's name, not its path.
        assertEquals(asList("Image: " + new File(path).getName()), rows(shares));
        tap(shares, 0);
        next(shares, UriPushActivity.class);
        assertArrayEquals(new Uri[] { Uri.fromFile(new File(path)) }, beam().beamPushUris);
        // A pushed URI keeps its query when stored.
        Uri withQuery = Uri.parse("content://media/external/file/5?size=1");
        assertEquals(withQuery, new SerializableUri(withQuery).toUri());
    }

    /** A tag holding these vCards in one record: its read saves one file per card. */
    private static NdefMessage vCards(String... names) {
        // Each card ends in CRLF and all of them go into one MIME record as UTF-8 bytes.
        StringBuilder cards = new StringBuilder();
        for (String name : names) {
            cards.append("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:").append(name).append("\r\nEND:VCARD\r\n");
        }
        return new NdefMessage(NdefRecord.createMime("text/x-vcard", cards.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private List<String> savedFiles() {
        // The names are copied into an ArrayList so callers can call removeAll on the result.
        return new ArrayList<>(asList(new File(UriUtils.getSaveFolderPath(app)).list()));
    }

    /** The read list's Delete menu: the delete screen over the same rows. */
    private static HistoryDeleteActivity deleteScreen() {
        // The delete screen is reached from the read list, so it shows the same read rows.
        HistoryListActivity reads = history(0);
        shadowOf(reads).clickMenuItem(Menu.FIRST + 3);
        return next(reads, HistoryDeleteActivity.class);
    }

    private static int position(Activity screen, String shown) {
        // Finds the first row that contains the text, so tests can tap by content whatever the
        // order; if no row has it, the test fails and prints the rows.
        List<String> rows = rows(screen);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(shown)) {
                return i;
            }
        }
        throw new AssertionError(shown + " not in " + rows);
    }

    private static void deleteConfirmed(HistoryDeleteActivity delete) {
        // Delete opens a confirm dialog, and only its positive button deletes; the screen must
        // finish afterwards.
        delete.findViewById(R.id.history_delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(delete.isFinishing());
    }

    @Test
    public void twoCheckedReadRowsAreDeletedWithTheirFiles() throws Exception {
        read(vCards("Ann", "Bob"));
        // The file names are compared as before and after lists: removing what the first read
        // saved leaves only what the Cy read saved.
        List<String> annAndBob = savedFiles();
        read(vCards("Cy"));
        List<String> cy = savedFiles();
        cy.removeAll(annAndBob);
        read(text("note"));

        HistoryDeleteActivity delete = deleteScreen();
        // The rotation comes before the taps, so the rows are checked on the rotated layout.
        Phone.rotate(delete);
        // Tapping a row on this screen checks it; the rows are found by content because the newest
        // come first.
        tap(delete, position(delete, "Ann"));
        tap(delete, position(delete, "note"));
        deleteConfirmed(delete);

        List<String> left = rows(history(0));
        assertEquals(1, left.size());
        assertTrue(left.get(0), left.get(0).contains("Cy"));
        // Only Cy's file remains: deleting the Ann and Bob row removed both its files, and the
        // note read saved none, since the list equals the one taken before it.
        assertEquals(cy, savedFiles());
    }

    @Test
    public void checkAllDeletesEveryRowAndClearAllUnchecksThem() {
        read(vCards("Ann"));
        read(text("note"));

        HistoryDeleteActivity delete = deleteScreen();
        delete.findViewById(R.id.history_chk_all_button).performClick();
        // Check All followed by Clear All must leave no row checked.
        delete.findViewById(R.id.history_clr_all_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The newest dialog is kept, so the next assert can tell that Delete opened no new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.history_delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        // Nothing is checked, so nothing is asked.
        assertSame(shown, ShadowDialog.getLatestDialog());

        delete.findViewById(R.id.history_chk_all_button).performClick();
        // Check All again checks both rows, so the confirmed delete empties the list and the save
        // folder.
        shadowOf(getMainLooper()).idle();
        deleteConfirmed(delete);

        assertEquals(asList(), rows(history(0)));
        assertEquals(asList(), savedFiles());
    }

    @Test
    public void twentyFirstReadEvictsTheOldestRowWithItsFiles() {
        read(vCards("Ann", "Bob"));
        // The vCard read saves two files, then MAX_HISTORY - 1 text reads fill the read table to
        // exactly MAX_HISTORY rows.
        for (int i = 1; i < DBHelper.MAX_HISTORY; i++) {
            read(text("note " + i));
        }
        List<String> annAndBob = savedFiles();
        // Text reads save no files, so only Ann's and Bob's are present.
        assertEquals(2, annAndBob.size());

        // This read is one over the limit, so the oldest row, the Ann and Bob one, must go.
        read(vCards("Cy"));

        List<String> reads = rows(history(0));
        assertEquals(DBHelper.MAX_HISTORY, reads.size());
        assertFalse(reads.toString(), reads.toString().contains("Ann"));
        List<String> left = savedFiles();
        assertEquals(1, left.size());
        // The one file left is Cy's: the evicted row's two files were removed along with it.
        assertFalse(annAndBob.contains(left.get(0)));
    }
}
