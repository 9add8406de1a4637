/*
 * Starts other activities for the app's screens: viewing URIs, images, audio, calendar and vCard
 * files, picking images, sending SMS, launching packages or components, and opening settings. Most
 * launchers catch ActivityNotFoundException and report it through showStartAppError, which
 * requires the activity to be a BaseActivity, because it casts to that type to show the message
 * dialog. openNetworkSettings uses ContentQueries.isAirplaneModeOn and the model check to choose
 * between wireless and NFC settings.
 */
package com.lanretix.nfc.tag_reader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;

import java.util.Locale;

public class IntentLauncher {
	
	private static final String TAG = IntentLauncher.class.getSimpleName();
	
	/**
	 * Returns the manifest info of the named activity, or null when the package or component is
	 * not installed.
	 */
	public static ActivityInfo getActivityInfo(final Context context, final String packageStr, final String componentStr) {
		final PackageManager pm = context.getPackageManager();
		final ComponentName componentName = new ComponentName(packageStr, componentStr);
		ActivityInfo info = null;
		try {
			info = pm.getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not found: null is returned
		}
		return info;
	}
	
	/**
	 * Packs icon, title and message into a Bundle keyed by string resources and shows it as dialog
	 * 0; the cast throws ClassCastException for any activity that is not a BaseActivity.
	 */
	public static void showStartAppError(final Activity activity) {
		Bundle args = new Bundle();
		args.putInt(
				activity.getString(R.string.key_icon),
				android.R.drawable.ic_dialog_alert);
		args.putString(activity.getString(R.string.key_title),
				activity.getString(R.string.title_alert));
		String msg = activity
				.getString(R.string.msg_start_app_err);
		args.putString(activity.getString(R.string.key_text), msg);
		((BaseActivity) activity).showMessageDialog(0, args);
	}

	public static void pickImage(final Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void attachToHandover(final Activity activity,
			final Intent intent) {
		// Clearing the component makes the system resolve by package and action, so an explicit
		// target set by the caller does not override the handover package.
		intent.setComponent(null);
		
		intent.setPackage("com.lanretix.nfc.handover");
		intent.setAction(Intent.ACTION_ATTACH_DATA);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	public static void viewUri(final Activity activity, final Uri uri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	/**
	 * A package with no launchable activity yields a null intent and shows the error dialog; the
	 * startActivity call itself is not wrapped in a catch.
	 */
	public static void launchPackage(Activity activity, String packageStr) {
		PackageManager pm = activity.getPackageManager();
		final Intent intent = pm.getLaunchIntentForPackage(packageStr);
		if (intent == null) {
			showStartAppError(activity);
		} else {
			activity.startActivity(intent);
		}
	}

	public static void startComponent(Activity activity, String packageStr,
			String componentStr) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClassName(packageStr, componentStr);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	/**
	 * True only for the two listed model strings; openNetworkSettings uses it to skip the
	 * wireless-settings path.
	 */
	public static boolean isExcludedModel() {
		return Build.MODEL.equals("SHW-M250S")
				|| Build.MODEL.equals("SHW-M250K");
	}

	public static void showHandoverError(final Activity activity) {
		Bundle args = new Bundle();
		args.putInt(activity.getString(R.string.key_icon),
				android.R.drawable.ic_dialog_alert);
		args.putString(activity.getString(R.string.key_title),
				activity.getString(R.string.title_alert));
		String msg = activity
				.getString(R.string.msg_start_handover_err);
		args.putString(activity.getString(R.string.key_text), msg);
		((BaseActivity) activity).showMessageDialog(0, args);
	}

	public static void sendToUri(final Activity activity, final Uri uri) {
		final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	public static void viewUrl(final Activity activity, final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	/**
	 * Probes for the named package: if it is installed, an ACTION_SEND with an sms: URI and
	 * text/plain type is sent; otherwise an ACTION_VIEW aimed at the default SMS app is used.
	 */
	public static void sendSms(final Activity activity, final String to,
			final String message) {

		final PackageManager pm = activity.getPackageManager();

		try {
			pm.getPackageInfo("com.lanretix.android.cmail", 0);
			// CMAIL EXISTS - CALL SEND
			Intent intent = new Intent(Intent.ACTION_SEND, Uri.fromParts(
					"sms", to, null));
			// setType alone would clear the data that holds the recipient.
			intent.setDataAndType(intent.getData(), "text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				showStartAppError(activity);
			}

		} catch (PackageManager.NameNotFoundException e) {
			// CMAIL DOESNT EXIST - CALL VIEW ON THE DEFAULT SMS APP

			Uri uri = Uri.parse("sms:");
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// setType clears the sms: data set in the constructor, so in this path the recipient
			// travels only in the address extra.
			intent.setType("vnd.android-dir/mms-sms");

			intent.putExtra("address", to);
			intent.putExtra("sms_body", message);

			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
				showStartAppError(activity);
			}
		}
	}

	public static void openWirelessSettings(Activity activity) {
		final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Falls back to the general settings screen; this second start has no catch, so an
			// ActivityNotFoundException here reaches the caller.
			intent.setAction(Settings.ACTION_SETTINGS);
			activity.startActivity(intent);
		}
	}

	public static void playAudio(final Activity activity, Uri uri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "audio/*");
		// The MIME type is also passed as an extra in addition to the intent type.
		intent.putExtra("mimeType", "audio/*");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	public static void dialNumber(final Activity activity, final String number) {
		StringBuilder sb = new StringBuilder("tel:");
		sb.append(number);
		// Builds a tel: URI such as "tel:123" and reuses viewUri, so a missing dialer gives the
		// same error dialog.
		IntentLauncher.viewUri(activity, Uri.parse(sb.toString()));
	}

	public static void openNetworkSettings(Activity activity) {

		final int airplaneModeState = ContentQueries.isAirplaneModeOn(activity);
		// Airplane mode on, outside the excluded models, leads to wireless settings; every other
		// case goes to the NFC settings screen.
		if (!isExcludedModel() && airplaneModeState != 0) {
			openWirelessSettings(activity);
		} else {
			NfcSettingsLauncher.openNfcSettings(activity);
		}
	}

	public static void viewImage(final Activity activity, final String uri) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(uri), "image/*");
		intent.putExtra("mimeType", "image/*");
		// Grants the receiving viewer read and write access to the image URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	public static void viewCalendarFile(Activity activity,
			final String filePath) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(filePath), "text/calendar");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

	public static void viewVCard(Activity activity, final String filePath) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(filePath),
				"text/x-vCard".toLowerCase(Locale.getDefault()));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showStartAppError(activity);
		}
	}

}
