/*
 * Placeholder bitmap drawable that PictureAdapter puts on an ImageView while a ThumbnailTask loads
 * it, so the view can later be asked which task is loading for it.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    final PictureAdapter owner;
	private final WeakReference taskRef;

	public AsyncDrawable(PictureAdapter parent,Resources res,
		Bitmap bitmap,ThumbnailTask task) {
		super(res,bitmap);
        owner = parent;
		// Held weakly, so getTask returns null once the task has been collected.
		taskRef = new WeakReference(task);
	}
	
	public ThumbnailTask getTask() {
		return (ThumbnailTask)taskRef.get();
	}
}
