package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * vCard 1件分のデータ。VCardEntryBuilderが値を設定する。
 * 値の無い項目はnull、値の無いリストは空のリストを返す。
 */
public class VCardEntry implements Serializable {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 4890847058008759964L;

    String familyName = null;
    String givenName = null;
    String middleName = null;
    String prefix = null;
    String suffix = null;
    String fullName = null;
    String phoneticFamilyName = null;
    String phoneticGivenName = null;
    String phoneticMiddleName = null;
    String birthday = null;
    final List<String> nickNameList = new ArrayList<>();
    final List<String> notes = new ArrayList<>();
    final List<String> webList = new ArrayList<>();
    final List<PhoneData> phoneList = new ArrayList<>();
    final List<EmailData> emailList = new ArrayList<>();
    final List<PostalData> postalList = new ArrayList<>();
    final List<OrganizationData> organizationList = new ArrayList<>();
    final List<ImData> imList = new ArrayList<>();
    final List<PhotoData> photoList = new ArrayList<>();

    /**
     * 表示名: FN、FNが空ならNの姓・名・ミドルネームを空白で連結したもの、どちらも無ければnull
     *
     * @return 表示名
     */
    public String getDisplayName() {
        if (fullName != null && !fullName.isEmpty()) {
            return fullName;
        }
        return join(Arrays.asList(familyName, givenName, middleName));
    }

