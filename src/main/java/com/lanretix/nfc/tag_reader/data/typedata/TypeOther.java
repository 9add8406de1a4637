package com.lanretix.nfc.tag_reader.data.typedata;

/**
 * Other types of Type data handling class
 */
public class TypeOther extends TypeData {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = -7325092512145907557L;

    /**
     * Class constructor
     * @param  sText Text data
     */
    public TypeOther(String sText) {
        // 14 is the unknown type, which TypeData shows in view_texts. The display is the raw text
        // and the summary is always empty.
        super(14);

        setText(sText);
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
     * Retrieve data for display
     * @param  void
     * @return String  Display data
     */
    @Override
    public String getDisplayText() {
        return getText();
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

}
