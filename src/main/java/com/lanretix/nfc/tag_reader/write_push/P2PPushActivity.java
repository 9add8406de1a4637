/*
 * Offers the message composed in ReaderState for NFC push to another device. onCreate closes the
 * screen if there is no composer. Otherwise it hides the read-only controls, picks the prompt text
 * by API level, shows the content type and turns on share mode in prefs. When checkDataSize passes
 * and push is supported, onResume registers this activity as both the push message and the
 * push-complete callback, and onPause unregisters them. createNdefMessage builds the message from
 * the current composer on each push, onNdefPushComplete stores a P2P history record, and both back
 * and destroy clear ReaderState.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.res.Configuration;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lanretix.nfc.tag_reader.DebugFlags;
import com.lanretix.nfc.tag_reader.NfcHelper;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.history.db.ComposerHistory;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.DBHelper.TBL_TYPE;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

public class P2PPushActivity extends PushBaseActivity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {

    private static final String TAG = P2PPushActivity.class.getSimpleName();

    private void showContentType() {
        // 現在指定のコンテンツ種別を取得
        int listType = ReaderState.getType();

        // リスト表示テキストを設定(ロケール決め打ちでもとめる)
        ViewHelper.setActivityLayoutTag(this, R.id.SelectListTextLayoutTag, TypeData.listTextOfType(this, listType));
        // コンテンツ種別アイコンを設定(ロケール決め打ちでもとめる)
        ViewHelper.setActivityImageResource(this, R.id.ImageViewContentTypeIcon, TypeData.iconOfType(listType));
        // カウントからリスト画面表示用画像のリソースIDを取得
        ViewHelper.setActivityImageResource(this, R.id.ImageViewContentText, TypeData.listImageOfType(listType));

        // こっち系はとりあえず直接リソース
        ViewHelper.setActivityImageResource(this, R.id.ImageViewAnimation, R.drawable.send4);

        // Below API 21 no click is bound, and the screen only waits for a push.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewHelper.bindActivityClick(this, R.id.screenLayout, new NfcBeamClickListener(this));
        }
    }

    @Override
    protected void onDialogOk(int requestId, int which) {
        // Every OK, whatever the alert, closes the screen.
        finish();
    }

    @Override
    protected void onDialogYes(int requestId, int which) {
        // Id 1 is the Beam setting prompt shown from onResume; Yes opens the network settings.
        if (requestId == 1) {
            // Beamの設定画面を表示
            IntentLauncher.openNetworkSettings(this);
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        // Built anew from the current composer on each push; it is null once ReaderState has been
        // cleared, in which case no message is sent.
        NdefComposer composer = ReaderState.getComposer();
        return (composer != null) ? composer.buildMessage() : null;
    }

    @Override
    protected void onDialogNo(int requestId, int which) {
        // No on the Beam prompt closes the screen unless TEST_MODE is set; No on any other alert
        // is ignored.
        if (requestId == 1 && !DebugFlags.TEST_MODE) {
            finish();
        }
    }

    @Override
    protected Boolean isBackHandled() {
        // ReaderState is cleared before finishing, so any later createNdefMessage call returns
        // null.
        ReaderState.clear();
        finishWithCancel();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The callbacks registered on NfcAdapter belong to the activity, not to its views, so
        // rebuilding the layout keeps them; only the text, hidden controls and content display are
        // redone.
        setContentView(R.layout.write_push_list_layout);
        ViewHelper.setActivityVisibility(this, R.id.CheckBoxReadOnly, View.INVISIBLE);
        ViewHelper.setActivityVisibility(this, R.id.TextViewReadOnly, View.INVISIBLE);
        // API 21 and above show msg_share_ready_invoke, which matches the click binding made in
        // showContentType.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_share_ready_invoke));
        }else{
            ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_share_ready));
        }
        showContentType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_push_list_layout);
        // Without a composer there is nothing to push, so the screen closes.
        if (ReaderState.getComposer() == null) {
            finish();
            return;
        }
        // The read-only checkbox and its label in this layout do not apply to a push, so both are
        // hidden.
        ViewHelper.setActivityVisibility(this, R.id.CheckBoxReadOnly, View.INVISIBLE);
        ViewHelper.setActivityVisibility(this, R.id.TextViewReadOnly, View.INVISIBLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_share_ready_invoke));
        }else{
            ViewHelper.setActivityText(this, R.id.TextViewWriteConfirm, getString(R.string.msg_share_ready));
        }
        showContentType();

        prefs.setShareMode(true);
    }

    @Override
    protected void onDestroy() {

        // Clears the shared composer state whenever the screen is destroyed, however it ends.
        ReaderState.clear();
        super.onDestroy();
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {

        // The composer is read once, so the null check and the record use the same object even if
        // ReaderState is cleared in the meantime.
        NdefComposer composer = ReaderState.getComposer();
        int listType = ReaderState.getType();
        if (ReaderState.isEnabled() && composer != null) {
            DBHelper db = DBHelper.getInstance(this);
            db.acquire();

            ComposerHistory record = HistoryUtil.createComposerHistory(listType, HistoryUtil.getTypeName(listType),
                    ReaderState.getText(), composer);
            // Stored in the P2P table, apart from tag writes.
            db.insertRecord(TBL_TYPE.P2P, record);

            db.close();
        }
    }

    @Override
    public void onPause() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.getBaseContext());
        // Passing null unregisters both callbacks, so nothing is offered for push while paused;
        // onResume registers them again.
        adapter.setNdefPushMessageCallback(null, this);
        adapter.setOnNdefPushCompleteCallback(null, this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Callbacks are registered only when checkDataSize returns true and push is supported;
        // otherwise no message is offered.
        if (checkDataSize()) {
            if (!NfcHelper.isNdefPushSupported(this)) {
                // With alert id 1, Yes opens network settings and No closes the screen unless
                // TEST_MODE is set; the callbacks stay unregistered either way.
                showAlert(1, R.string.msg_please_beam_setting_on);
                return;
            }

            dismissTagDialog();
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.getBaseContext());

            // From here each push asks createNdefMessage for the message and calls
            // onNdefPushComplete after it is sent.
            adapter.setNdefPushMessageCallback(this, this);
            adapter.setOnNdefPushCompleteCallback(this, this);
        }
    }
}
