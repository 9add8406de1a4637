/*
 * Decodes Nanaco history blocks, one block per record: usage type in byte 0, a big-endian balance
 * in bytes 1 to 4, the amount in bytes 5 to 8 and a packed timestamp in bytes 9 to 12.
 */
package com.lanretix.nfc.tag_reader.felica.history;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.felica.ByteUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Nanacoの履歴を扱う
 */
public class NanacoHistory extends HistoryList {
    private static final String TAG = NanacoHistory.class.getSimpleName();

    @Override
    public Date getDate(final int index) {
        final byte[] data = blocks.get(index).getData();

        // Bytes 9 to 12 pack, from the high bit down, an 11-bit year, 4-bit month, 5-bit day,
        // 6-bit hour and 6-bit minute, and each shift pair below isolates one field. For byte 10 =
        // 0x12, (0x12 << 3) >> 4 & 0xF = 9, so the month field is 9 and becomes Calendar month 8.
        int year = ByteUtils.unsignedShort(data[9], data[10]);
        year = (year >> 5 & 0x7FF);
        int month = ByteUtils.unsignedByte(data[10]);
        month = (month << 3 >> 4 & 0xF);
        int day = ByteUtils.unsignedShort(data[10], data[11]);
        day = (day << 7 >> 11 & 0x1F);
        int hour = ByteUtils.unsignedShort(data[11], data[12]);
        hour = (hour << 4 >> 10 & 0x3F);
        int minute = ByteUtils.unsignedByte(data[12]);
        minute = (minute << 2 >> 2 & 0x3F);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year + 2000);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are set to 0 because the packed time has no seconds field.
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }


    @Override
    public int getBalance(final int index) {
        final byte[] data = this.blocks.get(index).getData();
        return ByteUtils.unsignedInt(data[1], data[2], data[3], data[4]);
    }


    @Override
    public int getAmount(final int index) {
        final byte[] data = this.blocks.get(index).getData();
        return ByteUtils.unsignedInt(data[5], data[6], data[7], data[8]);
    }


    @Override
    public int getUsageType(final int index) {

        // Several byte 0 codes share -3, and any unmatched code keeps the unknown string resource
        // id.
        int usageType = R.string.felica_process_unknown;
        final byte[] data = blocks.get(index).getData();
        switch (ByteUtils.unsignedByte(data[0])) {
            case 71:
                usageType = -2;
                break;
            case 53:
                usageType = -5;
                break;
            case 111:
            case 112:
            case 115:
            case 133:
                usageType = -3;
                break;
            case 131:
                usageType = -3;
        }

        return usageType;
    }
}
