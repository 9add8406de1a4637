package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 所属 (ORG と TITLE)
 */
public class VCardEntry$OrganizationData implements Serializable {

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
    VCardEntry$OrganizationData(String type, List<String> parts) {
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
