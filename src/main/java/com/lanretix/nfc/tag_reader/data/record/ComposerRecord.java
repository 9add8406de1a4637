package com.lanretix.nfc.tag_reader.data.record;

import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;

/**
 * Class to write ComposerRecord data to Ndef tag
 */
public class ComposerRecord extends DataRecord {

    /**
     * Both fields may be null, because the constructor stores its arguments as given and clear()
     * nulls them.
     */
    private NdefComposer composer = null;
    private String label = null;

    /**
     * Constructor
     * @param  iType       Type
     * @param  newComposer Composer
     * @param  newLabel    Label name
     */
    public ComposerRecord(int iType, NdefComposer newComposer, String newLabel) {
        super(iType);

        composer = newComposer;
        label = newLabel;
    }

    /**
     * Clear data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
        // After clear(), getComposer and getLabel return null, while getType still returns the
        // original type.
        composer = null;
        label = null;
    }

    /**
     * Retrieve label
     * @param  void
     * @return String    Label
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Get data from Composer record
     * @param  void
     * @return NdefComposer NDEF data
     */
    @Override
    public NdefComposer getComposer() {
        return composer;
    }
}
