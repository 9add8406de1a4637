/*
 * Parses raw NDEF messages off the UI thread and turns each record into an entry of a
 * TypeDataBuilder. onPreExecute shows a non-cancelable spinner, then doInBackground runs doRead,
 * which builds an NdefReader with this task as its NdefRecordListener. Each record callback
 * appends to the shared result, and the mode field routes text, URI and image records into Smart
 * Poster fields. Media, vCard and vCalendar payloads are written to the save folder, and a failed
 * write cancels the reader and marks the read failed. doRead stores a history entry, and
 * onPostExecute hands the result to the callback.
 */
package com.lanretix.nfc.tag_reader.read;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeDataBuilder;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.history.db.RawHistory;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.NdefType;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalParsedCalendar;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalParser;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalComponent;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntry;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.UriUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public class ReadTask extends AsyncTask implements
		NdefRecordListener {
	protected final String tag = getClass().getSimpleName();

	/**
	 * Set to null after delivery and on cancellation, so onReadComplete runs at most once and not
	 * after cancelTask.
	 */
	private ReadCallback callback = null;
	private Parcelable[] messages = null;
	private Context context = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Created fresh in doRead. Every listener callback writes into it, so those callbacks depend
	 * on doRead having created it first.
	 */
	private TypeDataBuilder result = null;
	private NdefReader reader = null;
	// 9 while the records of a Smart Poster are being parsed
	private int mode = 0;
	/**
	 * Set by markFailed when a file cannot be written; doRead checks it after parseMessages
	 * returns.
	 */
	private Boolean failed = false;

	/**
	 * A null context or message array leaves that field null. doRead then returns null at once
	 * when the context or the callback is null.
	 */
	public ReadTask(Context context, Parcelable[] rawMessages,
			ReadCallback callback) {
		if (context != null)
			this.context = context;
		if (rawMessages != null)
			this.messages = rawMessages;
		this.callback = callback;
	}

	/**
	 * Shows nothing unless the context is a ReadDataActivity. The message is the
	 * prefix_create_file string followed by the path and the file name.
	 */
	private void showFileMessage(String path, String fileName) {
		if (this.context instanceof ReadDataActivity) {
			StringBuilder sb = new StringBuilder(
					context.getString(R.string.prefix_create_file));
			sb.append(path).append(fileName);
			((ReadDataActivity) context).showMessage(sb.toString());
		}
	}

	/**
	 * Writes the audio under a timestamp name and registers it with insertAudio. The MIME type is
	 * "audio/" plus ext without its first character, so ".3gp" gives "audio/3gp", which is
	 * rewritten to "audio/3gpp". A failed write marks the read failed and adds no entry.
	 */
	private void saveAudio(byte[] data, String ext) {
		long t = System.currentTimeMillis();
		String fileName = UriUtils.buildTimestampName(t, ext);
		String path = UriUtils.getSaveFolderPath(context);
		if (!MediaFileUtils.writeFile(path, fileName, data)) {
			this.markFailed();
		} else {
			String type = "audio/" + ext.substring(1);
			if (type.equals("audio/3gp")) {
				type = "audio/3gpp";
			}
			String full = path + "/" + fileName;
			Uri uri = MediaFileUtils.insertAudio(context, fileName, full, t,
					type);
			result.addSound(fileName, data, uri);
		}
	}

	/**
	 * Same save flow as saveAudio, but for images, with "image/jpg" rewritten to "image/jpeg".
	 * While a Smart Poster is open (mode 9), the thumbnail and file name become the poster's
	 * image; otherwise they are added as a separate image entry.
	 */
	private void saveImage(byte[] data, String ext, int msgIndex, int recordIndex) {
		long t = System.currentTimeMillis();
		String fileName = UriUtils.buildTimestampName(t, ext);
		String path = UriUtils.getSaveFolderPath(context);
		if (!MediaFileUtils.writeFile(path, fileName, data)) {
			this.markFailed();
		} else {
			String type = "image/" + ext.substring(1);
			if (type.equals("image/jpg")) {
				type = "image/jpeg";
			}

			String full = path + "/" + fileName;
			MediaFileUtils.insertImage(context, fileName, full, t, type);
			Bitmap bmp = MediaFileUtils.getThumbnail(context, full, 1);

			if (this.mode == 9) {
				result.setImage(bmp);
				result.setSmartPosterFilename(fileName);
			} else
				result.addImage(fileName, bmp);
		}
	}

	/**
	 * Cancels the reader and records the failure, which doRead acts on after parseMessages
	 * returns.
	 */
	private void markFailed() {
		this.reader.cancel();
		this.failed = true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doRead((Void[]) params);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Void[]) values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(this.context
				.getString(R.string.msg_analize_info));
		// The dialog cannot be dismissed by the user. ReadProgressKeyListener also swallows the search
		// key and a long press of the menu key.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setOnKeyListener(new ReadProgressKeyListener(this));
		this.progressDialog.show();
	}

	@Override
	protected void onCancelled() {
		this.callback = null;
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.reader != null)
			this.reader.cancel();

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((TypeDataBuilder) result);
	}

	/**
	 * Dismisses the dialog on the calling thread and drops the callback so nothing is delivered.
	 * cancel(true) may also interrupt the background thread.
	 */
	public void cancelTask() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		this.callback = null;
		this.cancel(true);
	}

	/**
	 * Dismisses the dialog if the task has been cancelled by the time a progress update arrives.
	 */
	protected void updateProgress(Void... values) {
		super.onProgressUpdate(values);

		if (isCancelled() && this.progressDialog != null
				&& this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Reached through onPostExecute on the UI thread. The result is null when the read was
	 * cancelled or had no context or callback; the callback gets it once and is then cleared.
	 */
	protected void deliverResult(TypeDataBuilder result) {
		super.onPostExecute(result);
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (this.callback != null) {
			this.callback.onReadComplete(result);
			this.callback = null;
		}
	}

	protected TypeDataBuilder doRead(Void... values) {
		if (this.context == null || this.callback == null)
			return null;

		this.reader = new NdefReader(this.messages, this.context, this);
		this.result = new TypeDataBuilder();
		this.reader.parseMessages();

		// After a failed write, the partial entries are dropped and replaced by a none record
		// whose detail is the storage state message from MediaFileUtils.
		if (this.failed) {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}

			if (this.result != null) {
				this.result.getDataList().clear();
				int id = MediaFileUtils.getStorageStateMessage();
				this.result.setNoneRecord(
						this.context.getString(R.string.msg_no_ndef),
						this.context.getString(id));
			}
		}

		// No entries at all: fall back to a none record with an empty detail.
		if (this.result.getDataList().isEmpty()) {
			this.result.setNoneRecord(
					this.context.getString(R.string.msg_no_ndef), "");
		}

		// A cancelled read is discarded here, before the database is touched, so no history is
		// written for it.
		if (isCancelled() && this.result != null) {
			this.result.clear();
			this.result = null;
		}

		// The history row uses the first entry's type, type name and summary, plus the bytes of
		// the first raw message. Per-record rows are inserted only when insertRead returns a
		// positive id.
		if (this.result != null && !this.result.isEmptyOrNone()) {
			DBHelper db = DBHelper.getInstance(this.context);
			db.acquire();
			TypeData first = result.getData(0);
			RawHistory history = HistoryUtil.createRawHistory(first.getType(),
					HistoryUtil.getTypeName(first.getType()),
					HistoryUtil.getDataSummary(this.context, first),
					((NdefMessage) this.messages[0]).toByteArray());
			history.id = db.insertRead(history);
			if (0L < history.id) {
				db.insertReadData(HistoryUtil.toHistoryRecords(history,
						this.result.getDataList()));
			}
			db.close();
		}

		// Checked again because cancellation can arrive during the database write; the caller then
		// receives null.
		if (isCancelled() && this.result != null) {
			this.result.clear();
			this.result = null;
		}

		// Drops the reader, the messages and the context so the finished task no longer holds
		// them.
		this.reader = null;
		this.messages = null;
		this.context = null;
		return this.result;
	}

	// NdefRecordListener
	@Override
	public void startParser(int msgIndex, NdefType type) {
		// mode is reset at the start of every parser. A Smart Poster sets mode 9 and opens a
		// poster on result, which endParser closes.
		mode = 0;

		if (type == NdefType.NDEF_TYPE_SP) {
			mode = 9;
			result.beginSmartPoster();
		}
	}

	@Override
	public void endParser(int msgIndex) {
		if (mode == 9) {
			result.endSmartPoster();
		}
	}

	@Override
	public void endMessage() {
	}

	@Override
	public void actionRecord(ActionType type, int msgIndex, int recordIndex) {
		result.setActionType(type);
	}

	@Override
	public void textRecord(String text, String language, int msgIndex, int recordIndex) {
		if (mode == 9)
			result.addSmartPosterTitle(text, language,
					context.getString(R.string.code_locale));
		else
			result.addText(text, language,
					context.getString(R.string.code_locale));
	}

	@Override
	public void audio3gppRecord(byte[] bytedata, int msgIndex, int recordIndex) {
		// Each audio callback only picks the extension string for its format and saves through
		// saveAudio.
		String ext = context.getString(R.string.soundtype_3gpp);
		saveAudio(bytedata, ext);
	}

	@Override
	public void audioMidiRecord(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.soundtype_midi);
		saveAudio(bytedata, ext);
	}

	@Override
	public void audioMp3Record(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.soundtype_mp3);
		saveAudio(bytedata, ext);
	}

	@Override
	public void audioMp4Record(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.soundtype_mp4);
		saveAudio(bytedata, ext);
	}

	@Override
	public void audioOggRecord(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.soundtype_ogg);
		saveAudio(bytedata, ext);
	}

	@Override
	public void audioWavRecord(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.soundtype_wav);
		saveAudio(bytedata, ext);
	}

	@Override
	public void bluetoothRecord(int msgIndex, int recordIndex) {
		result.addBluetooth(context.getString(R.string.msg_bluetooth));
	}

	@Override
	public void bmpImage(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.imagetype_bmp);
		saveImage(bytedata, ext, msgIndex, recordIndex);
	}

	@Override
	public void cancelled() {
	}

	@Override
	public void externalRecord(String uri, int msgIndex, int recordIndex) {
		// App URIs and geo URIs get their own entries; any other external record is reported as
		// unknown.
		if (UriUtils.isAppUri(uri)) {
			onAppUri(uri, msgIndex, recordIndex);
		} else if (UriUtils.isGeoUri(uri)) {
			onGeoUri(uri, msgIndex, recordIndex);
		} else {
			unknownRecord(msgIndex, recordIndex);
		}
	}

	public void onAppUri(String uri, int msgIndex, int recordIndex) {
		result.addApp(uri);
	}

	@Override
	public void gifImage(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.imagetype_gif);
		saveImage(bytedata, ext, msgIndex, recordIndex);
	}

	@Override
	public void handoverRecord(int msgIndex, int recordIndex) {
		result.addHandover(context.getString(R.string.msg_handover));
	}

	@Override
	public void invalidMessage() {
		// An invalid message adds a none entry with msg_empty_ndef and does not mark the read
		// failed.
		result.addNone(context.getString(R.string.msg_empty_ndef));
	}

	@Override
	public void jpegImage(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.imagetype_jpeg);
		saveImage(bytedata, ext, msgIndex, recordIndex);
	}

	@Override
	public void mailRecord(String uri, int msgIndex, int recordIndex) {
		// Inside a Smart Poster, each URI kind goes to addUriOfType with its own code (mail 6, SMS
		// 2, tel 5, URI 3, unknown URI 4). Outside one, it gets its own entry type.
		if (mode == 9)
			result.addUriOfType(uri, 6);
		else
			result.addMail(uri);
	}

	@Override
	public void pngImage(byte[] bytedata, int msgIndex, int recordIndex) {
		String ext = context.getString(R.string.imagetype_png);
		saveImage(bytedata, ext, msgIndex, recordIndex);
	}

	@Override
	public void smsRecord(String uri, int msgIndex, int recordIndex) {
		if (mode == 9)
			result.addUriOfType(uri, 2);
		else
			result.addSms(uri);
	}

	@Override
	public void telRecord(String uri, int msgIndex, int recordIndex) {
		if (mode == 9)
			result.addUriOfType(uri, 5);
		else
			result.addTel(uri);
	}

	public void onGeoUri(String uri, int msgIndex, int recordIndex) {

		result.addGeo(uri, context);
	}

	@Override
	public void uriRecord(String uri, int msgIndex, int recordIndex) {
		if (mode == 9)
			result.addUriOfType(uri, 3);
		else
			result.addUrl(uri);
	}

	@Override
	public void unknownRecord(int msgIndex, int recordIndex) {
		result.addOther(context.getString(R.string.msg_unknown));
	}

	@Override
	public void unknownUriRecord(String uri, int msgIndex, int recordIndex) {
		if (mode == 9)
			result.addUriOfType(uri, 4);
		else
			result.addUnknownUri(uri);
	}

	@Override
	public void endRecord(int msgIndex, int recordIndex) {
	}

	@Override
	public void vcardRecord(byte[] bytedata, int msgIndex, int recordIndex) {
		// Decodes the payload with the charset that UriUtils detects. It then cuts the text into
		// chunks, each running from one "BEGIN:VCARD" to the next or to the end; text before the
		// first marker is ignored. Two cards give two chunks saved as t+1 and t+2, so their file
		// names differ.
		Charset cs = UriUtils.detectVCardCharset(bytedata);
		String vcard = new String(bytedata, cs);
		ArrayList<VCardEntry> list = null;
		int posS = vcard.indexOf("BEGIN:VCARD");
		long t = System.currentTimeMillis();

		while (posS != -1) {
			int posE = vcard.indexOf("BEGIN:VCARD", posS
					+ "BEGIN:VCARD".length());
			String s = vcard.substring(posS);
			if (posE != -1)
				s = vcard.substring(posS, posE);

			// Each chunk is re-encoded on its own, so the saved file and its entries hold only
			// that chunk.
			bytedata = s.getBytes(cs);
			t++;
			String fileName = UriUtils.buildTimestampName(t, ".vcf");
			String path = UriUtils.getSaveFolderPath(this.context);

			try {
				list = NdefReader.parseVCards(bytedata);
				// An empty parse adds an unknown entry and stops, skipping later chunks. A parse
				// exception adds an unknown entry but moves on to the next chunk.
				if (list == null || list.isEmpty()) {
					result.addOther(context.getString(R.string.msg_unknown));
					break;
				}

				// Every card from the chunk is added under the same file name, before the file is
				// written. A failed write marks the read failed and leaves the remaining chunks
				// unread.
				Iterator<VCardEntry> it = list.iterator();
				while (it.hasNext())
					result.addVCard(bytedata, it.next(), this.context, fileName);// 此处，每循环一次添加一次

				if (!MediaFileUtils.writeFile(path, fileName, bytedata)) {
					this.markFailed();
					return;
				}
				showFileMessage(path, fileName);
			} catch (Exception e) {
				result.addOther(this.context.getString(R.string.msg_unknown));
			}

			posS = posE;
		}

	}

	@Override
	public void vcalendarRecord(byte[] bytedata, int msgIndex, int recordIndex) {
		// Same chunking as vcardRecord, on "BEGIN:VCALENDAR". The bytes are decoded and re-encoded
		// with the platform default charset, and the extension comes from getCalendarExtension.
		String vcalendar = new String(bytedata);
		int posS = vcalendar.indexOf("BEGIN:VCALENDAR");
		long t = System.currentTimeMillis();

		while (posS != -1) {
			int posE = vcalendar.indexOf("BEGIN:VCALENDAR", posS
					+ "BEGIN:VCALENDAR".length());
			String s = vcalendar.substring(posS);
			if (posE != -1)
				s = vcalendar.substring(posS, posE);

			byte[] bytes = s.getBytes();
			t++;
			String ext = UriUtils.getCalendarExtension(s);
			String fileName = UriUtils.buildTimestampName(t, ext);
			String path = UriUtils.getSaveFolderPath(this.context);
			VCalParser p = new VCalParser();
			VCalParsedCalendar calendar = new VCalParsedCalendar();

			try {
				p.parse(s, calendar);
				// No components: add an unknown entry and stop, skipping later chunks.
				if (calendar.components == null || calendar.components.isEmpty()) {
					result.addOther(context.getString(R.string.msg_unknown));
					break;
				}

				Iterator<VCalComponent> it = calendar.components.iterator();
				// The first component named VEVENT or VTODO decides the entry. A calendar listing
				// a VTODO before a VEVENT is saved as a to-do; with neither name there is an
				// unknown entry and no file.
				int iconId = 0;

				while (it.hasNext()) {
					VCalComponent component = it.next();

					if (component.name.equals("VEVENT")) {
						iconId = R.drawable.icon_calendar;
						break;
					} else if (component.name.equals("VTODO")) {
						iconId = R.drawable.icon_todo;
						break;
					}
				}

				if (iconId == R.drawable.icon_todo) {
					result.addVTodo(bytes, fileName, this.context,
							calendar.components);
					if (!MediaFileUtils.writeFile(path, fileName, bytes)) {
						this.markFailed();
						return;
					}
					showFileMessage(path, fileName);
				} else if (iconId == R.drawable.icon_calendar) {
					result.addVCalendar(bytes, fileName, this.context,
							calendar.components);

					if (!MediaFileUtils.writeFile(path, fileName, bytes)) {
						this.markFailed();
						return;
					}
					showFileMessage(path, fileName);
				} else {
					result.addOther(context.getString(R.string.msg_unknown));
				}
			} catch (VCalException e) {
				// Only VCalException becomes an unknown entry here; the loop then continues with
				// the next chunk.
				result.addOther(context.getString(R.string.msg_unknown));
			}

			posS = posE;
		}
	}
}
