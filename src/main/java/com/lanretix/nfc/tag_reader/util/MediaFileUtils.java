/*
 * Static helpers for external storage and media: mapping the storage state to a message resource,
 * querying and inserting MediaStore rows, deciding on vibration from the ringer mode plus the
 * app's preference, and plain file reads, writes and deletes. The methods share no state; each
 * takes the Context or paths it needs. The file helpers return a Boolean instead of throwing,
 * except readFileBytes, which declares IOException.
 */
package com.lanretix.nfc.tag_reader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.lanretix.nfc.tag_reader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileUtils {
	public static int getStorageStateMessage(){
		// msg_media_removed is the default, so MEDIA_REMOVED and any state not matched below both
		// return it.
		int result_code = R.string.msg_media_removed;
		String state = Environment.getExternalStorageState().toString();
		if(state.equals(Environment.MEDIA_BAD_REMOVAL)){
			result_code = R.string.msg_media_bad_removal;
		}
		else if(state.equals(Environment.MEDIA_CHECKING)){
			result_code = R.string.msg_media_checking;
		}
		else if (state.equals(Environment.MEDIA_MOUNTED)){
			result_code = R.string.msg_media_mounted; 
		}
		else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			result_code = R.string.msg_media_mounted_read_only;
		}
		else if (state.equals(Environment.MEDIA_NOFS)){
			result_code = R.string.msg_media_nofs;
		}
		else if (state.equals(Environment.MEDIA_REMOVED)){
			// already set	
		}
		else if (state.equals(Environment.MEDIA_SHARED)){
			result_code = R.string.msg_media_shared;
		}
		else if (state.equals(Environment.MEDIA_UNMOUNTABLE)){
			result_code = R.string.msg_media_unmountable;
		}
		else if (state.equals(Environment.MEDIA_UNMOUNTED)){
			result_code = R.string.msg_media_unmounted;
		}

		return result_code;
	}
	
	public static Bitmap getThumbnail(Context context, String file_path, int kind){
		ContentResolver cr = context.getContentResolver();
		Uri external = Media.EXTERNAL_CONTENT_URI;
		String where = Media.DATA + " = ?";
		String[] arg = { file_path };

		// Finds the MediaStore image row whose DATA column equals file_path. Its _ID is then
		// passed to Thumbnails.getThumbnail with the requested kind.
		Cursor cursor = cr.query(external, null, where, arg, null);
		if (cursor != null) {
			try {
				// With no matching row the cursor is not on a valid row, so getInt throws
				// CursorIndexOutOfBoundsException, which is caught below and turned into a null
				// return.
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(Media._ID);
				try {
					return Thumbnails.getThumbnail(cr, cursor.getInt(columnIndex),
							kind, null);
				} catch (CursorIndexOutOfBoundsException e) {
					e.printStackTrace();
					return null;
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return null;
	}
	
	
	public static Uri insertAudio(Context context, String audio_title, String audio_path, long audio_time, String audio_mime_type){
		ContentResolver cr = context.getContentResolver();
		// Only the title, display name, MIME type and file path are stored for the new audio row.
		// insert returns the URI of the new row.
		ContentValues values = new ContentValues(7);
		values.put(Audio.AudioColumns.TITLE, audio_title);
		values.put(Audio.AudioColumns.DISPLAY_NAME, audio_title);
		values.put(Audio.AudioColumns.MIME_TYPE, audio_mime_type);
		values.put(Audio.AudioColumns.DATA, audio_path);
		return cr.insert(Audio.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	public static Uri insertImage(Context context, String image_title, String image_path, long image_time, String image_mime_type){
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues(7);
		values.put(Images.ImageColumns.TITLE, image_title);
		values.put(Images.ImageColumns.DISPLAY_NAME, image_title);
		// Unlike the audio insert, this one stores the time value, as DATE_TAKEN.
		values.put(Images.ImageColumns.DATE_TAKEN, image_time);
		values.put(Images.ImageColumns.MIME_TYPE, image_mime_type);
		values.put(Images.ImageColumns.DATA, image_path);
		return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	public static Boolean isRingerModeNormal(Context context){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (AudioManager.RINGER_MODE_NORMAL == am.getRingerMode()) return true;
		return false;
	}
	
	public static Boolean shouldVibrate(Context context){
		Boolean result = false;
		AudioManager soundService = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (soundService != null) {
			// The vibrate and normal modes fall through to the preference check and then into the
			// silent case's break. Silent and unknown modes leave the result false. Example:
			// ringer normal with vibration enabled gives true, while ringer silent gives false
			// whatever the setting.
			switch (soundService.getRingerMode()) {
				case AudioManager.RINGER_MODE_VIBRATE:
				case AudioManager.RINGER_MODE_NORMAL:
					if(new AppPreferences(context).isVibrationEnabled(context)){
						result = true;
					}
				case AudioManager.RINGER_MODE_SILENT:
				default:
					break;
			}
		}
		return result;
	}
	
	public static Boolean clearDirectory(String clearDir){
		Boolean result = true;
		File clear = new File(clearDir);
		File[] files = clear.listFiles();
		// A path that is not a directory, or that cannot be listed, yields null here and counts as
		// success.
		if(files==null) return true;
		// Only plain files directly inside are deleted, and subdirectories stay. The result is
		// true whatever each delete returns.
		for (File file : files) {
			try{
				if (file.isFile())
			        file.delete();
				}
			catch(Exception e){
				
			}
		}
		return result;
	}
	
	public static Boolean writeFile(String dir, String name, byte[] buff){
		Boolean result = true;
		OutputStream os = null;
		try {
			File file = new File(dir);
			if (!file.exists()) {
				if(file.mkdirs()==false) return false;
			}

			File imgFile = new File(dir, name);
			// createNewFile returns false when the file already exists, so an existing file is
			// never overwritten and the call reports false.
			if(imgFile.createNewFile()==false) return false;
			os = new FileOutputStream(imgFile);
			os.write(buff);
		} catch (FileNotFoundException e) {
			result =  false;
		} catch (IOException e) {
			result = false;
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (Throwable ignore) {
				// A failure while closing also marks the write as failed, even after a successful
				// write.
				result = false;
			}
		}
		return result;
	}
	
	public static Boolean deleteFiles(String dir, String[] files){
		Boolean result = true;
		// Each name is resolved relative to dir. Names that are missing or are directories are
		// skipped, and the result stays true.
		for (String file : files) {
			File targetFile = new File(dir, file);
			try{
				if(targetFile.exists() && targetFile.isFile())
					targetFile.delete();
				}
			catch (Exception e){
				
			}
		}
		return result;
	}
	
	public static byte[] readFileBytes(Context ctx,String dataPath) throws IOException { 
		byte buff[] = null;
		InputStream is = null; 
		try{
			File file = new File(dataPath);
			is = new FileInputStream(file);
			
			
			// The size limit is the string resource select_max_filesize parsed as an int. A larger
			// file returns null instead of throwing, so callers must handle a null result.
			if(is.available() > Integer.parseInt(ctx.getString(R.string.select_max_filesize)))
			{
				buff = null;		
			}
			else
			{
				buff = new byte[is.available()];
				is.read(buff);
			}
		}
		finally{
			if (is != null)
				is.close();
		}
		return buff; 
	}
}
