package com.lanretix.nfc.tag_reader.data;

/**
 * A contact's display name with one value of it: a phone number, an e-mail address or a lookup
 * key, by the query that made it.
 */
public class ContactEntry {
    public String name;
    public String value;

    /**
     * @param  sName   Display name
     * @param  sValue  Number, address or lookup key
     */
    public ContactEntry(String sName, String sValue) {
        name = sName;
        value = sValue;
    }
}
