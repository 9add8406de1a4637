/*
 * Holds a vCard record as its raw bytes, the parsed VCardEntry and a preview file name, and turns
 * the entry into labelled text once, at construction. Depending on DebugFlags, the constructor
 * runs one of two builders. The summary builder writes only fields that have values, with indented
 * values. The full builder writes every field under a dash-prefixed label. Labels come from string
 * resources through the given Context. The display text is that stored text, and the summary
 * re-decodes the raw bytes with a charset UriUtils detects.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import android.content.Context;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntry;
import com.lanretix.nfc.tag_reader.DebugFlags;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * vCard用データクラス
 * </p>
 * vCardデータを保持する
 */
public class TypeVCard extends TypeData {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = -6731667844445124214L;

    /**
     * バイナリデータ配列
     */
    private byte[] rawData = null;

    /**
     * vCardEntry
     */
    VCardEntry entry = null;

    /**
     * ファイル名
     */
    String filename = null;

    /**
     * コンストラクタ
     *
     * @param data     vCardデータ
     * @param entry    vCardEntry
     * @param context  文字列解決のためのコンテキスト
     * @param filename プレビューに使用するファイル名
     */
    public TypeVCard(byte[] data, VCardEntry entry, Context context, String filename) {
        // entry is assigned before either builder runs because both read it, and both return early
        // without setting text when it is null.
        super(10);

        // With debug off, buildSummaryText lists only non-empty fields. With debug on,
        // buildFullText lists every field, blanks included. Either builder stores its result
        // through setText, so the return value is not needed here.
        this.entry = entry;
        // rawData and filename serve only getSummary and getFilename; neither builder reads them.
        rawData = data;
        this.filename = filename;

        // テキストデータを構築
        if (!DebugFlags.isDebugEnabled()) {
            // サマリ的なデータ
            buildSummaryText(context);
        } else {
            // フル（デバッグ）版データ
            buildFullText(context);
        }
    }

