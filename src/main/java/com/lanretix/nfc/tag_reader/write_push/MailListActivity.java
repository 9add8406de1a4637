/*
 * Shows a list of contact entries filled by MailLoadTask and returns the chosen entry's value
 * under the key_tel extra through setResultAndFinish. The load starts in onCreate and is cancelled
 * in onPause and onDestroy. onResume starts a new load when adapter is still null and no task is
 * running.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.DoubleTextAdapter;
import com.lanretix.nfc.tag_reader.data.LabeledItem;

import java.util.List;

public class MailListActivity extends PushBaseActivity implements AdapterView.OnItemClickListener {

    ListView         listView = null;
    DoubleTextAdapter adapter = null;
    List<LabeledItem> contacts = null;
    /**
     * Current load; non-null while a load may be running, and cleared whenever it is cancelled.
     */
    MailLoadTask loadTask = null;

    private void startLoad() {
        loadTask = new MailLoadTask(this, this);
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
        setContentView(R.layout.mail_list_layout);
        listView = (ListView)this.findViewById(R.id.ListViewMail);

        // A load still running fills the new ListView itself.
        if(loadTask == null) startLoad();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_layout);
        listView = (ListView) this.findViewById(R.id.ListViewMail);

        startLoad();
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels any running load before releasing the view, adapter and list; contacts is
        // emptied before being dropped.
        if(loadTask != null) loadTask.cancel(true);
        loadTask = null;

        listView = null;
        adapter = null;
        if(contacts != null) contacts.clear();
        contacts = null;

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Returns the entry's value, not its label, under the key_tel extra.
        intent.putExtra(getString(R.string.key_tel), contacts.get(position).value);
        this.setResultAndFinish(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the cancelled task lets onResume start a fresh load while adapter is still
        // null.
        if(loadTask != null) loadTask.cancel(true);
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
