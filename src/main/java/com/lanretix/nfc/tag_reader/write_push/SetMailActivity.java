/*
 * Collects mail recipients, a subject and a body, and turns them into a mailto URI record. The
 * three address buttons open MailListActivity with request codes 2, 3 and 4 for To, Cc and Bcc.
 * Each returned address is appended to the matching field by appendAddress. Next requires at least
 * one recipient, builds the URI with UriUtils.buildMailParams, stores it in ReaderState as data
 * type 6, and starts the push screen (request 1), whose OK closes this screen with OK.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.UriComposer;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * メール設定画面です。<br>
 * 
 */
public class SetMailActivity extends PushBaseActivity implements View.OnClickListener {

    /**
     * Reads the address from the key_tel extra. An empty field receives it as is; otherwise a
     * comma is added, so a field holding "a@x" and a pick of "b@y" becomes "a@x,b@y".
     */
    private void appendAddress(int editTextId, Intent data) {
        // テキストにすでに値がある場合のみカンマで区切る
        // （アドレス連結 リスト + カンマ + リストタップで選択した値）
        if (ViewHelper.getEditText(this, editTextId).isEmpty()) {
            // 一覧画面より取得したメールアドレスをEditTextにセット
            ViewHelper.setEditText(this, editTextId, data.getStringExtra(getString(R.string.key_tel)));
        } else {
            ViewHelper.setEditText(this,
                    editTextId,
                    ViewHelper.getEditText(this, editTextId) + "," + data.getStringExtra(getString(R.string.key_tel))
            );
        }
    }

    @Override
    protected void onResultOk(int requestCode, Intent data) {
        // There is no default case, so any other request code is ignored.
        switch (requestCode) {
        // 書き込み画面からの戻り
        case 1:
            // The push screen's OK passes completion back to the caller.
            finishWithOk();
            break;
        case 2:
            // リスト一覧から選択したアドレスの文字列を表示
            appendAddress(R.id.EditTextAddressTo, data);
            break;
        case 3:
            // リスト一覧から選択したアドレスの文字列を表示
            appendAddress(R.id.EditTextAddressCc, data);
            break;
        case 4:
            // リスト一覧から選択したアドレスの文字列を表示
            appendAddress(R.id.EditTextAddressBcc, data);
            break;
        }
    }

    /**
     * Every dialog OK on this screen moves focus to the To field, including the missing-recipient
     * alert raised in onClick.
     */
    @Override
    protected void onDialogOk(int requestId, int whichButton) {
        // 宛先入力欄にフォーカス
        ViewHelper.focusView(this, R.id.EditTextAddressTo);
    }

    @Override
    protected void onResultCanceled(int requestCode, Intent data) {
        // Nothing to do
    }

    @Override
    protected Boolean isBackHandled() {
        finishWithCancel();
        return true;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the pending check, so even a click that is ignored closes
        // it.
        ViewHelper.hideKeyboard(this, view);

        // 二重起動防止
        if (isStartPending()) {
            return;
        }

        switch (view.getId()) {
        
        // All three buttons open the same list; only the request code decides which field the
        // address goes into.
        case R.id.ButtonDeviceMailAddressTo:
            // アドレス帳リストより受信者を取得
            startActivityForResult(new Intent(this, MailListActivity.class), 2);
            break;
        case R.id.ButtonDeviceMailAddressCc:
            // アドレス帳リストよりCcを取得
            startActivityForResult(new Intent(this, MailListActivity.class), 3);
            break;
        case R.id.ButtonDeviceMailAddressBcc:
            // アドレス帳リストよりBccを取得
            startActivityForResult(new Intent(this, MailListActivity.class), 4);
            break;
        case R.id.ButtonNext:
            // 受信者、Cc、Bccを取得
            String to = ViewHelper.getEditText(this, R.id.EditTextAddressTo);
            String cc = ViewHelper.getEditText(this, R.id.EditTextAddressCc);
            String bcc = ViewHelper.getEditText(this, R.id.EditTextAddressBcc);
            // 件名と本文を取得
            String subject = ViewHelper.getEditText(this, R.id.EditTextSubject);
            String body = ViewHelper.getEditText(this, R.id.EditTextMessage);

            // Only the three recipient fields are checked: the subject and body may be empty. A
            // field holding only spaces is not empty, so it passes this check.
            if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty()) {
                // 送信先アドレスが未入力の場合は
                // ダイアログを表示
                showAlert(0, R.string.hint_address);
            } else {
                // メール用URIを作成
                String formatMailUri = UriUtils.buildMailParams(to, cc, bcc, subject, body);
                // 設定完了し、書き込み可能画面へ
                ReaderState.setData(6, new UriComposer(formatMailUri,
                        getString(R.string.prefix_mailto), true), subject + " " + to);
                // The history text is the subject, a space, then the To field; for example, "Hi"
                // and "a@x" give "Hi a@x", and an empty subject leaves a leading space.
                startPushActivity(1);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces the views, so the four buttons are bound again below.
        setContentView(R.layout.set_mail_layout);
        int buttonIds[] = {
                R.id.ButtonDeviceMailAddressTo,
                R.id.ButtonDeviceMailAddressCc,
                R.id.ButtonDeviceMailAddressBcc,
                R.id.ButtonNext
        };
        ViewHelper.bindClickAll(this, buttonIds, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_mail_layout);
        ViewHelper.setSoftInputAdjust(this);
        int buttonIds[] = {
                R.id.ButtonDeviceMailAddressTo,
                R.id.ButtonDeviceMailAddressCc,
                R.id.ButtonDeviceMailAddressBcc,
                R.id.ButtonNext
        };
        // The same four buttons as in onConfigurationChanged receive this activity as their click
        // listener.
        ViewHelper.bindClickAll(this, buttonIds, this);
    }
}
