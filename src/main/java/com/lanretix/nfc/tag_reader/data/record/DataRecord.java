package com.lanretix.nfc.tag_reader.data.record;

import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;

/**
 * Abstract class to write data to NDEF tag
 */
public abstract class DataRecord {

    /**
     * This holds the runtime subclass's simple name, e.g. "ComposerRecord", not "DataRecord".
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * The type is set once by the constructor and has no setter.
     */
    private int type = 0;

    /**
     * Class constructor
     * @param iType Type
     */
    public DataRecord(int iType) {
        type = iType;
    }

    /**
     * Data clear
     * @param  void
     * @return void
     */
    public abstract void clear();

    /**
     * Retrieve type
     * @param  void
     * @return int  Type
     */
    public int getType() {
        return type;
    }

    /**
     * Retrieve label name
     * @param  void
     * @return String  Label name
     */
    public abstract String getLabel();

    /**
     * Get data from Composer recode
     * @param  void
     * @return NdefComposer  Composer
     */
    public abstract NdefComposer getComposer();
}