    /**
     * @return 姓 (Nの1番目)
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * @return 姓の読み (X-PHONETIC-LAST-NAME、またはSOUND;X-IRMC-Nの1番目)
     */
    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }

    /**
     * @return 名 (Nの2番目)
     */
    public String getGivenName() {
        return givenName;
    }

    /**
     * @return 名の読み (X-PHONETIC-FIRST-NAME、またはSOUND;X-IRMC-Nの2番目)
     */
    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    /**
     * @return ミドルネーム (Nの3番目)
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * @return ミドルネームの読み (X-PHONETIC-MIDDLE-NAME、またはSOUND;X-IRMC-Nの3番目)
     */
    public String getPhoneticMiddleName() {
        return phoneticMiddleName;
    }

    /**
     * @return フルネーム (FN)
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * @return 姓・名・ミドルネームの読みを空白で連結したもの、どれも無ければnull
     */
    public String getPhoneticFullName() {
        return join(Arrays.asList(phoneticFamilyName, phoneticGivenName, phoneticMiddleName));
    }

    /**
     * @return 敬称 (Nの4番目)
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @return 称号 (Nの5番目)
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * @return ニックネーム (NICKNAMEのカンマ区切りの値ごと)
     */
    public List<String> getNickNameList() {
        return nickNameList;
    }

    /**
     * @return 誕生日 (BDAYの値そのまま)
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * @return メモ (NOTEごと)
     */
    public List<String> getNotes() {
        return notes;
    }

    /**
     * @return 電話番号 (TELごと)
     */
    public List<PhoneData> getPhoneList() {
        return phoneList;
    }

    /**
     * @return メールアドレス (EMAILごと)
     */
    public List<EmailData> getEmailList() {
        return emailList;
    }

    /**
     * @return 住所 (ADRごと)
     */
    public List<PostalData> getPostalList() {
        return postalList;
    }

    /**
     * @return 所属 (ORGごと。TITLEは直前の所属に付く)
     */
    public List<OrganizationData> getOrganizationList() {
        return organizationList;
    }

    /**
     * @return インスタントメッセンジャーのアカウント
     */
    public List<ImData> getImList() {
        return imList;
    }

    /**
     * @return URL (URLごと)
     */
    public List<String> getWebList() {
        return webList;
    }

    /**
     * @return 写真 (PHOTOごと)
     */
    public List<PhotoData> getPhotoList() {
        return photoList;
    }

    /**
     * 空でない値を空白で連結する
     *
     * @param values 値 (nullを含んでよい)
     * @return 連結した文字列、空でない値が無ければnull
     */
    static String join(List<String> values) {
        StringBuilder b = new StringBuilder();
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                b.append(b.length() == 0 ? "" : " ").append(value);
            }
        }
        return b.length() == 0 ? null : b.toString();
    }

    /**
     * 値に種別を付ける
     *
     * @param type  種別 (nullなら付けない)
     * @param value 値
     * @return 「種別: 値」または値
     */
    static String label(String type, String value) {
        return type == null ? value : type + ": " + value;
    }

    /**
     * 電話番号 (TEL)
     */
    public static class PhoneData implements Serializable {

        /**
         * セリアライズバージョン
         */
        private static final long serialVersionUID = 7767176306175430184L;

        /**
         * 種別 (例: CELL)。カードに無ければnull
         */
        final String type;

        /**
         * 電話番号
         */
        final String number;

        /**
         * コンストラクタ
         *
         * @param type   種別
         * @param number 電話番号
         */
        PhoneData(String type, String number) {
            this.type = type;
            this.number = number;
        }

        /**
         * 「種別: 番号」、種別が無ければ番号のみ
         */
        @Override
        public String toString() {
            return VCardEntry.label(type, number);
        }
    }

    /**
     * メールアドレス (EMAIL)
     */
    public static class EmailData implements Serializable {

        /**
         * セリアライズバージョン
         */
        private static final long serialVersionUID = 8329260772599897537L;

        /**
         * 種別 (例: INTERNET)。カードに無ければnull
         */
        final String type;

        /**
         * メールアドレス
         */
        final String address;

        /**
         * コンストラクタ
         *
         * @param type    種別
         * @param address メールアドレス
         */
        EmailData(String type, String address) {
            this.type = type;
            this.address = address;
        }

        /**
         * 「種別: アドレス」、種別が無ければアドレスのみ
         */
        @Override
        public String toString() {
            return VCardEntry.label(type, address);
        }
    }

    /**
     * 住所 (ADR)
     */
    public static class PostalData implements Serializable {

        /**
         * セリアライズバージョン
         */
        private static final long serialVersionUID = -3105874200201071539L;

        /**
         * 種別 (例: HOME)。カードに無ければnull
         */
        final String type;

        /**
         * 住所の要素 (私書箱、拡張住所、番地、市区町村、都道府県、郵便番号、国の順)
         */
        final List<String> parts;

        /**
         * コンストラクタ
         *
         * @param type  種別
         * @param parts 住所の要素
         */
        PostalData(String type, List<String> parts) {
            this.type = type;
            this.parts = parts;
        }

        /**
         * 「種別: 要素」、空でない要素を空白で区切ってカードの順に並べる
         */
        @Override
        public String toString() {
            return VCardEntry.label(type, VCardEntry.join(parts));
        }
    }

    /**
     * 所属 (ORG と TITLE)
     */
    public static class OrganizationData implements Serializable {

        /**
         * セリアライズバージョン
         */
        private static final long serialVersionUID = 2807194807205977974L;

        /**
         * 種別 (例: WORK)。カードに無ければnull
         */
        final String type;

        /**
         * 組織名と部署名 (ORGの要素の順)
         */
        final List<String> parts;

        /**
         * 役職 (TITLE)
         */
        String title = null;

        /**
         * コンストラクタ
         *
         * @param type  種別
         * @param parts 組織名と部署名
         */
        OrganizationData(String type, List<String> parts) {
            this.type = type;
            this.parts = parts;
        }

        /**
         * 「種別: 組織名 部署名 役職」、空の要素は除く
         */
        @Override
        public String toString() {
            List<String> all = new ArrayList<>(parts);
            all.add(title);
            return VCardEntry.label(type, VCardEntry.join(all));
        }
    }

    /**
     * インスタントメッセンジャーのアカウント (X-AIM などと IMPP)
     */
    public static class ImData implements Serializable {

        /**
         * セリアライズバージョン
         */
        private static final long serialVersionUID = -6192742877088766672L;

        /**
         * プロトコル (例: AIM、IMPPではスキーム)
         */
        final String protocol;

        /**
         * アカウント
         */
        final String address;

        /**
         * コンストラクタ
         *
         * @param protocol プロトコル
         * @param address  アカウント
         */
        ImData(String protocol, String address) {
            this.protocol = protocol;
            this.address = address;
        }

        /**
         * 「プロトコル: アカウント」
         */
        @Override
        public String toString() {
            return VCardEntry.label(protocol, address);
        }
    }

    /**
     * 写真 (PHOTO)
     */
    public static class PhotoData implements Serializable {

        /**
         * セリアライズバージョン
         */
        private static final long serialVersionUID = -7785605917160101931L;

        /**
         * 画像形式 (例: JPEG)。カードに無ければnull
         */
        final String type;

        /**
         * BASE64から復号した画像データ。URLで指定された場合はnull
         */
        final byte[] data;

        /**
         * 画像のURL。画像データが埋め込まれた場合はnull
         */
        final String url;

        /**
         * コンストラクタ
         *
         * @param type 画像形式
         * @param data 画像データ
         * @param url  画像のURL
         */
        PhotoData(String type, byte[] data, String url) {
            this.type = type;
            this.data = data;
            this.url = url;
        }

        /**
         * 「形式: URL」、埋め込みなら「形式: 1234 bytes」
         */
        @Override
        public String toString() {
            return VCardEntry.label(type, data == null ? url : data.length + " bytes");
        }
    }
}
