/*
 * Base for the read screens. It keeps the launching NFC intent in the intent field and reads the
 * scanned tag and the NDEF messages from that intent's extras. onCreate stores getIntent() and
 * onNewIntent replaces it with the new intent, so getReadTarget, getScannedTag, the header image,
 * the detail item and the detail screen all use the most recent intent. Each of these two entry
 * points calls notifyRead when prefs allow it and a notify is pending, then clears the pending
 * flag.
 */
package com.lanretix.nfc.tag_reader.read;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.LauncherActivityMain;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;

public abstract class ReadBaseActivity extends BaseActivity {
    protected Intent intent = null;

    @Override
    protected int getHeaderImageResId() {
        // The header image follows isScannedTagEmpty: the phone title when it is true, the tag
        // title otherwise.
        return this.isScannedTagEmpty() ? R.drawable.title_reading_phone : R.drawable.title_reading_tag;
    }

    /**
     * Back always counts as handled. When this is the only activity in its task,
     * startActivityAndFinish opens LauncherActivityMain instead of leaving the app; otherwise the
     * activity just finishes.
     */
    @Override
    protected final Boolean isBackHandled() {
        if (this.isTaskRoot()) {
            this.startActivityAndFinish(LauncherActivityMain.class);
        } else {
            this.finish();
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notify only when the user has accepted and a notify is pending. The flag is cleared in
        // either case, so the next new intent does not notify again unless the flag is set again.
        if(this.prefs.getAccept()) {
            if(this.prefs.isNotifyPending()) {
                this.notifyRead();
            }
        }

        this.prefs.setNotifyPending(false);
        this.intent = this.getIntent();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item 2 (detail) exists only when isScannedTagEmpty is false. Item 3 is handled by the
        // superclass.
        if(!this.isScannedTagEmpty()) {
            MenuItem detailItem = menu.add(0, 2, 0, this.getString(R.string.menu_detail));
            detailItem.setIcon(android.R.drawable.ic_menu_search);
        }

        MenuItem helpItem = menu.add(0, 3, 0, this.getString(R.string.title_help));
        helpItem.setIcon(android.R.drawable.ic_menu_help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(this.prefs.getAccept()) {
            if(this.prefs.isNotifyPending()) {
                this.notifyRead();
            }
        }

        this.prefs.setNotifyPending(false);
        this.intent = intent;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        switch(item.getItemId()) {
            // Item 2 opens DetailsActivity with all extras of the current intent copied over, so
            // it sees the same tag and NDEF messages. Every other id goes to the superclass, whose
            // result is returned.
            case 2:
                Intent detailIntent = new Intent(this, DetailsActivity.class);
                detailIntent.putExtras(this.intent);
                this.startActivity(detailIntent);
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
        }

        return bRet;
    }

    @Override
    protected int getHelperAction() {
        // 3 matches the id given to the help menu item.
        return 3;
    }

    public void attachToHandover() {
        IntentLauncher.attachToHandover(this, this.intent);
    }

    protected Boolean isScannedTagEmpty() {
        return this.isEmptyTag(this.getScannedTag());
    }

    protected Parcelable[] getReadTarget() {
        return this.intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
    }

    protected Tag getScannedTag() {
        return (Tag)this.intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }
}
