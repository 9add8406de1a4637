/*
 * Collects vCard properties into VCardEntry objects and hands each finished one to every
 * registered handler. Calls go in the order start, then for each card startEntry, addProperty per
 * property and endEntry, then end. addProperty writes into the entry field, so it needs a prior
 * startEntry. Every handler receives the same entry instance, and the builder drops its reference
 * after endEntry. start clears any half-built entry, so one builder can serve repeated parses.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * VCardParserが読んだプロパティからVCardEntryを作り、END:VCARDごとにハンドラへ渡す。
 * 解析の開始ごとに作りかけのエントリを捨てるので、再試行の解析にも同じインスタンスを使える。
 */
public class VCardEntryBuilder {

    /**
     * インスタントメッセンジャーのプロパティ名
     */
    private static final List<String> IM_PROPERTIES = Arrays.asList("X-AIM", "X-MSN", "X-YAHOO",
            "X-ICQ", "X-JABBER", "X-SKYPE-USERNAME", "X-GOOGLE-TALK");

    /**
     * エントリの受け取り先
     */
    private final List<VCardEntryHandler> handlers = new ArrayList<>();

    /**
     * 作成中のエントリ (BEGIN:VCARDとEND:VCARDの間だけnullでない)
     */
    private VCardEntry entry = null;

    /**
     * コンストラクタ
     *
     * @param type vCardタイプ (0のみ。値は使わない)
     */
    public VCardEntryBuilder(int type) {
    }

    /**
     * エントリの受け取り先を追加する
     *
     * @param handler ハンドラ
     */
    public void addEntryHandler(VCardEntryHandler handler) {
        handlers.add(handler);
    }

    /**
     * 解析の開始: 前回の解析で作りかけのエントリを捨て、ハンドラのonStartを呼ぶ
     */
    void start() {
        entry = null;
        for (VCardEntryHandler handler : handlers) {
            handler.onStart();
        }
    }

    /**
     * BEGIN:VCARD: 新しいエントリを始める
     */
    void startEntry() {
        entry = new VCardEntry();
    }

    /**
     * END:VCARD: エントリをハンドラへ渡す
     */
    void endEntry() {
        for (VCardEntryHandler handler : handlers) {
            handler.onEntryCreated(entry);
        }
        entry = null;
    }

    /**
     * 解析の終了: ハンドラのonEndを呼ぶ
     */
    void end() {
        for (VCardEntryHandler handler : handlers) {
            handler.onEnd();
        }
    }

    /**
     * プロパティ1件を作成中のエントリに入れる。知らないプロパティは無視する。
     *
     * @param name   プロパティ名 (大文字、グループ名なし)
     * @param params パラメータ (キーは大文字。名前の無いパラメータはTYPE)
     * @param text   復号した値 (エスケープはそのまま)
     * @param data   BASE64から復号したデータ、BASE64でなければnull
     */
    void addProperty(String name, Map<String, List<String>> params, String text, byte[] data) {
        // Several TYPE values are joined with commas, so [HOME, VOICE] becomes "HOME,VOICE"; with
        // no TYPE the type stays null.
        List<String> types = params.get("TYPE");
        String type = (types == null) ? null : TextUtils.join(",", types);
        // Structured values (N, SOUND, ADR, ORG) are split at unescaped ';', the others are kept whole.
        List<String> values = split(text, ";");
        // An empty separator set never splits, so this only unescapes the whole text; split always
        // returns at least one element, so get(0) cannot fail.
        String value = split(text, "").get(0);

        if (name.equals("N")) {
            // Missing trailing parts become null, but parts that are present and empty stay empty
            // strings: "Doe;John;;Mr." sets middleName to "" and suffix to null.
            entry.familyName = values.get(0);
            entry.givenName = part(values, 1);
            entry.middleName = part(values, 2);
            entry.prefix = part(values, 3);
            entry.suffix = part(values, 4);
        } else if (name.equals("SOUND") && types != null && types.contains("X-IRMC-N")) {
            entry.phoneticFamilyName = values.get(0);
            entry.phoneticGivenName = part(values, 1);
            entry.phoneticMiddleName = part(values, 2);
        } else if (name.equals("X-PHONETIC-LAST-NAME")) {
            entry.phoneticFamilyName = value;
        } else if (name.equals("X-PHONETIC-FIRST-NAME")) {
            entry.phoneticGivenName = value;
        } else if (name.equals("X-PHONETIC-MIDDLE-NAME")) {
            entry.phoneticMiddleName = value;
        } else if (name.equals("FN")) {
            entry.fullName = value;
        } else if (name.equals("NICKNAME")) {
            // Splits at unescaped commas, so "Bob\,Jr,Rob" adds "Bob,Jr" and "Rob".
            entry.nickNameList.addAll(split(text, ","));
        } else if (name.equals("BDAY")) {
            entry.birthday = value;
        } else if (name.equals("NOTE")) {
            entry.notes.add(value);
        } else if (name.equals("URL")) {
            entry.webList.add(value);
        } else if (name.equals("TEL")) {
            entry.phoneList.add(new VCardEntry.PhoneData(type, value));
        } else if (name.equals("EMAIL")) {
            entry.emailList.add(new VCardEntry.EmailData(type, value));
        } else if (name.equals("ADR")) {
            entry.postalList.add(new VCardEntry.PostalData(type, values));
        } else if (name.equals("ORG")) {
            entry.organizationList.add(new VCardEntry.OrganizationData(type, values));
        } else if (name.equals("TITLE")) {
            // A TITLE before any ORG gets an organization with no parts; a later TITLE overwrites
            // the title of the latest organization.
            if (entry.organizationList.isEmpty()) {
                entry.organizationList.add(new VCardEntry.OrganizationData(null, new ArrayList<String>()));
            }
            entry.organizationList.get(entry.organizationList.size() - 1).title = value;
        } else if (name.equals("PHOTO")) {
            // Decoded BASE64 data takes precedence; otherwise the text value is stored as the URL.
            entry.photoList.add(new VCardEntry.PhotoData(type, data, data == null ? value : null));
        } else if (name.equals("IMPP")) {
            // IMPP:aim:name gives the URI scheme as the protocol.
            int colon = value.indexOf(':');
            // Without a colon, colon is -1, so the protocol is null and substring(0) keeps the
            // whole value as the address.
            entry.imList.add(new VCardEntry.ImData(colon < 0 ? null : value.substring(0, colon)
                    .toUpperCase(Locale.US), value.substring(colon + 1)));
        } else if (IM_PROPERTIES.contains(name)) {
            // Drops the "X-" prefix, so X-AIM gives AIM and X-SKYPE-USERNAME gives SKYPE-USERNAME.
            entry.imList.add(new VCardEntry.ImData(name.substring(2), value));
        }
    }

    /**
     * エスケープされていない区切り文字で値を分け、エスケープを戻す (\n、\N は改行、\x は x)
     *
     * @param text       値
     * @param separators 区切り文字
     * @return 分けた値 (1件以上)
     */
    private static List<String> split(String text, String separators) {
        List<String> values = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash escapes the next character even when it is a separator; a backslash at
            // the last index fails this test and is appended as plain text.
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                b.append(c == 'n' || c == 'N' ? '\n' : c);
            } else if (separators.indexOf(c) >= 0) {
                values.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        // The final piece is always added, so empty text yields one empty string and "a;" yields
        // "a" and "".
        values.add(b.toString());
        return values;
    }

    /**
     * @return values の index 番目、無ければnull
     */
    private static String part(List<String> values, int index) {
        return index < values.size() ? values.get(index) : null;
    }
}
