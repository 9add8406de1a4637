/*
 * Collects the parts of a smart poster, filled in piece by piece through its setters: a title
 * built up as a multi-language TypeText, a referenced URI record of any TypeData kind, an action
 * value, a preview path and an icon Bitmap. The display text joins the title and the URI record's
 * display text, and the summary comes from the URI record alone. The Bitmap is transient, so
 * writeObject converts it to mBitmapArray and readObject decodes it back.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import android.graphics.Bitmap;

import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;
import com.lanretix.nfc.tag_reader.util.UriUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>
 * マークルールSP用
 * </p>
 * スマートポスターのデータを保持する
 */
public class TypeSp extends TypeData {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 64048816000367553L;

    /**
     * ロギング用タグ
     */
    private static final String TAG = TypeSp.class.getSimpleName();

    /**
     * アイコンBitmap
     */
    private transient Bitmap bitmap = null;

    /**
     * タイトルレコード
     */
    private TypeText title = null;

    /**
     * URIレコードへの参照
     */
    private TypeData uri = null;

    /**
     * Actionへの参照
     */
    private INdefParser.ActionType action = INdefParser.ActionType.ACTION_TYPE_NONE;

    /**
     * プレビューデータ保存パス
     */
    private String filename;

    /**
     * SP読み込み画像用にデータをバイト配列として保持
     */
    private byte[] mBitmapArray;

    /**
     * コンストラクタ
     */
    public TypeSp() {
        super(9);
    }

    /**
     * オブジェクト読み込み
     *
     * @param in ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Runs after defaultReadObject has filled mBitmapArray from the stream; what an empty or
        // null array yields is up to HistoryUtil.decodeBitmap.
        bitmap = HistoryUtil.decodeBitmap(mBitmapArray);
    }

    /**
     * オブジェクト書き込み
     *
     * @param out ObjectOutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // Taken from the live bitmap on each write, so the stored bytes match the current image.
        mBitmapArray = HistoryUtil.bitmapToBytes(bitmap);

        out.defaultWriteObject();
    }

    /**
     * {@inheritDoc}
     *
     * @see com.lanretix.nfc.tag_reader.data.typedata.TypeData#clear()
     */
    @Override
    public void clear() {
        if (bitmap != null) {
            // Recycling frees the pixel memory, so any other holder of this same Bitmap can no
            // longer draw it.
            bitmap.recycle();
        }
        bitmap = null;

        if (title != null) {
            title.clear();
        }
        title = null;

        if (uri != null) {
            uri.clear();
        }
        uri = null;

        filename = null;
    }

    /**
     * ビットマップの取り込み
     *
     * @param data ビットマップ
     */
    public void setBitmap(Bitmap data) {
        // Only the first non-null bitmap is kept; later calls are ignored until clear resets the
        // field.
        if ((bitmap == null) && (data != null)) {
            bitmap = data;
        }
    }

    /**
     * UriTypeDataへの参照設定
     *
     * @param data UriTypeDataへの参照
     */
    public void setUri(TypeData data) {
        // Once a reference is set it is not replaced until clear; passing null while the field is
        // still null leaves it open for a later call.
        if (uri == null) {
            uri = data;
        }
    }

    public void setAction(INdefParser.ActionType type) {
        action = type;
    }

    /**
     * TitleData親子のtext,codeの設定
     *
     * @param text   テキスト
     * @param code   言語コード
     * @param locale 現在OSの言語
     */
    public void setTitle(String text, String code, String locale) {
        if (title == null) {
            // The first call fixes the locale used to pick the title text; on later calls the
            // locale argument is not used, and the pair is added as another language.
            title = new TypeText(text, code, locale);
        } else {
            title.addText(text, code);
        }
    }

    /**
     * 表示テキストの取得
     */
    @Override
    public String getDisplayText() {
        String ret = "";

        if (title != null) {
            ret += UriUtils.nullToEmpty(title.getDisplayText());
        }
        if (uri != null) {
            if (!ret.equals("")) {
                ret += "\n";
            }
            ret += uri.getDisplayText();
        }

        return ret;
    }

    /**
     * プレビューデータパスの設定
     *
     * @param path ビットマップパス
     */
    public void setFilename(String path) {
        this.filename = path;
    }

    /**
     * 要約テキストの取得
     */
    @Override
    public String getSummary() {
        if (uri != null) {
            return uri.getSummary();
        }
        return "";
    }

    /**
     * ビットマップの取得
     *
     * @return ビットマップデータ
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * タイトルデータを取得
     *
     * @return タイトルデータ
     */
    public String getTitle() {
        return (title == null) ? "" : title.getDisplayText();
    }

    /**
     * Uriレコードの取得
     *
     * @return Uriレコード
     */
    public TypeData getUri() {
        return uri;
    }

    /**
     * プレビューデータパスの取得
     *
     * @return ビットマップパス
     */
    public String getFilename() {
        return filename;
    }

}
