/*
 * Handler that appends every VCardEntry the vCard builder creates to a list owned by the caller,
 * which parseVCards returns after parsing.
 */
package com.lanretix.nfc.tag_reader.read;

import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntry;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntryHandler;

import java.util.ArrayList;

final class VCardCollector implements VCardEntryHandler
{

    VCardCollector(ArrayList arraylist)
    {
        entries = arraylist;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onEntryCreated(VCardEntry vcardentry)
    {
        entries.add(vcardentry);
    }

    @Override
    public void onEnd()
    {
    }

    /**
     * The caller's own list, not a copy.
     */
    final ArrayList entries;
}
