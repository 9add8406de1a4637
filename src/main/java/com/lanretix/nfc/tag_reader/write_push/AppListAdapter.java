/*
 * Builds one row per AppInfo for the app chooser, showing the entry's label and, when its icon
 * resource is nonzero, that icon drawn from the app's own resources through a package context.
 * AppListLoadTask creates it over the owner's appList once loading ends.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.AppInfo;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {
	final AppListActivity		activity;
	private LayoutInflater		inflater;

	public AppListAdapter(AppListActivity activity,Context context,
		int textViewResourceId,List objects) {
		super(context,textViewResourceId,objects);
		this.activity = activity;
		inflater = (LayoutInflater)context.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		AppInfo item = (AppInfo)getItem(position);
		// convertView is ignored, so every call inflates a fresh row from app_list.
		View view = inflater.inflate(R.layout.app_list,null);
		view.setClickable(false);
		((TextView)view.findViewById(R.id.TextViewItem)).setText(item.label);
		// Zero means the entry has no icon, and the ImageView keeps what the layout gives it.
		if (item.iconResId != 0) {
			try {
				Context ctx = activity.createPackageContext(
					item.packageName,Context.CONTEXT_RESTRICTED);
				((ImageView)view.findViewById(R.id.ImageViewIcon)).setImageDrawable(
					ctx.getResources().getDrawable(item.iconResId));
			} catch (PackageManager.NameNotFoundException e) {
				// If the package cannot be found, the row still appears with its label and no icon
				// set here.
				e.printStackTrace();
			}
		}
		return view;
	}
}
