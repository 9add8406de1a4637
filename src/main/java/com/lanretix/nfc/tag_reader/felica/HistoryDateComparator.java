/*
 * Orders FelicaHistoryData records newest first by comparing their process dates with the
 * arguments swapped. FelicaHistoryReader uses it to sort Waon records.
 */
package com.lanretix.nfc.tag_reader.felica;

import java.util.Comparator;

class HistoryDateComparator implements Comparator {
    final FelicaHistoryReader reader;

    HistoryDateComparator(FelicaHistoryReader reader) {
        this.reader = reader;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((FelicaHistoryData) second).getProcessDate().compareTo(((FelicaHistoryData) first).getProcessDate());
    }
}
