/*
 * Builds the terms-of-service AlertDialog: it reads the raw "tos" resource line by line, decoding
 * it with the "sjis" charset, and puts the text into the inflated dialog_tos layout. With
 * defaultChoice true it adds accept and decline buttons; accept goes through TosAcceptListener,
 * which writes the accept flag via the static prefs field this method assigns first, and decline
 * cancels the dialog. With defaultChoice false it adds a single OK button that only dismisses. The
 * caller must show the returned dialog.
 */
package com.lanretix.nfc.tag_reader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class TosDialog {

	/**
	 * Shared with TosAcceptListener and reassigned on every createTosDialog call, so an accept
	 * click writes through the AppPreferences made by the latest call.
	 */
	static AppPreferences prefs;

	public static final AlertDialog createTosDialog(Context context,
			boolean defaultChoice) {
		// Must be set before the dialog exists, since the accept button reads it only when
		// clicked.
		prefs = new AppPreferences(context);

		/* build text description */
		StringBuffer description = new StringBuffer();
		// A missing resource, unknown charset or read error is swallowed, and the dialog then
		// shows whatever lines were appended before it, possibly none.
		try {
			InputStream inputStream = context.getResources().openRawResource(
					R.raw.tos);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, "sjis"));
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				// readLine strips line terminators, so "\n" restores the breaks; the last line
				// also gets a trailing newline.
				description.append(line).append("\n");
			}
			bufferedReader.close();
			inputStream.close();
		} catch (Resources.NotFoundException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		}

		/* build view content */
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_tos,
				null);
		TextView descriptionView = (TextView) view.findViewById(R.id.tos);
		descriptionView.setText(description.toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dialog_title_tos));
		builder.setView(view);

		if (defaultChoice) {

			/* build accept-deny control */
			TosAcceptListener acceptListener = new TosAcceptListener();
			builder.setPositiveButton(
					context.getString(R.string.dialog_button_tos_positive),
					acceptListener);

			TosDeclineListener declineListener = new TosDeclineListener();
			builder.setNegativeButton(
					context.getString(R.string.dialog_button_tos_negative),
					declineListener);
		} else {

			/* build info dialog with a single OK button */
			builder.setNeutralButton(
					context.getString(R.string.dialog_button_ok), null);
		}

		return builder.create();
	}
}