    /**
     * サマリー的なデータでテキストを構築する
     *
     * @param context テキストリソース取得用コンテキスト
     * @return 作成したテキストデータ
     */
    private String buildSummaryText(Context context) {
        String summaryText = "";

        // Returns without calling setText, so a missing entry leaves the stored text as it was.
        if (entry == null) {
            return summaryText;
        }

        StringBuilder builder = new StringBuilder();
        String lineText = null;

        // Each single-valued field adds two lines, the label and then the value indented by one
        // space, and is skipped entirely when null or empty. For example, display name "Sample"
        // with every other field empty gives the label line, then " Sample".
        lineText = entry.getDisplayName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            // Labels are resolved through the Context as the text is built, so they stay in the
            // language active at construction even if the locale changes later.
            builder.append(context.getString(R.string.vcard_DisplayName)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getFamilyName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_FamilyName)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getPhoneticFamilyName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Phonetic)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getGivenName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_GivenName)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getPhoneticGivenName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Phonetic)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getMiddleName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_MiddleName)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getPhoneticMiddleName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Phonetic)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getFullName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_FullName)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getPhoneticFullName();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Phonetic)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getPrefix();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Prefix)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        lineText = entry.getSuffix();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Suffix)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }

        // List fields write the label once, then one indented line per item. Items are not checked
        // the way single fields are, so an empty string item still yields a line holding just a
        // space.
        List strList = entry.getNickNameList();
        if ((strList != null) && (!strList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_NickNameList)).append("\n");
            Iterator it = strList.iterator();
            while (it.hasNext()) {
                lineText = (String) it.next();
                builder.append(" ").append(lineText).append("\n");
            }
        }

        // The birthday is copied as the text the entry holds, with no date parsing.
        lineText = entry.getBirthday();
        if ((lineText != null) && (!lineText.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Birthday)).append("\n");
            builder.append(" ").append(lineText).append("\n");
        }


        // Notes use the same layout as nicknames: one label, then one indented line per note.
        strList = entry.getNotes();
        if ((strList != null) && (!strList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_Notes)).append("\n");
            Iterator it = strList.iterator();
            while (it.hasNext()) {
                lineText = (String) it.next();
                builder.append(" ").append(lineText).append("\n");
            }
        }


        // Structured items are rendered through their own toString, so the exact text of each
        // phone, email, postal, organization, IM and photo line is decided by VCardEntry's data
        // classes.
        List dataList = entry.getPhoneList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_PhoneList)).append("\n");
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.PhoneData phoneData = (VCardEntry.PhoneData) it.next();
                builder.append(" ").append(phoneData.toString()).append("\n");
            }
        }

        dataList = entry.getEmailList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_EmailList)).append("\n");
            Iterator it = dataList.iterator();

            while (it.hasNext()) {
                VCardEntry.EmailData emaiData = (VCardEntry.EmailData) it.next();
                builder.append(" ").append(emaiData.toString()).append("\n");
            }
        }

        dataList = entry.getPostalList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_PostalList)).append("\n");
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.PostalData postal = (VCardEntry.PostalData) it.next();
                builder.append(" ").append(postal.toString()).append("\n");
            }
        }

        dataList = entry.getOrganizationList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_OrganizationList)).append("\n");
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.OrganizationData org = (VCardEntry.OrganizationData) it.next();
                builder.append(" ").append(org.toString()).append("\n");
            }
        }

        dataList = entry.getImList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_ImList)).append("\n");
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.ImData im = (VCardEntry.ImData) it.next();
                builder.append(" ").append(im.toString()).append("\n");
            }
        }

        // Web addresses are plain strings, so they are written directly rather than through
        // toString.
        strList = entry.getWebList();
        if ((strList != null) && (!strList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_WebList)).append("\n");
            Iterator it = strList.iterator();
            while (it.hasNext()) {
                lineText = (String) it.next();
                builder.append(" ").append(lineText).append("\n");
            }
        }

        // Photo
        dataList = entry.getPhotoList();
        // Photo data comes last, so its final line carries the trailing newline that is removed
        // below.
        if ((dataList != null) && (!dataList.isEmpty())) {
            builder.append(context.getString(R.string.vcard_PhotoList)).append("\n");
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.PhotoData photo = (VCardEntry.PhotoData) it.next();
                builder.append(" ").append(photo.toString()).append("\n");
            }
        }

        // Every appended line ends with a newline, so this drops only the final one; the length
        // check avoids deleteCharAt(-1) when no field had a value.
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        lineText = builder.toString();
        // The new lines are appended after any text already stored, with no separator between
        // them.
        summaryText = UriUtils.nullToEmpty(getText()) + lineText;
        setText(summaryText);

        return summaryText;
    }

    /**
     * フル（デバッグ）版データでテキスト構築
     *
     * @param context テキスト解決用コンテキスト
     * @return 作成したテキストデータ
     */
    private String buildFullText(Context context) {
        String fulltext = "";

        // As in the summary builder, a null entry leaves the stored text untouched and yields an
        // empty string.
        if (entry == null) {
            return fulltext;
        }

        StringBuilder builder = new StringBuilder();

        // Each field gets a label line starting with "-" and its value on the next line, with no
        // indentation. Values are appended without checks, so a null field shows as the word null,
        // as StringBuilder does.
        builder.append("-").append(context.getString(R.string.vcard_DisplayName)).append("\n");
        builder.append(entry.getDisplayName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_FamilyName)).append("\n");
        builder.append(entry.getFamilyName()).append("\n");

        // As in buildSummaryText, the Phonetic label is identified only by its position after the
        // matching name.
        builder.append("-").append(context.getString(R.string.vcard_Phonetic)).append("\n");
        builder.append(entry.getPhoneticFamilyName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_GivenName)).append("\n");
        builder.append(entry.getGivenName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_Phonetic)).append("\n");
        builder.append(entry.getPhoneticGivenName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_MiddleName)).append("\n");
        builder.append(entry.getMiddleName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_Phonetic)).append("\n");
        builder.append(entry.getPhoneticMiddleName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_FullName)).append("\n");
        builder.append(entry.getFullName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_Phonetic)).append("\n");
        builder.append(entry.getPhoneticFullName()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_Prefix)).append("\n");
        builder.append(entry.getPrefix()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_Suffix)).append("\n");
        builder.append(entry.getSuffix()).append("\n");

        // List fields write the label, then one line per item, or a single empty line when the
        // list is null or empty, so every label is followed by at least one line.
        builder.append("-").append(context.getString(R.string.vcard_NickNameList)).append("\n");
        List strList = entry.getNickNameList();
        if ((strList != null) && (!strList.isEmpty())) {
            Iterator it = strList.iterator();
            while (it.hasNext()) {
                String nickName = (String) it.next();
                builder.append(nickName).append("\n");
            }
        } else {
            // For example, no nicknames gives the dash-prefixed nickname label, an empty line, and
            // then the dash-prefixed birthday label.
            builder.append("\n");
        }


        builder.append("-").append(context.getString(R.string.vcard_Birthday)).append("\n");
        // Fields appear in the same order as in the summary builder, so the two texts differ only
        // in formatting and in which fields are included.
        builder.append(entry.getBirthday()).append("\n");

        builder.append("-").append(context.getString(R.string.vcard_Notes)).append("\n");
        strList = entry.getNotes();
        if ((strList != null) && (!strList.isEmpty())) {
            Iterator it = strList.iterator();
            while (it.hasNext()) {
                String note = (String) it.next();
                builder.append(note).append("\n");
            }
        } else {
            builder.append("\n");
        }


        builder.append("-").append(context.getString(R.string.vcard_PhoneList)).append("\n");
        List dataList = entry.getPhoneList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.PhoneData phoneData = (VCardEntry.PhoneData) it.next();
                // Each phone line is PhoneData's toString with no leading space, unlike the
                // indented lines of the summary builder.
                builder.append(phoneData.toString()).append("\n");
            }
        } else {
            builder.append("\n");
        }


        builder.append("-").append(context.getString(R.string.vcard_EmailList)).append("\n");
        dataList = entry.getEmailList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.EmailData emaiData = (VCardEntry.EmailData) it.next();
                builder.append(emaiData.toString()).append("\n");
            }
        } else {
            builder.append("\n");
        }

        builder.append("-").append(context.getString(R.string.vcard_PostalList)).append("\n");
        dataList = entry.getPostalList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.PostalData postal = (VCardEntry.PostalData) it.next();
                builder.append(postal.toString()).append("\n");
            }
        } else {
            builder.append("\n");
        }

        builder.append("-").append(context.getString(R.string.vcard_OrganizationList)).append("\n");
        dataList = entry.getOrganizationList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.OrganizationData org = (VCardEntry.OrganizationData) it.next();
                builder.append(org.toString()).append("\n");
            }
        } else {
            builder.append("\n");
        }

        builder.append("-").append(context.getString(R.string.vcard_ImList)).append("\n");
        dataList = entry.getImList();

        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.ImData im = (VCardEntry.ImData) it.next();
                builder.append(im.toString()).append("\n");
            }
        } else {
            builder.append("\n");
        }

        builder.append("-").append(context.getString(R.string.vcard_WebList)).append("\n");
        strList = entry.getWebList();
        if ((strList != null) && (!strList.isEmpty())) {
            Iterator it = strList.iterator();
            while (it.hasNext()) {
                String weblist = (String) it.next();
                builder.append(weblist).append("\n");
            }
        } else {
            builder.append("\n");
        }

        builder.append("-").append(context.getString(R.string.vcard_PhotoList)).append("\n");
        dataList = entry.getPhotoList();
        if ((dataList != null) && (!dataList.isEmpty())) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                VCardEntry.PhotoData photo = (VCardEntry.PhotoData) it.next();
                builder.append(photo.toString()).append("\n");
            }
        } else {
            builder.append("\n");
        }

        fulltext = builder.toString();
        // Stored text is prepended as in the summary builder, but the trailing newline is not
        // removed here, so the full text always ends with one.
        fulltext = UriUtils.nullToEmpty(getText()) + fulltext;
        setText(fulltext);

        return fulltext;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.lanretix.nfc.tag_reader.data.typedata.TypeData#clear()
     */
    @Override
    public void clear() {
        // getSummary relies on rawData, so it may only be called before clear; the built text is
        // not cleared and stays available through getDisplayText.
        rawData = null;
        entry = null;
        filename = null;
    }

    @Override
    public String getDisplayText() {
        // Covers the case where neither builder set any text, as happens with a null entry.
        return UriUtils.nullToEmpty(getText());
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        // Decodes the original vCard bytes rather than the built text, using the charset UriUtils
        // detects from those same bytes.
        Charset charset = UriUtils.detectVCardCharset(rawData);

        // The String constructor that takes a Charset replaces malformed byte sequences instead of
        // throwing.
        return new String(rawData, charset);
    }

    /**
     * ファイル名を取得
     *
     * @return filename
     */
    public String getFilename() {
        // Returns the preview file name given at construction, or null after clear.
        return filename;
    }
}
