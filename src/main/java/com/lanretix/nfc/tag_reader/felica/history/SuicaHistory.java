/*
 * Decodes Suica history blocks, one block per record: usage type from byte 1, a packed date from
 * bytes 4 and 5, and an amount from bytes 10 and 11. Balance is not read from the block.
 */
package com.lanretix.nfc.tag_reader.felica.history;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.felica.ByteUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Suicaの履歴を扱う
 */
public class SuicaHistory extends HistoryList {
    private static final String TAG = SuicaHistory.class.getSimpleName();

    @Override
    public Date getDate(final int index) {
        final byte[] data = blocks.get(index).getData();

        // The 16-bit value holds a 7-bit year above a 4-bit month above a 5-bit day. For 0x1A21,
        // the year field is 13, the month field is 1 (Calendar month 0) and the day is 1.
        final int packedDate = ByteUtils.unsignedShort(data[4], data[5]);
        final Calendar calendar = Calendar.getInstance();
        final int year = (packedDate >> 9 & 0x7F) + 2000;
        calendar.set(Calendar.YEAR, year);
        final int month = (packedDate >> 5 & 0xF) - 1;
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, packedDate & 0x1F);
        // No time of day is stored, so the time is set to midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }


    @Override
    public int getBalance(final int index) {
        // Every Suica record reports a zero balance.
        return 0;
    }


    @Override
    public int getAmount(final int index) {
        final byte[] data = blocks.get(index).getData();
        // The amount is little-endian, with byte 10 as the low byte. For data[10] = 0x10 and
        // data[11] = 0x27 the result is 0x2710 = 10000.
        final byte low = data[10];
        final byte high = data[11];
        return ByteUtils.unsignedShort(high, low);
    }


    @Override
    public int getUsageType(final int index) {

        // The code is read from byte 1, not byte 0 as in the Edy and Nanaco parsers. Several codes
        // share a value, and unmatched codes keep the unknown string resource id.
        int usageType = R.string.felica_process_unknown;
        final byte[] data = blocks.get(index).getData();
        switch (ByteUtils.unsignedByte(data[1])) {
            case 19:
                usageType = -2;
                break;
            case 2:
                usageType = -3;
                break;
            case 1:
                usageType = -6;
                break;
            case 3:
            case 35:
                usageType = -7;
                break;
            case 4:
            case 5:
            case 132:
            case 133:
                usageType = -8;
                break;
            case 6:
                usageType = -9;
                break;
            case 7:
                usageType = -10;
                break;
            case 8:
                usageType = -11;
                break;
            case 20:
                usageType = -14;
                break;
            case 21:
                usageType = -15;
                break;
            case 31:
            case 73:
                usageType = -16;
                break;
            case 13:
            case 15:
                usageType = -12;
                break;
            case 17:
                usageType = -13;
                break;
            case 70:
                usageType = -17;
                break;
            case 72:
                usageType = -18;
                break;
            case 74:
                usageType = -19;
                break;
            case 75:
                usageType = -20;
                break;
            case 198:
                usageType = -21;
                break;
            case 203:
                usageType = -22;
        }

        return usageType;
    }
}
