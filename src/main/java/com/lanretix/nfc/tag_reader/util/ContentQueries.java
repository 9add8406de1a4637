/*
 * Reads device content providers and system services and turns their rows into lists of small data
 * holders or, for calendar events, into vCalendar text. Each cursor-based method opens a cursor,
 * walks it row by row into a new list and closes the cursor in a finally block. It returns null
 * when the resolver gives back no cursor, but an empty list when there are simply no rows. The
 * private date helpers take epoch milliseconds as decimal strings, the form calendar columns are
 * read in here, and render them in GMT or as Date values for local formatting. The static
 * airplane-mode check is also used by IntentLauncher.
 */
package com.lanretix.nfc.tag_reader.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanretix.nfc.tag_reader.data.AppInfo;
import com.lanretix.nfc.tag_reader.data.ContactEntry;
import com.lanretix.nfc.tag_reader.data.ImageEntry;
import com.lanretix.nfc.tag_reader.data.TextPair;
import com.lanretix.nfc.tag_reader.data.TextQuad;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalCalendar;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalEvent;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalWriter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ContentQueries {
	
	/**
	 * Parses the epoch-millisecond string and returns the matching Date; the time zone given to
	 * the Calendar does not change the instant. A non-numeric string throws NumberFormatException.
	 */
	private static Date toDate(String dateStr) {
		long ms = Long.parseLong(dateStr);
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTimeInMillis(ms);
		return cal.getTime();
	}

	/**
	 * Renders the instant as a compact UTC date-time, for example "0" becomes "19700101T000000Z".
	 * A null input yields an empty string rather than an exception.
	 */
	private static String formatUtcCompact(String dateStr) {
		StringBuilder sb = new StringBuilder();
		if (dateStr != null) {
			
			long ms = Long.parseLong(dateStr);
			// GMT is fixed here so the trailing "Z" is accurate whatever the device zone is.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTimeInMillis(ms);
			sb.append(String.format("%04d", cal.get(Calendar.YEAR)));
			// Calendar.MONTH is zero-based, so 1 is added to get 01 to 12.
			sb.append(String.format("%02d", (cal.get(Calendar.MONTH)+1)));
			sb.append(String.format("%02d", (cal.get(Calendar.DAY_OF_MONTH))));
			sb.append("T");
			sb.append(String.format("%02d", (cal.get(Calendar.HOUR_OF_DAY))));
			sb.append(String.format("%02d", (cal.get(Calendar.MINUTE))));
			sb.append(String.format("%02d", (cal.get(Calendar.SECOND))));
			sb.append("Z");
		}
		return sb.toString();
	}
	
	/**
	 * Same as formatUtcCompact but with the date part only, for example "0" becomes "19700101";
	 * null gives "".
	 */
	private static String formatDateCompact(String dateStr) {
		StringBuilder sb = new StringBuilder();
		if (dateStr != null) {
			long ms = Long.parseLong(dateStr);
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTimeInMillis(ms);
			sb.append(String.format("%04d", cal.get(Calendar.YEAR)));
			sb.append(String.format("%02d", (cal.get(Calendar.MONTH)+1)));
			sb.append(String.format("%02d", (cal.get(Calendar.DAY_OF_MONTH))));
		}
		return sb.toString();
	}
	
	/**
	 * Produces a readable UTC date for display, for example "86400000" becomes "1970/01/02 (UTC)";
	 * null gives "".
	 */
	private static String formatDateUtc(String dateStr) {
		StringBuilder sb = new StringBuilder();
		if (dateStr != null) {
			long ms = Long.parseLong(dateStr);
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTimeInMillis(ms);
			sb.append(String.format("%04d", cal.get(Calendar.YEAR))).append("/");
			sb.append(String.format("%02d", (cal.get(Calendar.MONTH)+1))).append("/");
			sb.append(String.format("%02d", (cal.get(Calendar.DAY_OF_MONTH))));
			sb.append(" (UTC)");
		}
		return sb.toString();
	}
	
	/**
	 * Returns the raw setting, 0 when off or unset, so callers test for non-zero rather than for
	 * 1.
	 */
	@SuppressLint("NewApi")
	public static int isAirplaneModeOn(Context context) {
		int result;
		// Before API 17 the airplane flag lived in Settings.System; from API 17 on it is read from
		// Settings.Global.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			result = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
		} else {
			result = Settings.Global.getInt(
					context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0);
		}
		return result;
	}

	public  String getPhoneNumber(final Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}

	/**
	 * Builds one vCalendar text from the calendar events matching the where clause and its
	 * arguments. Returns null when the query yields no cursor or the writer throws VCalException;
	 * with no matching rows the writer still gets an empty calendar.
	 */
	public  String exportCalendarEvents(final Context context,
			final String where, final String[] whereArgs) {
		String vCalBody = null;
		Uri url = Uri.parse("content://com.android.calendar/events");
		Cursor cursor = context.getContentResolver().query(url, null, where,
				whereArgs, null);
		
		// The calendar is created before the null check, so even with zero rows the writer is
		// given an empty calendar.
		VCalCalendar calendar = new VCalCalendar();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String allDay = cursor.getString(cursor.getColumnIndex("allDay"));
					VCalEvent event = new VCalEvent();
					event.description = cursor.getString(cursor.getColumnIndex("description"));
					// All-day rows are written as plain dates and timed rows as UTC date-times;
					// allDay is compared as the string "1".
					if (allDay.equals("1")) {
						event.dateEnd = formatDateCompact(cursor.getString(cursor.getColumnIndex("dtend")));
						event.dateStart = formatDateCompact(cursor.getString(cursor.getColumnIndex("dtstart")));
						event.lastDate = formatDateCompact(cursor.getString(cursor.getColumnIndex("lastDate")));
					} else {
						// Each timed row overwrites the calendar-wide timezone, so the last timed
						// row read decides it.
						calendar.timezone = cursor.getString(cursor.getColumnIndex("eventTimezone"));
						event.dateEnd = formatUtcCompact(cursor.getString(cursor.getColumnIndex("dtend")));
						event.dateStart = formatUtcCompact(cursor.getString(cursor.getColumnIndex("dtstart")));
						event.lastDate = formatUtcCompact(cursor.getString(cursor.getColumnIndex("lastDate")));
					}
					event.duration = cursor.getString(cursor.getColumnIndex("duration"));
					event.location = cursor.getString(cursor.getColumnIndex("eventLocation"));
					event.hasAlarm = cursor.getString(cursor.getColumnIndex("hasAlarm"));
					event.rRule = cursor.getString(cursor.getColumnIndex("rrule"));
					event.status = cursor.getString(cursor.getColumnIndex("selfAttendeeStatus"));
					event.summary = cursor.getString(cursor.getColumnIndex("title"));
					// No alarm action is exported even when hasAlarm is set.
					event.action = null;
					calendar.addEvent(event);
				}
				VCalWriter writer = new VCalWriter();
				try {
					// A VCalException is only printed and leaves vCalBody null, so callers cannot
					// tell it apart from a missing cursor.
					vCalBody = writer.write(calendar, 2);
				} catch (VCalException e) {
					e.printStackTrace();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return vCalBody;
	}

	/**
	 * Returns title/url pairs from the browser bookmarks provider, newest first by the date
	 * column.
	 */
	public  ArrayList getBrowserBookmarks(Context context) {
		final ArrayList<TextPair> bookmarks = new ArrayList<TextPair>();
		Cursor cursor = context.getContentResolver().query(
				Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION, null, null,
				"date DESC");
		if (cursor != null) {
			try {
				// Column positions are looked up once before the loop, since the projection is
				// fixed.
				int titleIndex = cursor.getColumnIndex("title");
				int urlIndex = cursor.getColumnIndex("url");
				while (cursor.moveToNext()) {
					bookmarks.add(new TextPair(cursor.getString(titleIndex),
							cursor.getString(urlIndex)));
				}
				cursor.close();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return bookmarks;
		}
		return null;
	}

	/**
	 * Lists every image in external MediaStore storage as title, content URI and row id.
	 */
	public  ArrayList getImages(Context context) {
		final ArrayList<ImageEntry> images = new ArrayList<ImageEntry>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);
		if (cursor != null) {
			try {
				int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				while (cursor.moveToNext()) {
					// The title is read by position 1 of the provider's full projection, not by
					// column name.
					String title = cursor.getString(1);
					long imageId = cursor.getLong(id);
					// The item URI is the collection URI with the row id appended as its last path
					// segment.
					Uri imageUri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
									+ imageId);
					images.add(new ImageEntry(title, imageUri, imageId));
				}
				cursor.close();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return images;
		}
		return null;
	}

	/**
	 * Collects the activities that answer MAIN with the LAUNCHER category, one AppInfo per
	 * activity, so a package with two launcher activities appears twice.
	 */
	public ArrayList getLauncherApps(Context context) {
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> ril = pm.queryIntentActivities(intent, 0);
		if (ril.size() > 0) {
			for (ResolveInfo ri : ril) {
				try {
					ApplicationInfo app = pm.getApplicationInfo(
							ri.activityInfo.packageName, 0);
					// system apps are skipped
					if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
						continue;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				appList.add(new AppInfo(ri.loadLabel(pm).toString(),
						ri.activityInfo.packageName, ri.activityInfo.name,
						ri.activityInfo.getIconResource()));
			}
		}
		return appList;
	}

	/**
	 * Emits one ContactEntry per contact and phone number pair, so a contact with three numbers
	 * gives three entries and a contact with none gives none.
	 */
	public  ArrayList getPhoneContacts(Context context) {
		final String phoneIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		final String idColumn = ContactsContract.Contacts._ID;
		final String nameColumn = ContactsContract.Contacts.DISPLAY_NAME;

		ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr
				.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
						null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex(idColumn));
					String name = cursor.getString(cursor.getColumnIndex(nameColumn));

					// A separate phone query runs for each contact, filtering on its numeric id
					// concatenated into the selection.
					Cursor phones = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, phoneIdColumn + "=" + id, null, null);
					if (phones != null) {
						try {
							while (phones.moveToNext()) {
								String phone = phones.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								contacts.add(new ContactEntry(name, phone));
							}
							phones.close();
						} finally {
							if (phones != null) {
								phones.close();
							}
						}
					} else {
						// a failed phone query discards the whole result
						return null;
					}
				}
				cursor.close();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// If an inner query returned null, the method already returned null above; the finally
			// block still closes the outer cursor on that path.
			return contacts;
		}
		return null;
	}
	
	
	/**
	 * Lists contacts sorted by display name, each paired with its lookup key in the second field
	 * of ContactEntry rather than with a phone or address.
	 */
	public  ArrayList getContactNames(Context context) {
		final String nameColumn = ContactsContract.Contacts.DISPLAY_NAME;
		
		final String[] projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME };

		ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection,
				null, null, nameColumn + " ASC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					String name = cursor.getString(cursor.getColumnIndex(nameColumn));
					contacts.add(new ContactEntry(name, lookupKey));
				}
				cursor.close();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return contacts;
		}
		return null;
	}

	/**
	 * Mirrors getPhoneContacts but pairs each contact's name with each of its e-mail addresses,
	 * one entry per address.
	 */
	public  ArrayList getEmailContacts(Context context) {
		final String emailIdColumn = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
		final String idColumn = ContactsContract.Contacts._ID;
		final String nameColumn = ContactsContract.Contacts.DISPLAY_NAME;

		ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr
				.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
						null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex(idColumn));
					String name = cursor.getString(cursor.getColumnIndex(nameColumn));

					Cursor emails = cr
							.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null, emailIdColumn + "=" + id, null, null);
					if (emails != null) {
						try {
							while (emails.moveToNext()) {
								String email = emails
										.getString(emails
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								contacts.add(new ContactEntry(name, email));
							}
							emails.close();
						} finally {
							if (emails != null) {
								emails.close();
							}
						}
					} else {
						// a failed e-mail query discards the whole result
						return null;
					}
				}
				cursor.close();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return contacts;
		}
		return null;
	}

	/**
	 * Summarises every calendar event, earliest start first, as id, title, display date and event
	 * timezone.
	 */
	public  ArrayList getCalendarEvents(Context context) {
		Uri url = Uri.parse("content://com.android.calendar/events");
		ArrayList<TextQuad> events = new ArrayList<TextQuad>();
		Cursor cursor = context.getContentResolver().query(url, null, null, null,
				"dtstart" + " ASC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("_id"));
					String event = cursor.getString(cursor.getColumnIndex("title"));
					String allDay = cursor.getString(cursor
							.getColumnIndex("allDay"));
					String date = null;
					// Timed events (allDay "0") are shown in local time via UriUtils; all-day
					// events are shown as a UTC date, since their start is stored as midnight UTC
					// and local conversion could shift the day.
					if (allDay.equals("0")) {
						date = UriUtils.formatDateTime(context, ContentQueries
								.toDate(cursor.getString(cursor
										.getColumnIndex("dtstart"))));
					} else {
						date = ContentQueries.formatDateUtc(cursor.getString(cursor
								.getColumnIndex("dtstart")));
					}
					String tz = cursor.getString(cursor
							.getColumnIndex("eventTimezone"));
					events.add(new TextQuad(id, event, date, tz));
				}
				cursor.close();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return events;
		}
		return null;
	}
}
