package com.lanretix.nfc.tag_reader.write_push;

import android.content.res.Configuration;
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
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * Shares the file URIs in ReaderState over Android Beam and records each completed push in
 * history. The data record holds no composer here, only the type and the label.
 */
public class UriPushActivity extends PushBaseActivity implements NfcAdapter.OnNdefPushCompleteCallback {

    private void showContentType() {
        // 現在指定のコンテンツ種別を取得
        int listType = ReaderState.getType();

        ViewHelper.setActivityLayoutTag(this, R.id.SelectListTextLayoutTag, TypeData.listTextOfType(this, listType));
        ViewHelper.setActivityImageResource(this, R.id.ImageViewContentTypeIcon, TypeData.iconOfType(listType));
        ViewHelper.setActivityImageResource(this, R.id.ImageViewContentText, TypeData.listImageOfType(listType));

        ViewHelper.setActivityImageResource(this, R.id.ImageViewAnimation, R.drawable.send4);

        // From API 21 the whole screen layout also takes taps through BeamClickListener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ViewHelper.bindActivityClick(this, R.id.screenLayout, new BeamClickListener(this));
        }
    }

    @Override
    protected void onDialogOk(int requestId, int which) {
        finish();
    }

    @Override
    protected void onDialogYes(int requestId, int which) {
        // Id 1 is the Beam setting prompt shown from onResume; Yes opens the network settings.
        if (requestId == 1) {
            IntentLauncher.openNetworkSettings(this);
        }
    }

    @Override
    protected void onDialogNo(int requestId, int which) {
        if (requestId == 1 && !DebugFlags.TEST_MODE) {
            finish();
        }
    }

    @Override
    protected Boolean isBackHandled() {
        ReaderState.clear();
        finishWithCancel();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.write_push_list_layout);
        ViewHelper.setActivityVisibility(this, R.id.CheckBoxReadOnly, View.INVISIBLE);
        ViewHelper.setActivityVisibility(this, R.id.TextViewReadOnly, View.INVISIBLE);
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
        // Without URIs there is nothing to share, so the screen closes before any other view is
        // bound.
        if (ReaderState.getPushUris() == null) {
            finish();
            return;
        }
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

        ReaderState.clear();
        super.onDestroy();
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {

        UriPushComposer composer = ReaderState.getPushComposer();
        int listType = ReaderState.getType();
        // The share table marks a stored UriPushComposer by a negative type, which
        // HistoryItemClickListener turns back into the positive one.
        if (ReaderState.isEnabled() && composer != null) {
            DBHelper db = DBHelper.getInstance(this);
            db.acquire();

            ComposerHistory record = HistoryUtil.createComposerHistory(-listType, HistoryUtil.getTypeName(listType),
                    ReaderState.getText(), composer);
            db.insertRecord(TBL_TYPE.P2P, record);

            db.close();
        }
    }

    @Override
    public void onPause() {
        // Both the URIs and the callback are removed while in the background; onResume sets them
        // again.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.getBaseContext());
        adapter.setBeamPushUris(null, this);
        adapter.setOnNdefPushCompleteCallback(null, this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The composer size check of P2PPushActivity does not apply: there is no composer here.
        if (!NfcHelper.isNdefPushSupported(this)) {
            showAlert(1, R.string.msg_please_beam_setting_on);
            return;
        }

        dismissTagDialog();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.getBaseContext());

        adapter.setBeamPushUris(ReaderState.getPushUris(), this);
        adapter.setOnNdefPushCompleteCallback(this, this);
    }
}
