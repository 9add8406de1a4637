/*
 * Reads electronic-money history from a FeliCa card through a transceiver built on the tag's NfcF
 * technology, and collects it as FelicaHistoryData records. read first asks the card which system
 * codes it holds, then polls each known one to get an IDm. For each money type it reads blocks one
 * at a time into a type-specific HistoryList parser, which turns them into records. Records are
 * appended to one shared list that grows across calls, and Waon records are sorted newest first
 * before they are appended. Card errors are caught and end that step quietly instead of
 * propagating.
 */
package com.lanretix.nfc.tag_reader.felica;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.NfcF;

import com.lanretix.nfc.tag_reader.felica.history.EdyHistory;
import com.lanretix.nfc.tag_reader.felica.history.HistoryList;
import com.lanretix.nfc.tag_reader.felica.history.NanacoHistory;
import com.lanretix.nfc.tag_reader.felica.history.SuicaHistory;
import com.lanretix.nfc.tag_reader.felica.history.WaonHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * おサイフケータイから電子マネーの履歴を読み込む
 */
public class FelicaHistoryReader {
    private static final String TAG = FelicaHistoryReader.class.getSimpleName();
    private Tag tag = null;
    /**
     * Every card command in this class goes through this transceiver.
     */
    private FeliCaTransceiver transceiver = null;
    /**
     * Records from every read call are appended here in read order. The list is never cleared,
     * so a second read adds to the first result.
     */
    private final ArrayList history = new ArrayList();

    public FelicaHistoryReader(final Context context, final Tag tag) {
        super();
        this.tag = tag;

        final NfcF nfcF = NfcF.get(tag);
        this.transceiver = new FeliCaTransceiver(nfcF);
    }


    /**
     * Maps a money type to the service code that readHistory reads. A type outside the four listed
     * gives 0.
     */
    private int getServiceCode(final FelicaHistoryData.FelicaType type) {
        int serviceCode = 0;
        if (type == FelicaHistoryData.FelicaType.SUICA) {
            serviceCode = 0x90F;
        } else if (type == FelicaHistoryData.FelicaType.NANACO) {
            serviceCode = 0x564F;
        } else if (type == FelicaHistoryData.FelicaType.EDY) {
            serviceCode = 0x170F;
        } else if (type == FelicaHistoryData.FelicaType.WAON) {
            serviceCode = 0x680B;
        }
        return serviceCode;
    }


    /**
     * Polls the given system code and fills pollResponse. Returns false if the poll
     * throws FeliCaException or the reply does not parse.
     */
    private boolean pollSystemCode(final int systemCode, final FeliCaPollResponse pollResponse) {
        boolean parsed = false;
        try {
            final byte[] response = this.transceiver.polling(new FeliCaSystemCode(systemCode));
            parsed = pollResponse.parse(response);
        } catch (final FeliCaException e) {
        }

        return parsed;
    }


    /**
     * Builds a FelicaHistoryData for each index the parser reports valid and appends it in the
     * parser's index order. Invalid indexes are skipped, and the method always returns true.
     */
    private boolean addRecords(final FelicaHistoryData.FelicaType type, final HistoryList historyList) {
        for (int i = 0; i < historyList.getCount(); i++) {
            if (historyList.isValid(i)) {
                final Date date = historyList.getDate(i);
                final int amount = historyList.getAmount(i);
                final int balance = historyList.getBalance(i);
                final int usageType = historyList.getUsageType(i);
                final FelicaHistoryData felicaData = new FelicaHistoryData(type, date, amount, balance, usageType);
                history.add(felicaData);
            }
        }

        return true;
    }


    /**
     * Reads the type's service from block index 0 upward until a reply fails to parse, reports a
     * non-zero first status flag, or holds an empty block. It returns true only when the status
     * flag ends the loop after at least one block; the other two stops leave false. read ignores
     * the value.
     */
    private boolean readHistory(final FelicaHistoryData.FelicaType type, final FeliCaIdm idm) {
        boolean result = false;
        byte blockIndex = 0;

        final HistoryList historyList = createParser(type);
        // If a FeliCaException escapes the loop, no records for this type are added, because
        // records are only built after the loop finishes.
        try {
            do {
                final FeliCaServiceCode serviceCode = new FeliCaServiceCode(getServiceCode(type));
                final byte[] serviceData = transceiver.readBlock(idm, serviceCode, blockIndex);
                final FeliCaReadResponse readResponse = new FeliCaReadResponse();
                if (!readResponse.parse(serviceData)) {
                    break;
                }

                if (readResponse.getStatusFlag1() != 0) {
                    result = blockIndex != 0;
                    break;
                }


                final FeliCaBlock[] blocks = readResponse.getBlocks();
                // Only the first block of each reply is used.
                FeliCaBlock block = blocks[0];
                if (!block.hasData()) {
                    break;
                }

                historyList.addBlock(block);
                // blockIndex is a byte, so this cast wraps 127 to -128 if the card keeps
                // answering.
                blockIndex = (byte) (blockIndex + 1);
            } while (true);

            // Waon takes the sorting path, which also requires the parser to be a WaonHistory.
            if (type == FelicaHistoryData.FelicaType.WAON) {
                addSortedRecords(type, historyList);
            } else {
                addRecords(type, historyList);
            }
        } catch (final FeliCaException e) {
        }

        return result;
    }


