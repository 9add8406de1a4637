/*
 * Decodes Edy history blocks, one block per record, into a date, balance, amount and usage type
 * read from fixed byte offsets in each block's data.
 */
package com.lanretix.nfc.tag_reader.felica.history;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.felica.ByteUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Edyの履歴を扱う
 */
public class EdyHistory extends HistoryList {
    private static final String TAG = EdyHistory.class.getSimpleName();

    /**
     * A record is valid when any byte from offset 4 to the end is non-zero. Bytes 0 to 3 are not
     * checked, so a block that is zero from byte 4 on is skipped.
     */
    @Override
    public boolean isValid(final int index) {
        boolean result;
        int i = 4;
        final byte[] data = this.blocks.get(index).getData();
        while (true) {
            if (i >= data.length) {
                result = false;
                break;
            }
            if (data[i] != 0) {
                result = true;
                break;
            }

            i++;
        }

        return result;
    }


    @Override
    public Date getDate(final int index) {
        final byte[] data = this.blocks.get(index).getData();
        // Bytes 4 to 7 hold a 15-bit day count followed by a 17-bit second count, which share byte
        // 5. For bytes 00 02 00 3C, days = 0x0002 >> 1 = 1 and seconds = 0x02003C & 0x1FFFF = 60,
        // so the result is one day and 60 seconds after the base date.
        int days = ByteUtils.unsignedShort(data[4], data[5]);
        days = (days >> 1 & 0x7FFF);
        int seconds = ByteUtils.unsignedMedium(data[5], data[6], data[7]);
        seconds = (seconds << 7 >> 7 & 0x1FFFF);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }


    @Override
    public int getBalance(final int index) {
        final byte[] data = this.blocks.get(index).getData();
        // Balance and amount are big-endian 32-bit values at bytes 8 to 11 and 12 to 15.
        return ByteUtils.unsignedInt(data[8], data[9], data[10], data[11]);
    }


    @Override
    public int getAmount(final int index) {
        final byte[] data = this.blocks.get(index).getData();
        return ByteUtils.unsignedInt(data[12], data[13], data[14], data[15]);
    }


    @Override
    public int getUsageType(final int index) {

        // Byte 0 codes other than the three matched below keep the unknown string resource id.
        int usageType = R.string.felica_process_unknown;
        final byte[] data = blocks.get(index).getData();
        switch (ByteUtils.unsignedByte(data[0])) {
            case 32:
                usageType = -2;
                break;
            case 2:
                usageType = -3;
                break;
            case 4:
                usageType = -4;
        }

        return usageType;
    }
}
