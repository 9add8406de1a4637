/*
 * Lists images filled by PictureLoadTask and returns a chosen file path under key_picture. The
 * path comes either from a list entry that has a thumbnail or from an image picker started with
 * request code 1. The picker's content Uri is resolved to its MediaStore DATA path in onResultOk.
 * A bitmap LruCache sized to one eighth of the app's memory class is exposed through
 * addBitmapToCache and getCachedBitmap. Loading starts in onCreate, is cancelled in onPause and
 * onDestroy, and restarts in onResume while adapter is null.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.ImageEntry;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.List;

public class PictureListActivity extends PushBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView      listView = null;
    PictureAdapter adapter = null;
    List<ImageEntry> images = null;
    PictureLoadTask loadTask = null;
    Resources resources = null;
    /**
     * Raw LruCache built in onCreate; entries are Bitmaps keyed by String, hence the cast in
     * getCachedBitmap.
     */
    private LruCache bitmapCache;

    private void startLoad() {
        loadTask = new PictureLoadTask(this, this);
        loadTask.execute(new Void[0]);
    }

    @Override
    protected void onResultOk(int requestCode, Intent data) {
        switch (requestCode) {
        // Request code 1 is the image picker started from the gallery button.
        case 1: {
            Uri exportUri = data.getData();
            ContentResolver cr = getContentResolver();
            // Only the DATA column, the file path, is read for the picked Uri.
            final String[] projection = {MediaStore.Images.Media.DATA};
            Cursor c = cr.query(exportUri, projection, null, null, null);
            try {
                // A null or empty cursor leaves the activity open with no result set.
                if (c != null && c.moveToFirst()) {
                    String path = c.getString(0);
                    c.close();
                    Intent result = new Intent();
                    result.putExtra(getString(R.string.key_picture), path);
                    this.setResultAndFinish(result);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            break;
        }
        }
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing entry is kept rather than replaced, and the lookup also marks it as most
        // recently used.
        if (getCachedBitmap(key) == null) {
            // リソースがない場合だけキャッシュする（ないということはキャッシュ保存されてないということ）
            bitmapCache.put(key, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    @Override
    protected Boolean isBackHandled() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click while isStartPending() is true.
        if (this.isStartPending()) {
            return;
        }

        switch (v.getId()) {
        case R.id.ButtonGallery:
            // The picked image comes back to onResultOk with request code 1.
            IntentLauncher.pickImage(this, 1);
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.picture_list_layout);
        listView = (ListView)findViewById(R.id.ListViewImage);
        // A load still running fills the new ListView itself.
        if(loadTask == null) startLoad();

        listView.setOnItemClickListener(this);
        ViewHelper.bindButtonClick(this, R.id.ButtonGallery, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_list_layout);
        listView = (ListView)findViewById(R.id.ListViewImage);
        startLoad();

        listView.setOnItemClickListener(this);
        ViewHelper.bindButtonClick(this, R.id.ButtonGallery, this);
        resources = getResources();

        // memClass is the per-app heap limit in megabytes. With 64 this gives 1024*1024*64/8 =
        // 8,388,608, one eighth of the limit expressed in bytes.
        final int memClass = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
        final int cacheSize = 1024 * 1024 * memClass / 8;
        // Not rebuilt in onConfigurationChanged, so cached bitmaps survive layout changes.
        bitmapCache = new PictureCache(this, cacheSize);
    }

    @Override
    protected void onDestroy() {
        if(loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = null;

        if(listView != null) {
            // Detaches the row views from the list before its reference is dropped.
            listView.removeAllViewsInLayout();
        }

        listView = null;
        adapter = null;

        if(images != null) {
            images.clear();
        }
        images = null;
        resources = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries whose thumbnail could not be made show an error alert instead of returning a path.
        if (images.get(position).hasThumbnail) {
            Intent resultData = new Intent();
            resultData.putExtra(getString(R.string.key_picture), images.get(position).path);
            setResultAndFinish(resultData);
        } else {
            this.showAlert(0, R.string.msg_file_select_err);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and nulling the task lets onResume reload while adapter is still null.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter == null && loadTask == null) {
            startLoad();
        }
    }

}
