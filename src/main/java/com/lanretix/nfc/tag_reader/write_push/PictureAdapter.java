/*
 * Shows one row per ImageEntry for the picture chooser, with the path as text and a thumbnail.
 * getView first takes the picture from the owner's cache. On a miss, loadImage puts an
 * AsyncDrawable placeholder on the ImageView and starts a ThumbnailTask for the entry. The
 * placeholder ties the view to its task, so a recycled row given another path cancels the old
 * task, and one given the same path starts no second task.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.ImageEntry;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.List;

public class PictureAdapter extends ArrayAdapter {
    final PictureListActivity owner;
	Context						context = null;
	private LayoutInflater		inflater;

	public PictureAdapter(PictureListActivity activity,Context context,
		int textViewResourceId,List objects) {
		super(context,textViewResourceId,objects);
        owner = activity;
		if (context != null) {
			this.context = context;
			inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * Returns null when the view is null, when it shows anything but an AsyncDrawable, or when the
	 * weakly held task is gone.
	 */
	final ThumbnailTask getBitmapTask(ImageView imageView) {
		ThumbnailTask task = null;
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				task = ((AsyncDrawable)drawable).getTask();
			}
		}
		return task;
	}

	public void loadImage(final Context ctx,ImageEntry entry,
		ImageView imageView,Bitmap bitmap) {
		if (shouldLoadImage(entry.path,imageView)) {
			ThumbnailTask task = new ThumbnailTask(this,imageView);
			// The placeholder is set before execute, so a later getView on this view finds the
			// running task through it.
			AsyncDrawable ad = new AsyncDrawable(this,ctx.getResources(),bitmap,task);
			imageView.setImageDrawable(ad);
			task.execute(new ImageEntry[]{entry});
		}
	}

	/**
	 * Example: a view still loading a.jpg and now asked for b.jpg cancels the a.jpg task and
	 * returns true; asked for a.jpg again it returns false. Paths are compared with equals, so
	 * task.imagePath must be non-null.
	 */
	public boolean shouldLoadImage(String path,ImageView imageView) {
		boolean load = true;
		ThumbnailTask task = getBitmapTask(imageView);
		if (task != null) {
			if (!task.imagePath.equals(path))
				task.cancel(true);
			else
				load = false;
		}
		return load;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ImageEntry entry = (ImageEntry)getItem(position);
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.picture_list,null);
		view.setClickable(false);
		// A reused row may still hold a bitmap, which is recycled here unless it already was.
		Bitmap bitmap = ViewHelper.getCachedBitmap(view,R.id.ImageViewPicture);
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		// Called with null here; the ImageView it returns is the one filled below, from the cache
		// or by a thumbnail task.
		ImageView imageView = ViewHelper.showViewBitmap(view,R.id.ImageViewPicture,null);
		bitmap = owner.getCachedBitmap(entry.path);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			loadImage(getContext(),entry,imageView,null);
		((TextView)view.findViewById(R.id.TextViewName)).setText(entry.path);
		return view;
	}
}
