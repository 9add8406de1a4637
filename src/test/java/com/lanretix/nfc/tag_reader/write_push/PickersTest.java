/*
 * Checks that each editor's device button opens a picker list filled from a content provider, and
 * that the picked row reaches the composed tag message. Rows are put into StandInProvider tables
 * registered under the real authorities. The pick helper follows the Android lifecycle: it pauses
 * the editor, turns the picker while its load is held, taps a row once loaded, and returns the
 * result before resuming. The vCard and vCalendar editors are checked for their own limits: at
 * most ten contacts, and events from one time zone only.
 */
package com.lanretix.nfc.tag_reader.write_push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.provider.Browser;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.util.AppPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInProvider;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new AppPreferences(app).setAccept(true);
        // List loads and thumbnails run at once; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Arguments alternate between a column name and its value. Every value is stored as its
     * String.valueOf text, so numbers go in as strings.
     */
    private void insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }

    /**
     * Opens the picker the editor started (it must be pickerClass), turns the phone while its list
     * loads, taps the row at position once the list has loaded, and hands the picker's result back
     * to the editor as Android would.
     */
    private static void pick(ActivityController<?> editor, Class<? extends Activity> pickerClass,
            int listId, int position) throws Exception {
        // The editor must have started the picker for a result. Otherwise there is no request to
        // take here.
        ShadowActivity.IntentForResult request = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(pickerClass.getName(), request.intent.getComponent().getClassName());
        // The editor is paused while the picker is in front and resumed only after the result is
        // delivered, as on a device.
        editor.pause();
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        Activity picker = Robolectric.buildActivity(pickerClass, request.intent).setup().get();
        // Counts the dialogs shown so far, so any spinner a second load opened would show up as a
        // larger count.
        int spinners = ShadowDialog.getShownDialogs().size();
        com.lanretix.nfc.tag_reader.Phone.rotate(picker);
        // The running load fills the new list; no second load (with its own spinner) starts.
        assertEquals(spinners, ShadowDialog.getShownDialogs().size());
        loads.runAll();
        // Back to running at once, as set up, for the thumbnails the list starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(getMainLooper()).idle();
        // Taps the row. The picker then sets its result code and intent, which are handed back
        // below.
        shadowOf((ListView) picker.findViewById(listId)).performItemClick(position);
        shadowOf(editor.get()).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        editor.resume();
    }

    /** Presses Next and checks that the write screen opens. */
    private static void next(Activity editor) {
        editor.findViewById(R.id.ButtonNext).performClick();
        // Here Next is checked to start the write screen for a result.
        assertEquals(WritePushActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void urlEditorTakesABookmark() throws Exception {
        Robolectric.setupContentProvider(StandInProvider.class, Browser.BOOKMARKS_URI.getAuthority());
        insert(Browser.BOOKMARKS_URI, "title", "Old", "url", "http://old.example/", "date", 1);
        // The newer bookmark, with the larger date, is the one at position 0, so the list is not
        // in insertion order.
        insert(Browser.BOOKMARKS_URI, "title", "New", "url", "http://new.example/", "date", 2);
        ActivityController<SetURLActivity> editor = Robolectric.buildActivity(SetURLActivity.class).setup();

        editor.get().findViewById(R.id.ButtonDeviceUrl).performClick();
        pick(editor, UrlListActivity.class, R.id.ListViewBookmark, 0);
        next(editor.get());

        assertEquals(Uri.parse("http://new.example/"),
                ReaderState.getComposer().buildMessage().getRecords()[0].toUri());
    }

    @Test
    public void telEditorTakesAContactNumber() throws Exception {
        // Gives the device a number of its own, so it takes row 0 and the contact's number takes
        // row 1.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("0300000000");
        Robolectric.setupContentProvider(StandInProvider.class, ContactsContract.AUTHORITY);
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 7, "display_name", "Ann", "lookup", "k7");
        // The phone row is tied to the contact through contact_id, which matches the contact's
        // _id.
        insert(Phone.CONTENT_URI, "contact_id", 7, "data1", "0311112222");
        ActivityController<SetTELActivity> editor = Robolectric.buildActivity(SetTELActivity.class).setup();

        editor.get().findViewById(R.id.ButtonDeviceTelNo).performClick();
        // The device's own number comes first, then each contact's numbers.
        pick(editor, TelListActivity.class, R.id.ListViewTel, 1);
        next(editor.get());

        assertEquals(Uri.parse("tel:0311112222"),
                ReaderState.getComposer().buildMessage().getRecords()[0].toUri());
    }

    @Test
    public void mailEditorTakesAContactAddress() throws Exception {
        Robolectric.setupContentProvider(StandInProvider.class, ContactsContract.AUTHORITY);
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 3, "display_name", "Ann", "lookup", "k3");
        insert(Email.CONTENT_URI, "contact_id", 3, "data1", "ann@example.com");
        ActivityController<SetMailActivity> editor = Robolectric.buildActivity(SetMailActivity.class).setup();

        editor.get().findViewById(R.id.ButtonDeviceMailAddressTo).performClick();
        pick(editor, MailListActivity.class, R.id.ListViewMail, 0);
        ((EditText) editor.get().findViewById(R.id.EditTextSubject)).setText("Hi");
        next(editor.get());

        // Cc and body were left empty, so only the subject parameter appears.
        assertEquals(Uri.parse("mailto:ann@example.com?subject=Hi"),
                ReaderState.getComposer().buildMessage().getRecords()[0].toUri());
    }

    @Test
    public void imageEditorTakesAPictureFromTheMediaStore() throws Exception {
        // Writes a real 8 by 8 PNG file, so the composed payload can be compared with the file's
        // bytes. The MediaStore row points to it through _data.
        File png = new File(app.getExternalFilesDir(null), "dot.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Robolectric.setupContentProvider(StandInProvider.class, MediaStore.AUTHORITY);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", png.getPath());
        // Robolectric decodes no image files: it hands out this bitmap for any thumbnail.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ActivityController<SetImageActivity> editor = Robolectric.buildActivity(SetImageActivity.class).setup();

        editor.get().findViewById(R.id.ButtonDeviceIcon).performClick();
        pick(editor, PictureListActivity.class, R.id.ListViewImage, 0);
        // The editor shows only the last part of the file's path.
        assertEquals("dot.png", ((TextView) editor.get().findViewById(R.id.TextViewFileName)).getText().toString());
        next(editor.get());

        NdefRecord record = ReaderState.getComposer().buildMessage().getRecords()[0];
        assertEquals("image/png", record.toMimeType());
        assertArrayEquals(Files.readAllBytes(png.toPath()), record.getPayload());
    }

    /** Taps the check box of each listed row, in order. */
    private static void check(ListView list, int... rows) {
        // getChildAt only reaches rows that are laid out. This is why the vCard test runs on a
        // tall h1200dp screen, where all eleven rows fit.
        for (int row : rows) {
            list.getChildAt(row).findViewById(R.id.CheckBoxItem).performClick();
        }
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void vCardEditorExportsUpToTenCheckedContacts() {
        Robolectric.setupContentProvider(StandInProvider.class, ContactsContract.AUTHORITY);
        // Ids 10 down to 0 get names C20 down to C10, so sorting by name puts id 0, "C10", first.
        // That contact is the only one given a phone number.
        for (int i = 10; i >= 0; i--) {
            insert(ContactsContract.Contacts.CONTENT_URI, "_id", i, "display_name", "C" + (10 + i), "lookup", "k" + i);
        }
        insert(Phone.CONTENT_URI, "contact_id", 0, "data1", "0311112222");
        ActivityController<SetVCardActivity> controller =
                Robolectric.buildActivity(SetVCardActivity.class).setup();
        SetVCardActivity editor = controller.get();
        shadowOf(getMainLooper()).idle();
        ListView contacts = editor.findViewById(R.id.ListViewContacts);

        // A tapped row shows its contact's vCard.
        shadowOf(contacts).performItemClick(0);
        VObjectDetailsActivity details = Robolectric.buildActivity(VObjectDetailsActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.TextViewDetails)).getText().toString()
                .contains("FN:C10\r\nTEL:0311112222"));
        // Pausing and resuming stands in for coming back from the details screen before checking
        // rows.
        controller.pause().resume();

        // Rows are sorted by name; the eleventh check is undone.
        check(contacts, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // Checking the eleventh row, "C20", shows the over-limit toast and leaves it unchecked.
        // That is why C19 is in the export but C20 is not.
        assertEquals(app.getString(R.string.msg_selectnum_over), ShadowToast.getTextOfLatestToast());
        next(editor);

        NdefRecord record = ReaderState.getComposer().buildMessage().getRecords()[0];
        String cards = new String(record.getPayload(), StandardCharsets.UTF_8);
        assertEquals("text/x-vcard", record.toMimeType());
        // Each contact is exported as a 2.1 vCard. The card for C10 carries N, FN and its number,
        // and all the cards share one text/x-vcard record.
        assertTrue(cards.startsWith("BEGIN:VCARD\r\nVERSION:2.1\r\nN:C10\r\nFN:C10\r\nTEL:0311112222\r\nEND:VCARD"));
        assertTrue(cards.contains("FN:C19"));
        assertFalse(cards.contains("FN:C20"));
    }

    @Test
    public void vCalendarEditorExportsCheckedEventsOfOneTimeZone() {
        Robolectric.setupContentProvider(StandInProvider.class, CalendarContract.AUTHORITY);
        Uri events = Uri.parse("content://com.android.calendar/events");
        // Start times are in milliseconds: 86400000 is one day. So Meeting starts on day 1, Call
        // on day 2 and Lunch on day 3 after the epoch.
        insert(events, "title", "Lunch", "dtstart", 3 * 86400000L, "allDay", 0, "eventTimezone", "Asia/Tokyo");
        insert(events, "title", "Meeting", "dtstart", 86400000L, "allDay", 0, "eventTimezone", "Asia/Tokyo");
        insert(events, "title", "Call", "dtstart", 2 * 86400000L, "allDay", 0, "eventTimezone", "Europe/Paris");
        SetVCalendarActivity editor = Robolectric.setupActivity(SetVCalendarActivity.class);
        shadowOf(getMainLooper()).idle();

        // Rows are sorted by start: Meeting, Call (another zone, undone), Lunch.
        check((ListView) editor.findViewById(R.id.ListViewEvents), 0, 1, 2);
        // Meeting is checked first, in Tokyo. Call is in Paris, so checking it shows the
        // other-time-zone toast and it stays unchecked. Lunch, in Tokyo again, is kept.
        assertEquals(app.getString(R.string.msg_select_othertimezone), ShadowToast.getTextOfLatestToast());
        next(editor);

        String calendar = new String(ReaderState.getComposer().buildMessage().getRecords()[0].getPayload(),
                StandardCharsets.UTF_8);
        assertTrue(calendar.contains("X-WR-TIMEZONE:Asia/Tokyo\r\n"));
        // The start of 86400000 ms, one day after the epoch, is written in UTC as
        // 19700102T000000Z.
        assertTrue(calendar.contains("SUMMARY:Meeting\r\nDTSTART:19700102T000000Z\r\n"));
        assertTrue(calendar.contains("SUMMARY:Lunch"));
        assertFalse(calendar.contains("Call"));
    }

    @Test
    public void vCalendarEditorWithoutACalendarSaysThereAreNoEvents() {
        // No calendar provider is registered in this test, so the editor shows its no-events view.
        SetVCalendarActivity editor = Robolectric.setupActivity(SetVCalendarActivity.class);
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, editor.findViewById(R.id.NoEvents).getVisibility());
    }
}
