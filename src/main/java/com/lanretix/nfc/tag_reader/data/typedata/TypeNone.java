package com.lanretix.nfc.tag_reader.data.typedata;

/**
 * Class that handles none type data
 */
public class TypeNone extends TypeData {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = -5796110028496497093L;

    /** Subsidiary type of NONE */
    private String subStr = null;

    /**
     * Class constructor
     * @param  sText
     * @param  sSubStr Subsidiary type of NONE
     */
    public TypeNone(String sText, String sSubStr) {
        // Type 0 maps to view_none. Display and summary texts are always empty for this type.
        super(0);

        setText(sText);
        subStr = sSubStr;
    }

    /**
     * Clear data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
    }

    /**
     * Retrieve data to display the text
     * @param  void
     * @return String  Display data
     */
    @Override
    public String getDisplayText() {
        return "";
    }

    /**
     * Retrieve summary data
     * @param  void
     * @return String  Summary
     */
    @Override
    public String getSummary() {
        return "";
    }

    /**
     * Retrieve the text data as is
     * @param  void
     * @return String  Text data
     */
    public String getRawText() {
        // Use this to read the stored text, because getDisplayText returns "" for this type.
        return getText();
    }

    /**
     * Retrieve subsidiary type of NONE
     * @param  void
     * @return String  Subsidiary type of NONE
     */
    public String getSubText() {
        // A null sub-type is returned as "", never null.
        String sSubStr = "";

        if (null != subStr) {
            sSubStr = subStr;
        }

        return sSubStr;
    }
}
