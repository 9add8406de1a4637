/*
 * Holds a vCalendar record as its raw bytes, a preview file name and a readable text built once in
 * the constructor from parsed VCalComponent objects. The text lists every property of every
 * component as a name line followed by an indented value line. The display text is that built
 * text, while the summary decodes the raw bytes back into a string. Unlike the fixed-type records,
 * the type id comes from the caller.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import android.content.Context;

import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalendarProperty;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalComponent;

import java.util.Iterator;
import java.util.List;

/**
 * vCalendar用データクラス
 */
public class TypeVCalendar extends TypeData {


    /**
     * シリアライズバージョン
     */
    private static final long serialVersionUID = 811479473954749870L;

    /**
     * バイナリデータ配列
     */
    private byte[] rawData = null;

    /**
     * ファイル名
     */
    private String filename = null;

    /**
     * コンストラクタ
     *
     * @param data     vCalendarデータ
     * @param filename プレビューに使用するファイル名
     * @param context  文字列解決のためのコンテキスト
     * @param vcalList vcalendarpropertyリスト
     * @param typeId   タイプID
     */
    public TypeVCalendar(byte[] data, String filename, Context context, List vcalList, int typeId) {
        super(typeId);

        setText(buildText(context, vcalList));
        rawData = data;
        this.filename = filename;
    }

    /**
     * vCalパースの中間データからテキストデータを作成
     *
     * @param context  コンテキスト
     * @param vcalList VCalComponentリストデータ
     * @return 作成したデータのテキスト
     */
    public String buildText(Context context, List vcalList) {
        StringBuilder text = new StringBuilder();

        // VCalComponentリストのループ
        Iterator parentIterator = vcalList.iterator();
        while (parentIterator.hasNext()) {
            VCalComponent component = (VCalComponent) parentIterator.next();

            // vCalendarPropertyのループ
            Iterator iterator = component.properties.iterator();
            while (iterator.hasNext()) {
                VCalendarProperty property = (VCalendarProperty) iterator.next();

                // Separators go only between properties, so there is no trailing newline; for
                // example, properties SUMMARY=Meeting and LOCATION=Room give "SUMMARY\n
                // Meeting\nLOCATION\n Room".
                if (text.length() != 0) {
                    text.append("\n");
                }
                text.append(property.name);
                text.append("\n ").append(property.value);
            }
        }

        return text.toString();
    }

    /**
     * {@inheritDoc}
     *
     * @see com.lanretix.nfc.tag_reader.data.typedata.TypeData#clear()
     */
    @Override
    public void clear() {
        rawData = null;
    }

    @Override
    public String getDisplayText() {
        return getText();
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        // Decodes with the platform default charset. rawData is null after clear, so this may only
        // be called before clear.
        return new String(rawData);
    }

    /**
     * ファイル名を取得
     *
     * @return ファイル名
     */
    public String getFilename() {
        return filename;
    }


}
