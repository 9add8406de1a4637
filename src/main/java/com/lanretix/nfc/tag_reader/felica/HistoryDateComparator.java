package com.lanretix.nfc.tag_reader.felica;

import java.util.Comparator;

class HistoryDateComparator implements Comparator {
    final FelicaHistoryReader reader;

    HistoryDateComparator(FelicaHistoryReader paramNfcFReader) {
        reader = paramNfcFReader;
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        // Compares the second argument to the first, so a sort puts the latest process date first.
        return ((FelicaHistoryData) paramObject2).getProcessDate().compareTo(((FelicaHistoryData) paramObject1).getProcessDate());
    }
}
