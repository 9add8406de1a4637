package com.lanretix.nfc.tag_reader.data;

/**
 * Form handling class for key/value
 */
public class TextPair {
    public String key = "";
    public String value = "";

    /**
     * Form handling class for key/value
     * @param  sKey    Key
     * @param  sValue  Value
     */
    public TextPair(String sKey, String sValue) {
        // A null argument leaves the field at "", so key and value are non-null after
        // construction.
        if (sKey != null) {
            key = sKey;
        }
        if (sValue != null) {
            value = sValue;
        }
    }
}
