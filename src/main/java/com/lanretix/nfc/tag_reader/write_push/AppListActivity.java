package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.AppInfo;

import java.util.List;

/**
 * Lists apps and returns the tapped entry's class name, package name, app name and resource id to
 * the caller.
 */
public class AppListActivity extends PushBaseActivity implements AdapterView.OnItemClickListener {

    ListView listView = null;
    AppListAdapter adapter = null;
    List<AppInfo> appList = null;
    AppListLoadTask loadTask = null;

    private void startLoad() {
        loadTask = new AppListLoadTask(this, this);
        loadTask.execute(new Void[0]);
    }

    @Override
    protected Boolean isBackHandled() {
        finish();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The new layout replaces the old ListView, so the click listener and a fresh load are set
        // up again; a load still running fills the new ListView itself.
        setContentView(R.layout.appl_list_layout);
        listView = (ListView)findViewById(R.id.ListViewApp);
        if(loadTask == null) startLoad();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appl_list_layout);
        listView = (ListView)findViewById(R.id.ListViewApp);
        startLoad();
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if(loadTask != null) loadTask.cancel(true);
        loadTask = null;

        listView = null;
        adapter = null;
        if(appList != null) appList.clear();
        appList = null;

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent resultData = new Intent();
        // position indexes appList directly, so appList must already be filled, in adapter order,
        // before a click arrives.
        resultData.putExtra(getString(R.string.key_class_name), appList.get(position).className);
        resultData.putExtra(getString(R.string.key_package_name), appList.get(position).packageName);
        resultData.putExtra(getString(R.string.key_app_name), appList.get(position).label);
        resultData.putExtra(getString(R.string.key_res_id), appList.get(position).iconResId);
        setResultAndFinish(resultData);
    }

    @Override
    public void onPause() {
        if(loadTask != null) loadTask.cancel(true);
        loadTask = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when nothing has loaded and no task is running. onPause cancels loadTask
        // and sets it to null, so returning to the screen reloads unless adapter has been set.
        if(adapter == null && loadTask == null) {
            startLoad();
        }
    }

}
