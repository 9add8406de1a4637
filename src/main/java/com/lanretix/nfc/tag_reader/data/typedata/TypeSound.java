/*
 * Keeps a sound record's text, its raw record bytes and a platform Uri, and lets the Uri survive
 * Java serialization. The Uri field is transient, so writeObject first copies it into a
 * SerializableUri field that defaultWriteObject then stores, and readObject rebuilds the Uri from
 * that field after defaultReadObject. The display text is the stored text, and the summary is
 * always empty.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import android.net.Uri;

import com.lanretix.nfc.tag_reader.history.db.HistoryUtil.SerializableUri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>
 * サウンドレコード用データクラス
 * </p>
 * テキストとサウンドUriを保持する
 */
public class TypeSound extends TypeData {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 817802805736491195L;

    /**
     * ロギング用タグ
     */
    private static final String TAG = TypeSound.class.getSimpleName();

    /**
     * Rawデータ
     */
    private byte[] rawData = null;

    /**
     * サウンドUri
     */
    private transient Uri uri = null;

    /**
     * サウンドUri格納用ラッパークラス
     */
    private SerializableUri mSerializableUri = null;

    /**
     * コンストラクタ
     */
    public TypeSound(String text, byte[] record, Uri uri) {
        super(8);

        setText(text);

        this.rawData = record;
        this.uri = uri;
    }

    /**
     * オブジェクト読み込み
     *
     * @param in ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();

        // writeObject always assigns the wrapper before writing, so a stream written by this class
        // carries one to convert here.
        uri = mSerializableUri.toUri();
    }

    /**
     * オブジェクト書き込み
     *
     * @param out ObjectOutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Must come before defaultWriteObject; otherwise the stream would carry null or the
        // wrapper from an earlier write.
        mSerializableUri = new SerializableUri(uri);

        out.defaultWriteObject();
    }

    /**
     * {@inheritDoc}
     *
     * @see com.lanretix.nfc.tag_reader.data.typedata.TypeData#clear()
     */
    @Override
    public void clear() {
        rawData = null;
        uri = null;
    }

    @Override
    public String getDisplayText() {
        return getText();
    }

    /**
     * 要約テキストの取得
     */
    @Override
    public String getSummary() {
        return "";
    }

    /**
     * サウンドUriの取得
     */
    public Uri getUri() {
        return uri;
    }
}
