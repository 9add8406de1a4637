/*
 * Drives the tag-writing flow through the real screens. One helper walks from the launcher through
 * the type list and text editor to the write screen. Another opens ConfirmActivity from the Intent
 * the write screen left for foreground dispatch, with a StandInTag's Tag added. Tests then click
 * Write and check the tag's message and readOnly fields, the screen text and the write history.
 * Dialogs and write results appear only once the main looper idles, so the dialog helpers idle it
 * around each step.
 */
package com.lanretix.nfc.tag_reader.write_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import standin.StandInTag;

@RunWith(RobolectricTestRunner.class)
public class WriteTagTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new AppPreferences(app).setAccept(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Background work runs at once; its result reaches the screen when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Main Write, the text type, the text typed and Next: the write screen for it. */
    private static WritePushActivity writeScreenForText(String text) {
        LauncherActivityMain main = Robolectric.setupActivity(LauncherActivityMain.class);
        main.findViewById(R.id.ButtonMainWrite).performClick();
        SelectTypeActivity select = Phone.next(main, SelectTypeActivity.class);
        select.findViewById(R.id.ButtonText).performClick();
        SetTextActivity editor = Phone.next(select, SetTextActivity.class);
        ((EditText) editor.findViewById(R.id.EditTextText)).setText(text);
        editor.findViewById(R.id.ButtonNext).performClick();
        return Phone.next(editor, WritePushActivity.class);
    }

    /** The tag touched while the write screen is shown, delivered as foreground dispatch does. */
    private static ConfirmActivity touch(WritePushActivity push, StandInTag tag) {
        // The adapter shadow keeps the PendingIntent given to foreground dispatch, so this step
        // needs the write screen resumed with dispatch on. The action and EXTRA_TAG added here are
        // what discovery adds.
        Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(push)).getIntent()).getSavedIntent();
        dispatch.setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag());
        // tag() is built at touch time, so its extras carry message, size and readOnly as they
        // stand now.
        return Robolectric.buildActivity(ConfirmActivity.class, dispatch).setup().get();
    }

    private static AlertDialog shownDialog() {
        // A dialog posted to the main looper is not shown until it idles; without this the latest
        // dialog could be an older one or none.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answerYes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets what the positive button posted, including a write result,
        // reach the screen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textTypedInTheEditorIsWrittenToTheTouchedTag() {
        Uri writeSound = Uri.parse("content://media/internal/audio/media/7");
        // Turns the write sound on and points it at a media URI.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.setting_se_checkbox_key), true)
                .putString(app.getString(R.string.setting_se_write_list_key), writeSound.toString()).commit();
        // Media info for that URI (1000 ms long) lets the shadow player accept it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, writeSound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created is collected, since the one the app makes is not otherwise
        // reachable.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A writable 256-byte NDEF tag holding no message.
        StandInTag tag = StandInTag.ndef(null, 256);
        // Recreated so the count below sees only this test's row; the database outlives each test.
        DBHelper.getInstance(app).recreateTable(DBHelper.TBL_TYPE.WRITE);

        ConfirmActivity confirm = touch(writeScreenForText("hello"), tag);
        confirm.findViewById(R.id.ButtonWrite).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // NdefMessage equality compares records, so the tag must hold exactly one text record with
        // this text and the default locale.
        assertEquals(new NdefMessage(NdefRecord.createTextRecord(null, "hello")), tag.message);
        assertFalse(tag.readOnly);
        assertEquals(app.getString(R.string.msg_write_done),
                ((TextView) confirm.findViewById(R.id.TextViewWriteConfirm)).getText().toString());
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
        Cursor rows = DBHelper.getInstance(app).queryAllOrdered(DBHelper.TBL_TYPE.WRITE);
        assertEquals(1, rows.getCount());
        assertEquals("hello", rows.getString(rows.getColumnIndex("content")));
        rows.close();
    }

    @Test
    public void checkedReadOnlyBoxWritesTheTagReadOnly() throws Exception {
        StandInTag tag = StandInTag.ndef(null, 256);
        WritePushActivity push = writeScreenForText("locked");
        push.findViewById(R.id.CheckBoxReadOnly).performClick();
        // Checking the box raises a confirmation; answering yes is what keeps it checked.
        answerYes(shownDialog());
        // Turned after the yes, the box still shows the choice that the write follows.
        Phone.rotate(push);
        assertTrue(((CheckBox) push.findViewById(R.id.CheckBoxReadOnly)).isChecked());

        ConfirmActivity confirm = touch(push, tag);
        confirm.findViewById(R.id.ButtonWrite).performClick();
        // With read-only chosen, Write asks once more; ndefMakeReadOnly, which sets readOnly, is
        // expected only after this yes.
        AlertDialog sure = shownDialog();
        assertEquals(app.getString(R.string.msg_write_make_read_only_confirm), shadowOf(sure).getMessage().toString());
        answerYes(sure);

        assertEquals(new NdefMessage(NdefRecord.createTextRecord(null, "locked")), tag.message);
        assertTrue(tag.readOnly);
    }

    @Test
    public void blankTagIsFormattedWithTheMessage() {
        // A blank tag offers only NDEF_FORMATABLE, and its formatNdef leaves just an empty record,
        // so finding the text afterwards shows the message was written in after formatting.
        StandInTag tag = StandInTag.blank(256);

        ConfirmActivity confirm = touch(writeScreenForText("fresh"), tag);
        confirm.findViewById(R.id.ButtonWrite).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new NdefMessage(NdefRecord.createTextRecord(null, "fresh")), tag.message);
    }

    @Test
    public void tagTooSmallForTheMessageIsRefusedWithTheSizes() {
        // Eight bytes is less than the encoded message for this text needs, so ndefWrite would
        // refuse it.
        StandInTag tag = StandInTag.ndef(null, 8);

        ConfirmActivity confirm = touch(writeScreenForText("too long for the tag"), tag);

        // The refusal is expected on touch, before any Write click; the text must end with the
        // tag's size from EXTRA_NDEF_MAXLENGTH, here 8.
        String shown = shadowOf(shownDialog()).getMessage().toString();
        assertTrue(shown, shown.startsWith(app.getString(R.string.msg_card_size_is_insufficient)));
        assertTrue(shown, shown.endsWith(app.getString(R.string.cardsize_tag) + "8"));
        confirm.findViewById(R.id.ButtonWrite).performClick();
        // Write then starts no task and the tag stays empty.
        assertNull(confirm.writeTask);
        assertNull(tag.message);
    }
}
