/*
 * Loads one image's micro thumbnail off the UI thread for PictureAdapter and sets it on an
 * ImageView only if that view still belongs to this task. The view is held weakly, so it can be
 * collected while the load runs.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.ImageEntry;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;

import java.lang.ref.WeakReference;

class ThumbnailTask extends AsyncTask {
	
	String imagePath = null;
	
	final PictureAdapter adapter;
	private final WeakReference imageViewRef;
	
	public ThumbnailTask(PictureAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageViewRef = new WeakReference(imageView);
	}
	
	
	/**
	 * Only params[0] is used. A found thumbnail is added to the owner's bitmap cache and marks the
	 * entry as having one. A missing one falls back to the noimage drawable, which is not cached.
	 */
	protected Bitmap loadThumbnail(final ImageEntry... params) {
		
		final ImageEntry imageEntry = params[0];
		Bitmap thumb = null;
		
		imagePath = imageEntry.path;
		//サムネイル取得
		thumb = MediaFileUtils.getThumbnail(this.adapter.context, imageEntry.path, MediaStore.Images.Thumbnails.MICRO_KIND);
		if(thumb == null) {
			//サムネイルなし
			thumb = BitmapFactory.decodeResource(this.adapter.owner.resources, R.drawable.noimage);
			params[0].hasThumbnail = false;
		} else {
			//サムネイルあり
			adapter.owner.addBitmapToCache(imageEntry.path, thumb);
			params[0].hasThumbnail = true;
		}
		
		return thumb;
	}
	
	protected void applyThumbnail(final Bitmap result) {
		Bitmap img = result;
		if (isCancelled()) {
			img = null;
		}
		if (imageViewRef != null && img != null) {
			final ImageView imageView = (ImageView)imageViewRef.get();
			if (imageView != null) {
				final ThumbnailTask task = adapter.getBitmapTask(imageView); 
				//現在のimageViewに対応するタスクなら画像を設定
				if (this == task && imageView != null) {
					imageView.setImageBitmap(img);
				}
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadThumbnail((ImageEntry[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		applyThumbnail((Bitmap)result);
	}
}
