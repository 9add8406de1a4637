package com.lanretix.nfc.tag_reader.data.typedata;

/**
 * Class that handles of Type data compatible with bluetooth
 */
public class TypeBluetooth extends TypeData {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = 1838949193654777559L;

    /**
     * Class constructor
     * @param  sText
     */
    public TypeBluetooth(String sText) {
        // 17 is the bluetooth type. TypeData shows it in view_texts with its own icon and list
        // image.
        super(17);

        setText(sText);
    }

    /**
     * Data clear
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
     * Retrieve data for summary
     * @param  void
     * @return String  summary
     */
    @Override
    public String getSummary() {
        // The summary is always empty for this type, while getDisplayText returns the raw text.
        return "";
    }

}
