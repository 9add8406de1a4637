/*
 * Static holder shared across the process for the data currently chosen for writing or pushing, an
 * enabled flag, and a set of URIs to push. Setting new data or clearing releases the previous
 * record and drops the cached composer and message count, which are rebuilt lazily on the next
 * request.
 */
package com.lanretix.nfc.tag_reader;

import android.net.Uri;

import com.lanretix.nfc.tag_reader.data.record.DataRecord;
import com.lanretix.nfc.tag_reader.data.record.ComposerRecord;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;
import com.lanretix.nfc.tag_reader.write_push.UriPushComposer;

/**
 * 読み取り状態クラス
 */
public class ReaderState {
    private static DataRecord currentData = null;
    private static boolean enabled = true;
    private static NdefComposer cachedComposer = null;
    private static int cachedCount = 0;
    private static UriPushComposer pushComposer = null;

    /** データセット
     * @param type
     * @param composer
     * @param text
     */
    public static void setData(int type, NdefComposer composer, String text) {

        // Label text is cut to its first 100 characters; text must not be null.
        if (text.length() > 100)
            text = text.substring(0, 100);
        DataRecord data = new ComposerRecord(type, composer, text);

        replaceData(data);
    }

    /** データ置き換え
     * @param newData
     */
    private static void replaceData(DataRecord newData) {

        // 既に存在する場合は、ストレージを開放しておく(プッシュデータ等)
        if (currentData != null)
            currentData.clear();

        // キャッシュをクリア
        cachedComposer = null;
        // Resetting both caches makes getComposer and getComposerCount rebuild from the new
        // record.
        cachedCount = 0;

        // 格納
        currentData = newData;
    }

    /** 有効/無効設定
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {

        ReaderState.enabled = enabled;
    }

    /** プッシュURIセット
     * @param uris
     */
    public static void setPushUris(Uri[] uris) {

        pushComposer = new UriPushComposer();
        pushComposer.setUris(uris);
    }

    /** 有効/無効判定
     * @return
     */
    public static boolean isEnabled() {

        return enabled;
    }

    /** 種別取得
     * @return
     */
    public static int getType() {

        // 0 stands for no data.
        return (currentData == null) ? 0 : currentData.getType();
    }

    /** テキスト取得
     * @return
     */
    public static String getText() {

        return (currentData == null) ? "" : currentData.getLabel();
    }

    /** Composer取得
     * @return
     */
    public static NdefComposer getComposer() {
        if (currentData == null)
            return null;
        // The composer is fetched from the record once and reused until the data is replaced or
        // cleared.
        if (cachedComposer == null)
            cachedComposer = currentData.getComposer();

        return cachedComposer;
    }

    /** Composerカウント
     * @return
     */
    public static int getComposerCount() {
        NdefComposer composer = getComposer();
        if (composer == null)
            return 0;
        // A count of 0 also means not yet computed, so a composer whose message size is 0 is asked
        // again on each call.
        if (cachedCount == 0)
            cachedCount = composer.getMessageSize();

        return cachedCount;
    }

    /** 内容クリア
     */
    public static void clear() {
        // 既に存在する場合は、ストレージを開放しておく(プッシュデータ等)
        if (currentData != null) {
            currentData.clear();
            currentData = null;
        }

        cachedComposer = null;
        cachedCount = 0;

        // Unlike replaceData, clear also drops the push URIs.
        pushComposer = null;
    }

    /** プッシュデータ取得
     * @return
     */
    public static UriPushComposer getPushComposer() {
        // Returns null both when no URIs were set and when the stored composer holds null URIs.
        return (ReaderState.pushComposer == null || ReaderState.pushComposer.getUris() == null) ?
                null : ReaderState.pushComposer;
    }

    /** プッシュURI取得
     * @return
     */
    public static Uri[] getPushUris() {

        return (pushComposer == null) ? null : pushComposer.getUris();
    }
}
