/*
 * Handles the outcome of a tag write for ConfirmActivity. On success it clears the
 * write-in-progress flag and the shared read-only choice, then, if the screen is not paused,
 * updates the text, button and image. On failure it shows an error alert unless paused.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.widget.Button;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

class ConfirmWriteListener implements WriteResultListener {
    final ConfirmActivity activity;

	ConfirmWriteListener(ConfirmActivity activity) {
        this.activity = activity;
	}

    @Override
    public void onWriteResult(boolean result) {
        activity.written = result;
        if (activity.written) {
            // After success the write under way (the WriteCard flag) is over.
            activity.prefs.setWriteCard(false);
            PushBaseActivity.setReadOnlyChosen(false);
            // Only the UI changes are skipped while paused; written and the cleared flags still
            // record the result.
            if (!activity.paused) {
                activity.notifyWrite();
                ViewHelper.setActivityText(activity,R.id.TextViewWriteConfirm,
                	activity.getString(R.string.msg_write_done));
                final Button button = (Button)activity.findViewById(R.id.ButtonWrite);
                button.setText(activity.getString(R.string.btn_ok));
                ViewHelper.setActivityImageResource(activity,R.id.ImageViewAnimation,
                	R.drawable.writingcompleteimage);
			}
        } else {
            if (!activity.paused) {
                activity.showAlert(0,R.string.msg_writing_err);
			}
		}
        // Cleared on success and failure alike, so no write task is left pending.
        activity.writeTask = null;
	}
}
