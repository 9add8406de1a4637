package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the content providers the pickers query and the read screen saves media to, which
 * these machines lack (test and run use only): contacts (com.android.contacts), calendar events
 * (com.android.calendar), browser bookmarks (browser) and media images and audio (media). Register
 * one per authority, e.g.
 * Robolectric.setupContentProvider(StandInProvider.class, "com.android.contacts"). Each path has a
 * table in an in-memory SQLite database with the host's column names, in the host's order; rows
 * come only from insert, and query runs the caller's projection, selection, arguments and sort
 * order over them. A contact's vCard (contacts/as_vcard/lookup key) is built from its contact,
 * phone and e-mail rows. Image thumbnails are Robolectric's (ShadowMediaStore).
 */
public class StandInProvider extends ContentProvider {
    private static final String[][] TABLES = {
        {"contacts", "_id INTEGER PRIMARY KEY, lookup, display_name"},
        {"data/phones", "_id INTEGER PRIMARY KEY, contact_id INTEGER, data1"},
        {"data/emails", "_id INTEGER PRIMARY KEY, contact_id INTEGER, data1"},
        {"events", "_id INTEGER PRIMARY KEY, title, dtstart INTEGER, dtend INTEGER, allDay INTEGER,"
                + " eventTimezone, lastDate INTEGER, duration, description, eventLocation,"
                + " hasAlarm INTEGER, rrule, selfAttendeeStatus INTEGER"},
        {"bookmarks", "_id INTEGER PRIMARY KEY, url, visits INTEGER, date INTEGER, bookmark INTEGER,"
                + " title, favicon, thumbnail, touch_icon, user_entered"},
        {"external/images/media", "_id INTEGER PRIMARY KEY, _data, title, _display_name, datetaken INTEGER,"
                + " mime_type"},
        {"external/audio/media", "_id INTEGER PRIMARY KEY, _data, title, _display_name, mime_type"},
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE \"" + table[0] + "\" (" + table[1] + ")");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query(table(uri.getPath()), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri.getPath()), null, values));
    }

    /** The table of a path such as /data/phones. */
    private static String table(String path) {
        return '"' + path.substring(1) + '"';
    }

    /** A contact's vCard: contacts/as_vcard/lookup key. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "standin.vcf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(vCard(uri.getLastPathSegment()).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /** A vCard 2.1 of the contact with this lookup key: its name, numbers and addresses. */
    private String vCard(String lookupKey) throws FileNotFoundException {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        try (Cursor contact = db.query("contacts", null, "lookup = ?", new String[] {lookupKey},
                null, null, null)) {
            if (!contact.moveToFirst()) {
                throw new FileNotFoundException(lookupKey);
            }
            String[] id = {contact.getString(0)};
            card.append("N:").append(contact.getString(2)).append("\r\nFN:").append(contact.getString(2)).append("\r\n");
            appendValues(card, "TEL:", db.query("\"data/phones\"", null, "contact_id = ?", id, null, null, "_id"));
            appendValues(card, "EMAIL:", db.query("\"data/emails\"", null, "contact_id = ?", id, null, null, "_id"));
        }
        return card.append("END:VCARD\r\n").toString();
    }

    private static void appendValues(StringBuilder card, String property, Cursor rows) {
        try (Cursor c = rows) {
            while (c.moveToNext()) {
                card.append(property).append(c.getString(2)).append("\r\n");
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
