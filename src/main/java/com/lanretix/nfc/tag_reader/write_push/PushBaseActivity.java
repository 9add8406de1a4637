/*
 * Common base for the write and share screens. It picks the next screen from the share-mode
 * preference, checks the composed data size from ReaderState against the numeric limit held in the
 * select_max_filesize string resource, and keeps one read-only choice shared by all instances that
 * WritePushActivity and ConfirmWriteListener set. The header image also follows share mode.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.os.Build;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;

import java.text.NumberFormat;

/**
 *******************************************************************************
 * Push base activity.
 *******************************************************************************
 */
public abstract class PushBaseActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every push screen and instance. It is read through
	 * isReadOnlyChosen.
	 */
	private static boolean readOnlyChosen = false;
	
	protected static void setReadOnlyChosen(boolean chosen) {
		readOnlyChosen = chosen;
		return;
	}

	/**
	 * Starts the P2P push screen or the tag write screen, depending on the P2P setting.
	 * @param callbackId is the request code passed to startActivityForResult
	 */
	protected void startPushActivity(int callbackId) {
		final Intent intent;
		final boolean shareMode = prefs.isShareMode();
		if (shareMode) {
			intent = new Intent(this,P2PPushActivity.class);
		} else {
			intent = new Intent(this,WritePushActivity.class);
		}
		startActivityForResult(intent,callbackId);
	}

	protected void startUriPushActivity(int callbackId) {
		final Intent intent = new Intent(this,UriPushActivity.class);
		startActivityForResult(intent,callbackId);
	}

	/**
	 * True only in share mode on API 16 or later, and then only when includeBoundary is set or the
	 * data exceeds the limit. Example: with limit 1000 and count 1500 it is true even without
	 * includeBoundary; with count 800 it is false.
	 */
	protected boolean isBeamAllowed(boolean includeBoundary) {
		boolean result = false;
		final boolean shareMode = prefs.isShareMode();
		if (shareMode) {
			String sizeBoundary = getString(R.string.select_max_filesize);
			// The limit comes from a string resource, so a non-numeric value there throws
			// NumberFormatException.
			int maxSize = Integer.parseInt(sizeBoundary);
			if (includeBoundary ||
				maxSize < ReaderState.getComposerCount()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					result = true;
			}
		}
		return result;
	}

	@Override
	protected int getHeaderImageResId() {
		int result = R.drawable.title_writing;
		if (prefs.isShareMode())
			result = R.drawable.title_share;
		return result;
	}

	@Override
	protected int getHelperAction() {
		// Push screens default to 4; WritePushActivity overrides it with 1.
		return 4;
	}
	
	protected boolean isReadOnlyChosen() {
		return readOnlyChosen;
	}
	
	/**
	 * Passes when the count is at or below the limit; otherwise it shows alert 0 listing both
	 * numbers in the locale's format and returns false. Example: limit 1000 and count 1200 shows
	 * 1,200 and 1,000 and fails, while a count of exactly 1000 passes.
	 */
	protected boolean checkDataSize() {
		boolean withinLimit = false;
		String sizeBoundary = getString(R.string.select_max_filesize);
		int maxSize = Integer.parseInt(sizeBoundary);
		if (maxSize < ReaderState.getComposerCount()) {
			NumberFormat numberFormat = NumberFormat.getInstance();
			StringBuilder sb = new StringBuilder(getString(R.string.msg_datasize_over));
			sb.append("\n  ");
			sb.append(getString(R.string.datasize_tag));
			sb.append(numberFormat.format(ReaderState.getComposerCount()));
			sb.append("\n  ");
			sb.append(getString(R.string.maxsize_tag));
			sb.append(numberFormat.format(maxSize));
			showAlert(0,sb.toString());
		} else
			withinLimit = true;
		return withinLimit;
	}
}
