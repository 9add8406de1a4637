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

    @Override
    public boolean isValid(final int paramInt) {
        boolean result;
        int i = 4;
        final byte[] arrayOfByte = this.blocks.get(paramInt).getData();
        while (true) {
            if (i >= arrayOfByte.length) {
                result = false;
                break;
            }
            if (arrayOfByte[i] != 0) {
                result = true;
                break;
            }

            i++;
        }

        return result;
    }


    @Override
    public Date getDate(final int paramInt) {
        final byte[] arrayOfByte = this.blocks.get(paramInt).getData();
        // Days since the base date are the top 15 bits of bytes 4 and 5. Seconds are the low 17
        // bits of bytes 5 to 7, so bit 0 of byte 5 belongs to seconds.
        int i = ByteUtils.unsignedShort(arrayOfByte[4], arrayOfByte[5]);
        i = (i >> 1 & 0x7FFF);
        int j = ByteUtils.unsignedMedium(arrayOfByte[5], arrayOfByte[6], arrayOfByte[7]);
        // Bytes 4 to 7 = 00 02 00 3C give 1 day and 60 seconds.
        j = (j << 7 >> 7 & 0x1FFFF);
        final Calendar localCalendar = Calendar.getInstance();
        localCalendar.set(2000, 0, 1, 0, 0, 0);
        // Fields 5 and 13 are DAY_OF_MONTH and SECOND; add() carries overflow into the month, day
        // and minute.
        localCalendar.add(5, i);
        localCalendar.add(13, j);
        return localCalendar.getTime();
    }


    @Override
    public int getBalance(final int paramInt) {
        final byte[] arrayOfByte = this.blocks.get(paramInt).getData();
        return ByteUtils.unsignedInt(arrayOfByte[8], arrayOfByte[9], arrayOfByte[10], arrayOfByte[11]);
    }


    @Override
    public int getAmount(final int paramInt) {
        final byte[] arrayOfByte = this.blocks.get(paramInt).getData();
        return ByteUtils.unsignedInt(arrayOfByte[12], arrayOfByte[13], arrayOfByte[14], arrayOfByte[15]);
    }


    @Override
    public int getUsageType(final int paramInt) {

        int usageType = R.string.felica_process_unknown;
        final byte[] arrayOfByte = blocks.get(paramInt).getData();
        // Type codes not listed return the unknown string resource.
        switch (ByteUtils.unsignedByte(arrayOfByte[0])) {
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
