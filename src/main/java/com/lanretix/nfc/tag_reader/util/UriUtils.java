/*
 * Parses and builds the string forms of URIs read from tags (mailto, sms, tel, ucode, and app and
 * geo URNs under a fixed NFC external-type prefix), plus small helpers for file names, dates, hex
 * dumps and vCard charsets. Parsing is plain substring search: each getter finds its key with
 * indexOf and takes the text up to the next "&" or "?" or the end, returning "" when the key is
 * absent. normalizeMailto chains the mailto getters into buildMailtoUri, and buildAppUri builds
 * the form that getAppName, getAppData and getUrlParam take apart. All members are static; the
 * only state is the extension map filled once at class load.
 */
package com.lanretix.nfc.tag_reader.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UriUtils {
	/**
	 * Maps lowercase file extensions to record types, in insertion order; five JPEG spellings
	 * share one type. Read by parseRecordType.
	 */
	public static final Map<String, RecordType> sTypeByExtension = new LinkedHashMap<String, RecordType>();
	
	static {
		sTypeByExtension.put("", RecordType.RECORD_TYPE_UNKNOWN);
		
		sTypeByExtension.put("bmp", RecordType.RECORD_TYPE_IMAGE_BMP);
		sTypeByExtension.put("jpg", RecordType.RECORD_TYPE_IMAGE_JPEG);
		sTypeByExtension.put("png", RecordType.RECORD_TYPE_IMAGE_PNG);
		sTypeByExtension.put("gif", RecordType.RECORD_TYPE_IMAGE_GIF);
		sTypeByExtension.put("jpeg", RecordType.RECORD_TYPE_IMAGE_JPEG);
		sTypeByExtension.put("jpe", RecordType.RECORD_TYPE_IMAGE_JPEG);
		sTypeByExtension.put("jfif", RecordType.RECORD_TYPE_IMAGE_JPEG);
		sTypeByExtension.put("jfi", RecordType.RECORD_TYPE_IMAGE_JPEG);
		sTypeByExtension.put("jif", RecordType.RECORD_TYPE_IMAGE_JPEG);
	}
	
	/**
	 * Returns the raw, undecoded text after "bearing=" up to the next "&" or the end;
	 * "x?bearing=90&speed=3" gives "90".
	 */
	public static String getBearing(String str) {
	     String subStr = "bearing=";
	     int start = str.indexOf(subStr);
	     int end ;
	     String bearing = "";
	     if (start != -1 ) {
	        int deli=str.indexOf("&",start);
	        if (deli != -1) {
	            end = deli;
	            bearing = str.substring(start + subStr.length(), end);
	        } else {
	            end = str.length();
	            bearing = str.substring(start + subStr.length());
	        }
	     }
	     return bearing;
	}
	
	public static String nullToEmpty(String s) {
	     return (s == null) ? "" : s;
	}
	
	/**
	 * Exact, case-sensitive match, so "EN" or "en-US" give false; a null language throws
	 * NullPointerException. isJapanese works the same way with "ja".
	 */
	public static Boolean isEnglish(String language) {
	     return Boolean.valueOf(language.equals("en"));
	}
	
	public static Boolean isJapanese(String language) {
	     return Boolean.valueOf(language.equals("ja"));
	}

	/**
	 * The extension is appended verbatim, so it must carry its own dot, as the ".ics" from
	 * getCalendarExtension does; a null extension gives the bare timestamp.
	 */
	public static String buildTimestampName(long time, String extension) {
		String extName;
		StringBuilder nameBuilder;
	
		extName = formatTimestampName(time);
	
		if (extension != null) {
			nameBuilder = new StringBuilder(extName);
			nameBuilder.append(extension);
			extName = nameBuilder.toString();
		}
	
		return extName;
	}

	private static String formatTimestampName(long time) {
		StringBuilder name;
		long millisecond = 10;
	
		name = new StringBuilder();
	
		/* milliseconds as three digits */
		name.append("" + time%1000/(millisecond*10));
		name.append("" + time%100/millisecond);
		name.append("" + time%10);
	
		return DateFormat.format("yyyyMMdd_kkmmss_", time).toString() + name.toString();
	}

	/**
	 * The result is the external storage root, "/", and the localized folder name, with no
	 * trailing slash; the folder is not created here.
	 */
	public static String getSaveFolderPath(Context context) {
		StringBuilder pathBuilder = new StringBuilder();
	
		pathBuilder.append(getExternalStoragePath())
				   .append("/")
				   .append(context.getString(R.string.save_folder_name));
	
	
		return pathBuilder.toString();
	}

	private static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Date and time follow the device's date format and 12/24-hour settings read through the
	 * Context, joined by one space.
	 */
	public static String formatDateTime(Context context, Date datetime) {
		StringBuilder formatted;
		java.text.DateFormat mediumDateFormat;
		java.text.DateFormat timeFormat;
	
		formatted = new StringBuilder();
	
		mediumDateFormat = DateFormat.getDateFormat(context);
		timeFormat = DateFormat.getTimeFormat(context);
	
		formatted.append(mediumDateFormat.format(datetime))
				 .append(" ")
				 .append(timeFormat.format(datetime));
	
		return formatted.toString();
	}

	/**
	 * Always ".ics", whatever timezone is passed.
	 */
	public static String getCalendarExtension(String timezone) {
		return ".ics";
	}

	/**
	 * Skips exactly one character past the last separator, so it assumes a one-character
	 * separator: ("a.b.jpg", ".") gives "jpg". No separator gives "", and a null str gives null.
	 */
	public static String substringAfterLast(String str, String separator) {
		if (str == null)
			return null;
	
		int index = str.lastIndexOf(separator);
	
		if (index != -1)
		    return str.substring(index + 1);
	
		return "";
	}

	/**
	 * Lowercasing with Locale.ROOT makes "JPG" and "Jpg" both hit "jpg" whatever the device
	 * locale; null or unlisted extensions give RECORD_TYPE_UNKNOWN.
	 */
	public static RecordType parseRecordType(String value) {
		if (value != null) {
			String ext = value.toLowerCase(Locale.ROOT);
			if (sTypeByExtension.containsKey(ext)) {
				return sTypeByExtension.get(ext);
			}
		}
	
		return RecordType.RECORD_TYPE_UNKNOWN;
	}

	public static String buildAppUri(String appName, String appData, String url) {
		String uri;
		StringBuilder uriBuilder;
	
		uri = null;
		if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appData)) {
			uriBuilder = new StringBuilder();
	
			uriBuilder.append("urn:nfc:ext:kddi.com:app:")
					  .append(appName)
					  .append("/")
					  .append(appData);
	
			if (!TextUtils.isEmpty(url)) {
				uriBuilder.append("?")
						  .append("url=")
						  .append(urlEncode(url));
			}
	
			uri = uriBuilder.toString();
		}
	
		return uri;
	}
	
	/**
	 * name carries its own "=". A null or empty value leaves uri unchanged; otherwise the
	 * parameter starts with "?" if uri has no "?" yet, and with "&" after that.
	 */
	private static String appendQueryParam(String uri, String name, String value) {
		String appended = uri;
		if (value != null && !value.isEmpty()) {
			if (uri.indexOf("?") == -1) {
				appended = uri + "?" + name + value;
			} else {
				appended = uri + "&" + name + value;
			}
		}
		return appended;
	}
	
	/**
	 * to must be non-null. Subject and body are percent-encoded, cc and bcc are appended as given,
	 * in the fixed order subject, cc, bcc, body: to "a@b", subject "Hi there", cc "c@d" and empty
	 * bcc and body give "mailto:a@b?subject=Hi%20there&cc=c@d".
	 */
	public static String buildMailtoUri(String to, String cc, String bcc, String subject, String body) {
		String mailto = to.isEmpty() ? "mailto:" : "mailto:" + to;
		mailto = appendQueryParam(mailto, "subject=", Uri.encode(subject));
		mailto = appendQueryParam(mailto, "cc=", cc);
		mailto = appendQueryParam(mailto, "bcc=", bcc);
		mailto = appendQueryParam(mailto, "body=", Uri.encode(body));
		return mailto;
	}
	
	
	/**
	 * Same order as buildMailtoUri but with no "mailto:" prefix, and urlEncode makes a null
	 * subject or body add nothing. With an empty to, the first parameter still starts with "?", as
	 * in "?subject=Hi".
	 */
	public static String buildMailParams(String to, String cc, String bcc, String subject, String body) {
		String params = to.isEmpty() ? "" : to ;
		params = appendQueryParam(params, "subject=", urlEncode(subject));
		params = appendQueryParam(params, "cc=", cc);
		params = appendQueryParam(params, "bcc=", bcc);
		params = appendQueryParam(params, "body=", urlEncode(body));
		return params;
	}

	/**
	 * Decodes content with the platform default charset only to read the parameters, then returns
	 * the charset named by the first line whose property parameters yield one, or the default
	 * charset.
	 */
	public static Charset detectVCardCharset(byte[] content) {
		String vCardString;
		String vCardLines[];
		String properties[];
		Charset shiftedCharset;
		String parameters[];
		
		vCardString = new String(content);
		if (TextUtils.isEmpty(vCardString)) {
			return Charset.defaultCharset();
		}
		
		// Lines are split on the system line separator, so a vCard with other line endings is read
		// as a single line.
		vCardLines = vCardString.split(System.getProperty("line.separator"));
		if (vCardLines == null) {
			return Charset.defaultCharset();
		}

		shiftedCharset = null;
		for (String vCardLine : vCardLines) {
			if (!vCardLine.contains("CHARSET")) {
				continue;
			}
			
			properties = vCardLine.split(":");
			if (properties == null) {
				continue;
			}

			// Only the part before the first ":" is inspected, so "CHARSET" inside a value is
			// ignored; parameters are the ";"-separated pieces of the property name.
			parameters = properties[0].split(";");
			if (parameters == null) {
				continue;
			}
			
			// Parameters apply in order: "N;CHARSET=SHIFT_JIS;ENCODING=QUOTED-PRINTABLE" first
			// sets Shift_JIS and then replaces it with the default charset. If ENCODING comes
			// before any CHARSET, the reset does not happen.
			for (String param : parameters) {
				if (param.contains("CHARSET")) {
					// Charset.forName throws for an unsupported name, or for a null from
					// valueOfPair, and nothing here catches it.
					shiftedCharset = Charset.forName(valueOfPair(param));	
				}
				if (param.contains("ENCODING") && shiftedCharset != null) {
					if ("QUOTED-PRINTABLE".equals(valueOfPair(param))) {
						shiftedCharset = Charset.defaultCharset();
					}
				}
			}

			// The first line that yields any charset ends the scan.
			if (shiftedCharset != null) {
				break;
			}
		}
		
		return (shiftedCharset == null) ? Charset.defaultCharset() : shiftedCharset;
	}
	
	/**
	 * Returns the right side only when splitting on "=" gives exactly two parts: "CHARSET=UTF-8"
	 * gives "UTF-8", while "CHARSET=" and "A=B=C" give null.
	 */
	private static String valueOfPair(String pair) {
		String pairs[] = pair.split("=");
		return (pairs != null && pairs.length == 2) ? pairs[1] : null;
	}

	/**
	 * Each byte is masked to 0..255, padded to two hex digits, joined with ":" before every byte
	 * but the first, and uppercased: {0x0A, (byte) 0xFF} gives "0A:FF", and an empty array gives
	 * "".
	 */
	public static String bytesToHex(byte[] bytes) {
	     int i, d, len;
	     String separator = ":";
	     StringBuffer buffer = new StringBuffer(bytes.length * 2);
	
	     for (i = 0, len = bytes.length; i < len; i++) {
	         d = bytes[i] & 0xFF;
	         if (buffer.length() != 0) {
	             buffer.append(separator);
	         }
	         if (d < 16) {
	             buffer.append("0");
	         }
	         buffer.append(Integer.toHexString(d));
	     }
	
	     return buffer.toString().toUpperCase(Locale.getDefault());
	}

	/**
	 * "urn:ucode:_" is tested first because "urn:ucode:" also matches it and would keep the "_",
	 * making the code 33 characters. Only a remainder of exactly 32 characters is rewritten into a
	 * resolver gateway URL carrying it as the query value; anything else comes back unchanged.
	 */
	public static String convertUcodeUrl(String uri) {
	     int start;
	
	     start = uri.indexOf("urn:ucode:_");
	     if (start != -1 ) {
	        String ucode = uri.substring(start + "urn:ucode:_".length());
	        if (ucode.length() == 32) {
	            uri = "http://rs.uidcenter.org/cgi-bin/gw?X-UIDC-UCODE="+ucode;
	        }
	     } else {
	        start = uri.indexOf("urn:ucode:");
	        if (start != -1 ) {
	            String ucode = uri.substring(start + "urn:ucode:".length());
	            if (ucode.length() == 32) {
	                uri = "http://rs.uidcenter.org/cgi-bin/gw?X-UIDC-UCODE="+ucode;
	            }
	        }
	     }
	
	     return uri;
	}

	/**
	 * Drops everything up to and including the first "tel:", so "tel:0123" gives "0123"; without
	 * "tel:" the input is returned as is.
	 */
	public static String normalizeTel(String str) {
	     String subStr = "tel:";
	     int start = str.indexOf(subStr);
	     if (start != -1 ) {
	         return str.substring(start + subStr.length());
	     }
	     return str;
	}

	/**
	 * Text between the first ":" and the first "?" after it: both "mailto:a@b?cc=c" and
	 * "mailto:a@b" give "a@b", and a string with no ":" gives "".
	 */
	public static String getUriPath(String str) {
		int start, index;
		String path;
	
		start = str.indexOf(":");
	
		if (start != -1) {
			index = str.indexOf("?", start);
	
			if (index != -1) {
				path = str.substring(start + 1, index);
			}
			else {
				path = str.substring(start + 1);
			}
		}
		else {
			path = "";
		}
	
		return path;
	}

	/**
	 * The cc value is returned raw, without URL decoding.
	 */
	public static String getCcAddress(String str) {
		int bcc = str.indexOf("bcc=");
		int cc = str.indexOf("cc=");
		/* skip the "cc=" contained in "bcc=" */
		if (cc != -1 && cc == bcc + 1) {
			cc = str.indexOf("cc=", bcc + "bcc=".length());
		}
	
		String cc_addr;
	
		if (cc != -1) {
			int deli = str.indexOf("&", cc);
	
			if (deli != -1) {
				cc_addr = str.substring(cc + "cc=".length(), deli);
			}
			else {
				cc_addr = str.substring(cc + "cc=".length());
			}
		}
		else {
			cc_addr = "";
		}
	
		return cc_addr;
	}

	/**
	 * The raw value after "bcc=" up to the next "&".
	 */
	public static String getBccAddress(String str) {
		int bcc = str.indexOf("bcc=");
	
		String bcc_addr;
	
		if (bcc != -1) {
			int deli = str.indexOf("&", bcc);
	
			if (deli != -1) {
				bcc_addr = str.substring(bcc + "bcc=".length(), deli);
			}
			else {
				bcc_addr = str.substring(bcc + "bcc=".length());
			}
		}
		else {
			bcc_addr = "";
		}
	
		return bcc_addr;
	}

	/**
	 * Unlike cc and bcc, body and subject are URL-decoded, so "body=Hi%20x" gives "Hi x".
	 */
	public static String getMailBody(String str) {
		int body = str.indexOf("body=");
	
		String body_str;
	
		if (body != -1) {
			int deli = str.indexOf("&", body);
	
			if (deli != -1) {
				body_str = urlDecode(nullToEmpty(str.substring(body + "body=".length(), deli)));
			}
			else {
				body_str = urlDecode(nullToEmpty(str.substring(body + "body=".length())));
			}
		}
		else {
			body_str = "";
		}
	
		return body_str;
	
	}

	/**
	 * The value ends at the next "&", so an unencoded "&" in the subject cuts it short.
	 */
	public static String getMailSubject(String str) {
		int subject = str.indexOf("subject=");
	
		String subject_str;
	
		if (subject != -1) {
			int deli = str.indexOf("&", subject);
	
			if (deli != -1) {
				subject_str = urlDecode(nullToEmpty(str.substring(subject + "subject=".length(), deli)));
			}
			else {
				subject_str = urlDecode(nullToEmpty(str.substring(subject + "subject=".length())));
			}
		}
		else {
			subject_str = "";
		}
	
		return subject_str;
	
	}

	/**
	 * Parses a mailto string and rebuilds it, so subject and body are decoded and then re-encoded
	 * by Uri.encode, while cc and bcc pass through raw.
	 */
	public static String normalizeMailto(String str)
	{
		return buildMailtoUri(getUriPath(str),
							  getCcAddress(str),
							  getBccAddress(str),
							  getMailSubject(str),
							  getMailBody(str));
	}

	/**
	 * null becomes "", so urlEncode(null) gives "" and not null; urlDecode does the same.
	 */
	public static String urlEncode(String str) {
		return Uri.encode(nullToEmpty(str));
	}

	public static String urlDecode(String str) {
		return Uri.decode(nullToEmpty(str));
	}

	/**
	 * "sms:" is checked before "smsto:". The number runs from the scheme's length up to the first
	 * "?", so "smsto:123?body=x" gives "123"; with neither scheme the result is "".
	 */
	public static String getSmsNumber(String str) {
		int deli = str.indexOf("?");
		String key = "sms:";

		if (str.indexOf(key) != -1) {
			if (deli != -1) {
				return str.substring(key.length(), deli);
			} else {
				return str.substring(key.length());
			}
		}

		key = "smsto:";

		if (str.indexOf(key) != -1) {
			if (deli != -1) {
				return str.substring(key.length(), deli);
			} else {
				return str.substring(key.length());
			}
		}

		return "";
	}

	/**
	 * The body value is decoded up to the next "&". When "body=" is absent, start is -1, which
	 * indexOf treats as 0, and that deli is never used.
	 */
	public static String getBodyParam(String str) {
		int start = str.indexOf("body=");
		int deli = str.indexOf("&", start);

		if (start != -1) {
			if (deli == -1) {
				return urlDecode(str.substring(start + "body=".length()));
			}

			return urlDecode(str.substring(start + "body=".length(), deli));
		}

		return "";
	}

	/**
	 * Matches only with the prefix at index 0 and returns "name/data" up to the first "?": the
	 * prefix followed by "foo/bar?url=x" gives "foo/bar".
	 */
	public static String getAppPath(String str) {
		int deli = str.indexOf("?");
		String key = "urn:nfc:ext:kddi.com:app:";

		if (str.indexOf(key) == 0) {
			if (deli != -1) {
				return str.substring(key.length(), deli);
			} else {
				return str.substring(key.length());
			}
		}

		return "";
	}

	/**
	 * The prefix holds no "/", so the first "/" ends the name, giving "foo" for that example; with
	 * no "/" the whole rest is returned.
	 */
	public static String getAppName(String str) {
		int deli = str.indexOf("/");
		String key = "urn:nfc:ext:kddi.com:app:";

		if (str.indexOf(key) == 0) {
			if (deli != -1) {
				return str.substring(key.length(), deli);
			} else {
				return str.substring(key.length());
			}
		}

		return "";
	}

	/**
	 * Everything after the first "/" of getAppPath, "bar" in that example, so the data may itself
	 * contain "/". Gives "" when there is no "/" or no prefix.
	 */
	public static String getAppData(String str) {
		String appPath = getAppPath(str);

		int index = appPath.indexOf("/");
		if (index != -1) {
			return appPath.substring(index + 1);
		} else {
			return "";
		}
	}

	public static String getUrlParam(String str) {
		int start = str.indexOf("url=");
		int deli = str.indexOf("&", start);

		if (start != -1) {
			if (deli == -1) {
				return urlDecode(str.substring(start + "url=".length()));
			}

			return urlDecode(str.substring(start + "url=".length(), deli));
		}

		return "";
	}

	/**
	 * Replaces the geo prefix, required at index 0, with "geo:" and drops the query: the prefix
	 * followed by "1.5,2.5?altitude=10" gives "geo:1.5,2.5".
	 */
	public static String toGeoUri(String str) {
		int deli = str.indexOf("?");
		String key = "urn:nfc:ext:kddi.com:geo:";

		if (str.indexOf(key) == 0) {
			if (deli != -1) {
				return "geo:" + str.substring(key.length(), deli);
			} else {
				return "geo:" + str.substring(key.length());
			}
		}

		return "";
	}
	
	/**
	 * Both checks need the prefix at the very start and throw on a null uri.
	 */
	public static Boolean isAppUri(String uri) {
		return Boolean.valueOf(uri.indexOf("urn:nfc:ext:kddi.com:app:") == 0);
	}
	
	public static Boolean isGeoUri(String uri) {
		return Boolean.valueOf(uri.indexOf("urn:nfc:ext:kddi.com:geo:") == 0);
	}

	/**
	 * The text before the first "," of getGeoCoordinates: "1.5,2.5" gives "1.5"; coordinates
	 * without a comma give "".
	 */
	public static String getLatitude(String str) {
		String geo = getGeoCoordinates(str);

		if (geo != null && !geo.isEmpty()) {
			int index = geo.indexOf(",");

			if (index != -1) {
				return geo.substring(0, index);
			} else {
				return "";
			}
		}

		return "";
	}

	/**
	 * The text after the first ",": "1.5,2.5" gives "2.5".
	 */
	public static String getLongitude(String str) {
		String geo = getGeoCoordinates(str);

		if (geo != null && !geo.isEmpty()) {
			int index = geo.indexOf(",");

			if (index != -1) {
				return geo.substring(index + 1);
			} else {
				return "";
			}
		}

		return "";
	}

	/**
	 * Unlike toGeoUri, the prefix may sit anywhere in str. The coordinates end at the first "?" of
	 * the whole string.
	 */
	public static String getGeoCoordinates(String str) {
		int deli = str.indexOf("?");
		String key = "urn:nfc:ext:kddi.com:geo:";
		int start = str.indexOf(key);

		if (start != -1) {
			if (deli != -1) {
				return str.substring(start + key.length(), deli);
			} else {
				return str.substring(start + key.length());
			}
		}

		return "";
	}

	/**
	 * The raw altitude value up to the next "&"; as in getBodyParam, deli is computed before start
	 * is checked.
	 */
	public static String getAltitude(String str) {
		String key = "altitude=";
		int start = str.indexOf(key);
		int deli = str.indexOf("&", start);

		if (start != -1) {
			if (deli != -1) {
				return str.substring(start + key.length(), deli);
			} else {
				return str.substring(start + key.length());
			}
		}

		return "";
	}

	/**
	 * Works like getBearing: the raw value after "accuracy=" up to the next "&" or the end, or ""
	 * when absent.
	 */
	public static String getAccuracy(String str) {
		String subStr = "accuracy=";
		int start = str.indexOf(subStr);
		int deli=0;
		int end =0;
		String accuracy = "";
		if (start != -1 ) {
			deli = str.indexOf("&",start);

			if (deli != -1) {
				end = deli;
				accuracy = str.substring(start + subStr.length(), end);
			} else {
				end = str.length();
				accuracy = str.substring(start + subStr.length());
			}
		}
		return accuracy;
	}

	/**
	 * Same extraction for "speed=", with no decoding.
	 */
	public static String getSpeed(String str) {
		String subStr = "speed=";
		int start = str.indexOf(subStr);
		int deli=0;
		int end =0;
		String speed = "";
		if (start != -1 ) {
			deli = str.indexOf("&",start);

			if (deli != -1) {
				end = deli;
				speed = str.substring(start + subStr.length(), end);
			} else {
				end = str.length();
				speed = str.substring(start + subStr.length());
			}
		}
		return speed;
	}
}
