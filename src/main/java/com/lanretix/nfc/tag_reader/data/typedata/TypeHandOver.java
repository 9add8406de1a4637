package com.lanretix.nfc.tag_reader.data.typedata;

/**
 * Class to handle handover type data
 */
public class TypeHandOver extends TypeData {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = 1498910158841525936L;

    /**
     * Class constructor
     * @param  sText Content
     */
    public TypeHandOver(String sText) {
        // 15 is the handover type, which TypeData shows in view_url.
        super(15);

        setText(sText);
    }

    /**
     * Clear handover type data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
    }

    /**
     * Retrieve handover text data
     * @param  void
     * @return String  Handover data
     */
    @Override
    public String getDisplayText() {
        // This defers to TypeData, so it returns the raw text.
        return super.getDisplayText();
    }

    /**
     * Retrieve handover data for summary
     * @param  void
     * @return String  Handover data for summary
     */
    @Override
    public String getSummary() {
        // The summary is always empty for this type.
        return "";
    }

}
