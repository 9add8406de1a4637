/*
 * Holds the raw FeliCa blocks of one service in read order and declares the per-record accessors
 * each card type implements. By default each block is one record and every record is valid.
 */
package com.lanretix.nfc.tag_reader.felica.history;

import com.lanretix.nfc.tag_reader.felica.FeliCaBlock;

import java.util.ArrayList;
import java.util.Date;

public abstract class HistoryList {
    private static final String TAG = HistoryList.class.getSimpleName();
    /**
     * Subclasses read this list directly by index.
     */
    ArrayList<FeliCaBlock> blocks = new ArrayList<>();

    public int getCount() {
        return blocks.size();
    }

    public void addBlock(final FeliCaBlock block) {
        blocks.add(block);
    }

    public abstract Date getDate(final int index);

    public abstract int getBalance(final int index);

    public abstract int getAmount(final int index);

    public abstract int getUsageType(final int index);

    public boolean isValid(final int index) {
        return true;
    }
}
