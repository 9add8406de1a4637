/*
 * Decodes Waon history in which each record spans two blocks and only the second, odd-indexed
 * block is parsed. Its fields are bit-packed across bytes 1 to 11 of that block.
 */
package com.lanretix.nfc.tag_reader.felica.history;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.felica.ByteUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Waonの履歴を扱う
 */
public class WaonHistory extends HistoryList {
    private static final String TAG = WaonHistory.class.getSimpleName();

    @Override
    public int getCount() {
        // Each pair of blocks is one record, and at most 3 records are reported. For example, 7
        // blocks give 3 records and 5 blocks give 2; an odd leftover block is ignored.
        final int realCount = blocks.size() / 2;
        return 3 >= realCount ? realCount : 3;
    }

    @Override
    public Date getDate(final int index) {
        // From the high bit of byte 2 down to bit 7 of byte 5, the block holds a 5-bit year, 4-bit
        // month, 5-bit day, 5-bit hour and 6-bit minute. The year is offset from 2005 here, not
        // from 2000.
        final byte[] data = blocks.get(index * 2 + 1).getData();
        int year = ByteUtils.unsignedByte(data[2]);
        year = (year >> 3 & 0x1F);
        int month = ByteUtils.unsignedShort(data[2], data[3]);
        month = (month << 5 >> 12 & 0xF);
        int day = ByteUtils.unsignedByte(data[3]);
        day = (day << 1 >> 3 & 0x1F);
        int hour = ByteUtils.unsignedShort(data[3], data[4]);
        hour = (hour << 6 >> 11 & 0x1F);
        int minute = ByteUtils.unsignedShort(data[4], data[5]);
        minute = (minute << 3 >> 10 & 0x3F);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year + 2005);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }


    @Override
    public int getBalance(final int index) {
        // Always 0; addSortedRecords passes getSecondaryBalance as a separate field.
        return 0;
    }


    @Override
    public int getAmount(final int index) {
        final byte[] data = blocks.get(index * 2 + 1).getData();
        // An 18-bit field follows the minute, running from bit 6 of byte 5 through bit 5 of byte
        // 7. The shifts amount to shifting the 24-bit value right by 5.
        int i = ByteUtils.unsignedMedium(data[5], data[6], data[7]);
        i = (i << 1 >> 6 & 0x3FFFF);
        return i;
    }


    @Override
    public int getUsageType(final int index) {

        // The code comes from byte 1 of the odd block; 16 and 12 both map to -3.
        int usageType = R.string.felica_process_unknown;
        final byte[] data = blocks.get(index * 2 + 1).getData();
        switch (0xFF & data[1]) {
            case 16:
                usageType = -3;
                break;
            case 4:
                usageType = -2;
                break;
            case 12:
                usageType = -3;
        }


        return usageType;
    }

    public int getSecondaryAmount(final int index) {
        final byte[] data = blocks.get(index * 2 + 1).getData();
        // The next 18-bit field runs from bit 4 of byte 7 through bit 3 of byte 9.
        int i = ByteUtils.unsignedMedium(data[7], data[8], data[9]);
        i = (i << 3 >> 6 & 0x3FFFF);
        return i;
    }

    public int getSecondaryBalance(final int index) {
        final byte[] data = blocks.get(index * 2 + 1).getData();
        // A 17-bit field runs from bit 2 of byte 9 through bit 2 of byte 11.
        int i = ByteUtils.unsignedMedium(data[9], data[10], data[11]);
        i = (i << 5 >> 7 & 0x1FFFF);
        return i;
    }


}
