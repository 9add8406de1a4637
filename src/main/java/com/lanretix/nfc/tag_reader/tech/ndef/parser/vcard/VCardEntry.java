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
    final List<VCardEntry$PhoneData> phoneList = new ArrayList<>();
    final List<VCardEntry$EmailData> emailList = new ArrayList<>();
    final List<VCardEntry$PostalData> postalList = new ArrayList<>();
    final List<VCardEntry$OrganizationData> organizationList = new ArrayList<>();
    final List<VCardEntry$ImData> imList = new ArrayList<>();
    final List<VCardEntry$PhotoData> photoList = new ArrayList<>();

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
    public List<VCardEntry$PhoneData> getPhoneList() {
        return phoneList;
    }

    /**
     * @return メールアドレス (EMAILごと)
     */
    public List<VCardEntry$EmailData> getEmailList() {
        return emailList;
    }

    /**
     * @return 住所 (ADRごと)
     */
    public List<VCardEntry$PostalData> getPostalList() {
        return postalList;
    }

    /**
     * @return 所属 (ORGごと。TITLEは直前の所属に付く)
     */
    public List<VCardEntry$OrganizationData> getOrganizationList() {
        return organizationList;
    }

    /**
     * @return インスタントメッセンジャーのアカウント
     */
    public List<VCardEntry$ImData> getImList() {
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
    public List<VCardEntry$PhotoData> getPhotoList() {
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
}