    /**
     * Picks the parser class for the type; an unmatched type returns null.
     */
    private HistoryList createParser(final FelicaHistoryData.FelicaType type) {
        HistoryList historyList = null;
        if (type == FelicaHistoryData.FelicaType.SUICA) {
            historyList = new SuicaHistory();
        } else if (type == FelicaHistoryData.FelicaType.NANACO) {
            historyList = new NanacoHistory();
        } else if (type == FelicaHistoryData.FelicaType.EDY) {
            historyList = new EdyHistory();
        } else if (type == FelicaHistoryData.FelicaType.WAON) {
            historyList = new WaonHistory();
        }

        return historyList;
    }


    /**
     * The casts require historyList to be a WaonHistory. The sorted records are appended
     * after anything already in history.
     */
    private boolean addSortedRecords(final FelicaHistoryData.FelicaType type, final HistoryList historyList) {
        // Records are collected locally first so that only this read's Waon records are sorted,
        // not the whole shared history.
        final List sortedList = new ArrayList();
        for (int i = 0; i < historyList.getCount(); i++) {
            if (historyList.isValid(i)) {
                final Date date = historyList.getDate(i);
                final int amount = historyList.getAmount(i);
                final int balance = historyList.getBalance(i);
                final int usageType = historyList.getUsageType(i);
                final int secondaryBalance = ((WaonHistory) historyList).getSecondaryBalance(i);
                final int secondaryAmount = ((WaonHistory) historyList).getSecondaryAmount(i);
                final FelicaHistoryData felicaData = new FelicaHistoryData(type, date, amount, balance, usageType, secondaryBalance, secondaryAmount);
                sortedList.add(felicaData);
            }
        }

        // The comparator orders by process date, descending, so the newest record comes first.
        Collections.sort(sortedList, new HistoryDateComparator(this));

        final java.util.Iterator iterator = sortedList.iterator();
        while (iterator.hasNext()) {
            final FelicaHistoryData record = (FelicaHistoryData) iterator.next();
            history.add(record);
        }

        return true;
    }


    /**
     * Asks the card for its system codes first, so that only the services it lists are polled.
     * Returns false only when that request fails or its reply fails to parse; failures of later
     * reads do not change the result.
     */
    public boolean read() {
        final FeliCaRequestSystemCodeResponse systemCodeResponse = new FeliCaRequestSystemCodeResponse();
        try {
            // The tag's ID serves as the IDm for this request, because no polling has happened
            // yet.
            final byte[] responseData = transceiver.requestSystemCode(new FeliCaIdm(tag.getId()));
            if (!systemCodeResponse.parse(responseData)) {
                return false;
            }
        } catch (final FeliCaException e) {
            return false;
        }

        // When the card lists system code 0x3, the IDm from polling it is used to read Suica
        // history.
        if (systemCodeResponse.containsSystemCode(0x3)) {
            final FeliCaPollResponse pollResponse = new FeliCaPollResponse();
            if (pollSystemCode(0x3, pollResponse)) {
                readHistory(FelicaHistoryData.FelicaType.SUICA, pollResponse.getIdm());
            }
        }

        // Nanaco, Waon and Edy share the IDm from one poll of 0xFE00 and are read in that order,
        // so their records land in history in that order.
        if (systemCodeResponse.containsSystemCode(0xFE00)) {
            final FeliCaPollResponse pollResponse = new FeliCaPollResponse();
            if (pollSystemCode(0xFE00, pollResponse)) {
                readHistory(FelicaHistoryData.FelicaType.NANACO, pollResponse.getIdm());
                readHistory(FelicaHistoryData.FelicaType.WAON, pollResponse.getIdm());
                readHistory(FelicaHistoryData.FelicaType.EDY, pollResponse.getIdm());
            }
        }


        return true;
    }

    /**
     * Returns the live list, so later read calls show up in it.
     */
    public ArrayList getHistoryList() {
        return history;
    }
}
