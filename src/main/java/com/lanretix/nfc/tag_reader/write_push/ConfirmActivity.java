/*
 * Confirms and writes the NDEF message composed in ReaderState to the tag carried by the launching
 * intent. onCreate and onNewIntent check the tag: it must be writable, and unless it is
 * NdefFormatable it must be large enough. A passing tag sets writable and the confirm text; a
 * failing one shows an id 0 error alert whose OK closes the screen. The write button either asks
 * for read-only confirmation through alert id 1, answered in onDialogYes, or writes read-write at
 * once. writeTag saves a history record and then runs NdefWriteTask with a ConfirmWriteListener.
 * onPause cancels the task and sets paused, which onResume and onConfigurationChanged combine with
 * written to show the done state or an error.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.history.db.ComposerHistory;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.DBHelper.TBL_TYPE;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.tech.ndef.NdefUtils;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer.RWFlag;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.text.NumberFormat;
import java.util.Arrays;

public class ConfirmActivity extends PushBaseActivity implements View.OnClickListener {

    private static final String TAG = ConfirmActivity.class.getSimpleName();

    /**
     * Running write, set by writeTag and cancelled and cleared in onPause and onDestroy, so a
     * non-null value means a write may be in progress.
     */
    NdefWriteTask writeTask = null;
    private Tag nfcTag = null;
    /**
     * Once written is true, the button finishes the screen and onResume shows the done state.
     * paused records that onPause came while a write ran or after one had finished.
     */
    boolean written = false, paused = false;
    /**
     * Set true by onNewIntent only when the tag passed its checks; while it is false, the write
     * button does nothing.
     */
    private boolean writable = false;

    /**
     * Reads the current type and composer from ReaderState. The history record is stored before
     * the task starts, so it is kept even if the write later fails or is cancelled.
     */
    private void writeTag(Tag tag) {
        int listType = ReaderState.getType();
        NdefComposer composer = ReaderState.getComposer();
        saveHistory(listType);
        writeTask = new NdefWriteTask(this, composer, tag, new ConfirmWriteListener(this));
        writeTask.execute(new Void[0]);
    }

    /**
     * Does nothing unless ReaderState is enabled; acquire and close bracket the single insert into
     * the WRITE table.
     */
    private void saveHistory(int listType) {
        if (ReaderState.isEnabled()){
            DBHelper db = DBHelper.getInstance(this);
            db.acquire();

            ComposerHistory record = HistoryUtil.createComposerHistory(listType, HistoryUtil.getTypeName(listType),
                    ReaderState.getText(), ReaderState.getComposer());
            db.insertRecord(TBL_TYPE.WRITE, record);

            db.close();
        }
    }

    private void showContentType() {
        // 選択したコンテンツ種別のインデックスを取得
        int listType = ReaderState.getType();

        // リスト表示テキストを設定(ロケール決め打ちでもとめる)
        ViewHelper.setActivityLayoutTag(this, R.id.SelectListTextLayoutTag, TypeData.listTextOfType(this, listType));
        // コンテンツ種別アイコンを設定(ロケール決め打ちでもとめる)
        ViewHelper.setActivityImageResource(this, R.id.ImageViewContentTypeIcon, TypeData.iconOfType(listType));
        // カウントからリスト画面表示用画像のリソースIDを取得
        ViewHelper.setActivityImageResource(this, R.id.ImageViewContentText, TypeData.listImageOfType(listType));
    }

    @Override
    protected void onDialogOk(int requestId, int which) {
        // Error alerts (id 0) close the screen through this OK. Once the write is done, OK leaves
        // the screen open until the button is pressed.
        if (!written) {
            finish();
        }
    }

    @Override
    protected void onDialogYes(int requestId, int which) {
        // Yes on the read-only confirmation (id 1) writes the tag with the READ_ONLY flag.
        NdefComposer composer = ReaderState.getComposer();
        composer.setRWFlag(RWFlag.READ_ONLY);
        writeTag(nfcTag);
    }

    @Override
    protected void onDialogNo(int requestId, int which) {
        // Any No, including the one on the read-only confirmation, closes the screen without
        // writing.
        finish();
    }

    @Override
    protected Boolean isBackHandled() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks while isStartPending() reports true.
        if (isStartPending()) {
            return;
        }

        NdefComposer composer = ReaderState.getComposer();
        // The composer may have been cleared from ReaderState; with nothing to write, the screen
        // closes.
        if (composer == null) {
            finish();
            return;
        }

        switch (view.getId()){
            case R.id.ButtonWrite:
                if (!written) {
                    if (writable) {
                        // Read-only is first confirmed through alert id 1, and the write then runs
                        // from onDialogYes. Otherwise READ_WRITE is set here, so an earlier
                        // READ_ONLY setting on the shared composer is overwritten.
                        if (isReadOnlyChosen()) {
                            showAlert(1, R.string.msg_write_make_read_only_confirm);
                        } else {
                            composer.setRWFlag(RWFlag.READ_WRITE);
                            writeTag(nfcTag);
                        }
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.conf_out_layout);
        showContentType();
        // Re-running onNewIntent with the launching intent re-checks the tag and refills the
        // confirm text on the new layout, repeating any error alert it shows.
        onNewIntent(this.getIntent());
        ViewHelper.bindButtonClick(this, R.id.ButtonWrite, this);

        // Restores the same done or error state that onResume shows.
        if (paused) {
            if (written) {
                ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_write_done));
                ((Button)findViewById(R.id.ButtonWrite)).setText(getString(R.string.btn_ok));
                // 書き込み完了画像(こっち系はとりあえず直接リソース)
                ViewHelper.setActivityImageResource(this, R.id.ImageViewAnimation,R.drawable.writingcompleteimage);
            } else {
                showAlert(0, R.string.msg_writing_err);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a composer there is nothing to confirm, so the screen closes before any layout
        // is set.
        if (ReaderState.getComposer() == null) {
            finish();
            return;
        }

        notifyRead();

        setContentView(R.layout.conf_out_layout);
        showContentType();

        // The tag in the launching intent goes through the same checks as one that arrives later.
        onNewIntent(this.getIntent());
        ViewHelper.bindButtonClick(this, R.id.ButtonWrite, this);
    }

    @Override
    protected void onDestroy() {
        if(writeTask != null) writeTask.cancel(true);
        writeTask = null;

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Kept for writeTag; each new intent replaces it.
        nfcTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (NdefUtils.isNdefWritable(nfcTag)) {
            String[] techs = nfcTag.getTechList();

            // NdefFormatable tags skip the size check and count as writable; other tags must hold
            // the composed data. For example, a count of 200 against a maximum of 137 takes the
            // error branch, and the alert shows both numbers.
            if (!Arrays.asList(techs).contains(NdefFormatable.class.getName())){
                if (ReaderState.getComposerCount() <= NdefUtils.getMaxNdefSize(nfcTag)) {
                    ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_write_confirm));
                    writable = true;
                } else {
                    ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_writing_err));
                    StringBuilder message = new StringBuilder(getString(R.string.msg_card_size_is_insufficient));
                    message.append("\n  ");
                    message.append(getString(R.string.datasize_tag));
                    // NumberFormat.getInstance() uses the default locale, so 1234 shows as 1,234
                    // in English locales.
                    message.append(NumberFormat.getInstance().format(ReaderState.getComposerCount()));
                    message.append("\n  ");
                    message.append(getString(R.string.cardsize_tag));
                    message.append(NumberFormat.getInstance().format(NdefUtils.getMaxNdefSize(nfcTag)));
                    showAlert(0, message.toString());
                }
            } else {
                ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_write_confirm));
                writable = true;
            }
        } else {
            ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_writing_err));
            // Alert id 0 leads to onDialogOk, which closes the screen because nothing has been
            // written.
            showAlert(0, R.string.msg_err_read_only);
        }

    }

    @Override
    public void onPause() {
        // Cancelling here abandons a write that is still running when the screen leaves the
        // foreground. onResume then reports an error unless written was set; a pause before any
        // write reports nothing.
        paused = writeTask != null || written;
        if(writeTask != null) writeTask.cancel(true);
        writeTask = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            if (written) {
                ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_write_done));
                ((Button)findViewById(R.id.ButtonWrite)).setText(getString(R.string.btn_ok));
                // 書き込み完了画像(こっち系はとりあえず直接リソース)
                ViewHelper.setActivityImageResource(this, R.id.ImageViewAnimation,R.drawable.writingcompleteimage);
            } else {
                // A write cancelled unfinished by onPause ends here. The alert's OK closes the
                // screen because written is still false.
                showAlert(0, R.string.msg_writing_err);
            }
        }
    }

}
