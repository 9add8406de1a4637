/*
 * LRU cache of bitmaps under string keys, whose capacity is counted in bytes because each entry
 * weighs its bitmap's byte count.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.graphics.Bitmap;
import android.util.LruCache;

class PictureCache extends LruCache {
    final PictureListActivity owner;

	PictureCache(PictureListActivity activity,int maxSize) {
        super(maxSize);
        owner = activity;
	}

    protected int sizeOfBitmap(String key,Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    protected int sizeOf(Object x,Object y) {
        return sizeOfBitmap((String)x,(Bitmap)y);
	}
}
