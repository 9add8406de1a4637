/*
 * Appends timestamped trace lines to a per-day text file under an NFCTagReader folder on external
 * storage and formats bytes as hex. The public log methods capture the time and the caller's
 * stack, then hand off to writeLogLine, which opens, appends to and closes the day's file for
 * every single line. Nothing in this class sets enabled to true, so as shown the log calls write
 * nothing and return 0. The hex helpers do not depend on enabled.
 */
package com.lanretix.nfc.tag_reader.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TraceLog {
	/**
	 * Resolved once, when the class loads, from the external storage path at that time.
	 */
	private static final String LOG_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/NFCTagReader/";
	
	private static final DecimalFormat TWO_DIGITS = new DecimalFormat("00");
	
	private static boolean enabled = false;
	
	public static int log(final String tag, final String msg) {
		
		int result = 0;
		
		if(enabled) {
			Calendar cal = Calendar.getInstance();
			// Index 0 of this trace is the log method itself, so writeLogLine reads index 1 as the
			// caller's file, line and method.
			StackTraceElement[] stElems = new Throwable().getStackTrace();
			result = writeLogLine(cal, stElems, msg);
		}
		return result;
	}
	
	public static int logException(final String tag, final String msg, final Throwable tr) {
	
		int result = 0;
		
		if(enabled) {
			Calendar cal = Calendar.getInstance();
			StackTraceElement[] stElems = new Throwable().getStackTrace();
			result = writeException(cal, stElems, msg, tr);
		}
		return result;
	}
	
	/**
	 * Writes one tab-separated line of timestamp, caller file, line number, method and message; it
	 * returns 0 on every path, including I/O failures, which are only printed.
	 */
	private static int writeLogLine(final Calendar cal, final StackTraceElement[] stElems, final String msg) {
		StringBuilder sb = new StringBuilder(cal.get(Calendar.YEAR) + "/"
				+ twoDigits(cal.get(Calendar.MONTH)+1) + "/"
				+ twoDigits(cal.get(Calendar.DAY_OF_MONTH)) + " "
				+ twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":"
				+ twoDigits(cal.get(Calendar.MINUTE)) + ":"
				+ twoDigits(cal.get(Calendar.SECOND)) + "\t"
				+ stElems[1].getFileName() + "\t"
				+ stElems[1].getLineNumber() + "\t"
				+ stElems[1].getMethodName() + "\t" + msg + "\n");
		if (ensureDirectory(LOG_DIR)) {
			FileOutputStream fout;
			BufferedWriter bw;
			try {
				// The file is named tracelog_ plus the four-digit year and two-digit month and
				// day, opened in append mode so earlier lines survive.
				fout = new FileOutputStream(LOG_DIR + "tracelog_"
						+ cal.get(Calendar.YEAR)
						+ twoDigits(cal.get(Calendar.MONTH) + 1)
						+ twoDigits(cal.get(Calendar.DAY_OF_MONTH)) + ".txt",
						true);
				bw = new BufferedWriter(new OutputStreamWriter(fout, "UTF-8"),
						8192);
				bw.append(sb.toString());
				bw.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	private static int writeException(final Calendar cal, final StackTraceElement[] stElems, final String msg, Throwable tr) {
		// The message line is skipped when it is null or empty; the exception class name and each
		// stack frame are still written, every one as its own line with the same caller info.
		if(msg != null && !msg.equals("")) {
			writeLogLine(cal, stElems, msg);
		}
		writeLogLine(cal, stElems, tr.getClass().getName());
		StackTraceElement[] trace = tr.getStackTrace();
		for(int i=0;i<trace.length;++i) {
			writeLogLine(cal, stElems, "\tat " + trace[i].toString());
		}
		return 0;
	}

	/**
	 * Returns two uppercase hex digits for the unsigned byte value, for example (byte) -1 becomes
	 * "FF" and 10 becomes "0A".
	 */
	public static String toHexByte(byte code) {
		String result = null;
		try {
			int tmp = 0xff & code;
			StringBuilder sb = new StringBuilder();
			sb.append(Integer.toHexString(tmp / 16).toUpperCase(Locale.getDefault()));
			sb.append(Integer.toHexString(tmp % 16).toUpperCase(Locale.getDefault()));
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}
	
	private static String twoDigits(int value) {
		return TWO_DIGITS.format(value);
	}
	
	/**
	 * Each byte becomes two hex digits plus a space, so {0x0A, (byte) 0xFF} gives "0A FF " with a
	 * trailing space; null gives "".
	 */
	public static String toHexString(byte[] data) {
		String result = "";
		if (data == null) {
			return result;
		}
		StringBuilder buf = new StringBuilder(128);
		try {
			
			for (int i = 0; i < data.length; i++) {
				int tmp = 0xff & data[i];
				buf.append(Integer.toHexString(tmp / 16).toUpperCase(Locale.getDefault()));
				buf.append(Integer.toHexString(tmp % 16).toUpperCase(Locale.getDefault()));
				buf.append(" ");
			}
		} catch (Exception e) {
		}
		result = buf.toString();
		return result;
	}
	
	private static boolean ensureDirectory(final String path) {
		boolean result = true;
		File dir = new File(path);
		if (!dir.exists()) {
			// Returns the mkdirs result, so a directory that cannot be created stops the write
			// instead of throwing.
			result = dir.mkdirs();
		}
		return result;
	}

	public static int logInfo(final String tag, final String msg) {
		int result = 0;
		
		if(enabled) {
			Calendar cal = Calendar.getInstance();
			StackTraceElement[] stElems = new Throwable().getStackTrace();
			result = writeLogLine(cal, stElems, msg);
		}
		return result;
	}
}
