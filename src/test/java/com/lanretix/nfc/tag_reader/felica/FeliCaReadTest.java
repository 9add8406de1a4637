/*
 * Reads FeliCa cards built with StandInTag through the app's own routing into FeliCaDataActivity,
 * then checks the pages shown and what is saved. A card with Suica and Edy services gets one page
 * for each card, with Prev and Next paging that survives a rotation, and one read row with four
 * data rows. FelicaHistoryReader is also called on its own for nanaco and WAON blocks to check the
 * order of their records and the fields it reads. A card whose reads all fail shows the no-data
 * view and saves nothing, and FeliCaReadResponse refuses a reply that is too short.
 */
package com.lanretix.nfc.tag_reader.felica;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.Phone;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.RawHistory;
import com.lanretix.nfc.tag_reader.read.FeliCaDataActivity;
import com.lanretix.nfc.tag_reader.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class FeliCaReadTest {
    private static final byte[] IDM = {1, 2, 3, 4, 5, 6, 7, 8};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void acceptTermsAndFixOrientation() {
        new AppPreferences(app).setAccept(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.setting_layout_orientation_list_key), "1").commit();
        // Async tasks run inline, so the card read and its save are done by the time setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The database helper outlives each test's application, so every test starts from an
        // empty read history.
        DBHelper.getInstance(app).recreateTable(DBHelper.TBL_TYPE.READ);
        // Both the read rows and their data rows are emptied, so the counts asserted later hold
        // only this test's rows.
        DBHelper.getInstance(app).recreateTable(DBHelper.TBL_TYPE.READ_DATA);
    }

    private static byte[] block(int... bytes) {
        // Bytes not given stay zero, so the 16-byte block holds the given values first and zeros
        // after them.
        byte[] block = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            block[i] = (byte) bytes[i];
        }
        return block;
    }

    /** Delivers the tag as the phone does and follows the app's screens to the FeliCa page. */
    private static FeliCaDataActivity touch(Tag tag) {
        // Only the tag extra is set; no NDEF messages come with a tech-discovered intent.
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // Phone.route passes the intent through NdefAllActivity and NdefAllActivityMain; the
        // assert then checks that the router picked the FeliCa screen.
        Intent read = Phone.route(discovered);
        assertEquals(FeliCaDataActivity.class.getName(), read.getComponent().getClassName());
        FeliCaDataActivity screen = Robolectric.buildActivity(FeliCaDataActivity.class, read).setup().get();
        // Idling after setup lets the screen show the pages the read produced before any view is
        // checked.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** The shown rows, each as its visible texts. */
    private static List<String> rows(Activity screen) {
        // A row's visible children are joined with single spaces, and hidden ones are left out.
        // That is why Suica rows show one amount and Edy rows show two. Every child is cast to
        // TextView.
        ListView list = screen.findViewById(R.id.ListViewFelica);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    text.append(j == 0 ? "" : " ").append(((TextView) row.getChildAt(j)).getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.TextViewTitle)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        // This checks only the view's own visibility, not whether its parents are visible.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void suicaAndEdyCardShowsOnePagePerCardAndIsSaved() throws Exception {
        // Suica: type at byte 1, date packed in bytes 4-5, value little-endian in bytes 10-11.
        // Edy: type at byte 0, days and seconds since 2000 in bytes 4-7, then two 4-byte values.
        Tag tag = StandInTag.felica(IDM).system(0x0003).system(0xFE00)
                .service(0x090F, block(0, 1, 0, 0, 0x30, 0x6F, 0, 0, 0, 0, 0xD2, 0x04),
                        block(0, 2, 0, 0, 0x30, 0x6A, 0, 0, 0, 0, 0xB8, 0x0B))
                .service(0x170F, block(0x20, 0, 0, 1, 0x45, 0x1A, 0xAF, 0xC8, 0, 0, 0x01, 0xF4, 0, 0, 0x11, 0x94),
                        block(0x02, 0, 0, 2, 0x45, 0x16, 0x7F, 0xBC, 0, 0, 0x0F, 0xA0, 0, 0, 0x13, 0x88))
                .tag();

        FeliCaDataActivity screen = touch(tag);

        assertEquals("Suica", title(screen));
        assertEquals(asList("No.1 2024/03/15 Fare ¥1,234", "No.2 2024/03/10 Charge ¥3,000"), rows(screen));
        // The first page has no Prev and, after one Next, the page has no Next, so the two cards
        // give exactly two pages.
        assertFalse(shown(screen, R.id.ButtonPrev));
        screen.findViewById(R.id.ButtonNext).performClick();
        assertEquals("Edy", title(screen));
        assertEquals(asList("No.1 2024/03/20 12:30 Payment ¥500 ¥4,500",
                "No.2 2024/03/18 09:05 Charge ¥4,000 ¥5,000"), rows(screen));
        assertFalse(shown(screen, R.id.ButtonNext));
        // Turned, the new layout shows the same page of the card just read.
        Phone.rotate(screen);
        // The rotation must not go back to the first card: the Edy page and its two rows stay.
        assertEquals("Edy", title(screen));
        assertEquals(2, rows(screen).size());
        assertFalse(shown(screen, R.id.ButtonNext));
        screen.findViewById(R.id.ButtonPrev).performClick();
        assertEquals("Suica", title(screen));

        // queryRead(null) returns every read row. One row for the whole card means both cards go
        // into a single history entry, titled Suica, whose content is the amount the first Suica
        // row shows.
        RawHistory[] saved = DBHelper.getInstance(app).queryRead(null);
        assertEquals(1, saved.length);
        assertEquals(100, saved[0].type);
        assertEquals("Suica", saved[0].title);
        assertEquals("¥1,234", saved[0].content);
        // Four data rows are saved under the read row's id, the same count as the records shown
        // over both pages.
        assertEquals(4, DBHelper.getInstance(app).queryReadDataWhere("key_id = " + saved[0].id).length);
    }

    @Test
    public void nanacoAndWaonBlocksAreReadAndWaonComesNewestFirst() {
        // nanaco: type at byte 0, two 4-byte values, then year/month/day/hour/minute packed in
        // bytes 9-12. WAON: two blocks a record; the second holds type, date and three amounts.
        byte[] waonHead = block(0x01);
        Tag tag = StandInTag.felica(IDM).system(0xFE00)
                .service(0x564F, block(0x47, 0, 0, 0x01, 0x2C, 0, 0, 0x02, 0xBC, 0x03, 0x0A, 0x12, 0x0F),
                        block(0x6F, 0, 0, 0x03, 0xE8, 0, 0, 0x06, 0xA4, 0x03, 0x0A, 0x34, 0xED))
                .service(0x680B, waonHead, block(0, 4, 0x9B, 0x09, 0x4A, 0x00, 0xE1, 0x00, 0x06, 0x40, 0, 0),
                        waonHead, block(0, 12, 0x9B, 0x26, 0x42, 0x81, 0xDB, 0, 0, 0, 0x1F, 0x40))
                .tag();

        // The reader is run without any screen; read() returning true is the success case.
        FelicaHistoryReader reader = new FelicaHistoryReader(app, tag);
        assertTrue(reader.read());

        // Dates are formatted in the default time zone, the same way for every record.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        List<String> records = new ArrayList<>();
        for (Object item : reader.getHistoryList()) {
            FelicaHistoryData data = (FelicaHistoryData) item;
            records.add(data.getType() + " " + format.format(data.getProcessDate()) + " " + data.getProcessName(app)
                    + " " + data.getAmountText() + " " + data.getBalanceText());
        }
        // The two nanaco records keep their block order, while the WAON records come out newest
        // first, so the second WAON pair of blocks is listed before the first.
        assertEquals(asList("NANACO 2024/05/01 08:15 Payment ¥300 ¥700",
                "NANACO 2024/05/03 19:45 Charge ¥1,000 ¥1,700",
                "WAON 2024/06/09 18:05 Charge ¥2,000 ¥3,800",
                "WAON 2024/06/02 10:20 Payment ¥200 ¥1,800"), records);
    }

    @Test
    public void cardWhoseReadsFailShowsNoDataAndSavesNothing() {
        // The card lists both systems but holds none of the services, so every read reports an
        // error status.
        FeliCaDataActivity screen = touch(StandInTag.felica(IDM).system(0x0003).system(0xFE00).tag());

        // With no records only the no-data text is shown: no title and no bottom bar with paging
        // buttons.
        assertTrue(shown(screen, R.id.TextViewNoData));
        assertFalse(shown(screen, R.id.TextViewTitle));
        assertFalse(shown(screen, R.id.layout_bottom_bar));
        // queryRead returns null, not an empty array, when no read row was saved.
        assertNull(DBHelper.getInstance(app).queryRead(null));
        // A reply cut before its second status flag is refused rather than read past its end.
        assertFalse(new FeliCaReadResponse().parse(new byte[11]));
    }
}
