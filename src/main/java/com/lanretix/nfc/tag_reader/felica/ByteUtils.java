package com.lanretix.nfc.tag_reader.felica;

public class ByteUtils {

    /**
     * Widens without sign extension: (byte) 0xF0 gives 240, not -16.
     */
    public static int unsignedByte(final byte paramByte) {
        return paramByte & 0xFF;
    }

    /**
     * Big-endian, with the first byte high: 0x12, 0x34 gives 0x1234 = 4660.
     */
    public static int unsignedShort(final byte paramByte1, final byte paramByte2) {
        int i = 0;
        i |= 0xFF & paramByte1;
        i <<= 8;
        i |= 0xFF & paramByte2;
        return i;
    }

    public static int unsignedMedium(final byte paramByte1, final byte paramByte2, final byte paramByte3) {
        int i = 0;
        i |= 0xFF & paramByte1;
        i <<= 8;
        i |= 0xFF & paramByte2;
        i <<= 8;
        i |= 0xFF & paramByte3;
        return i;
    }

    /**
     * Goes negative when the first byte is 0x80 or above, because int is signed.
     */
    public static int unsignedInt(final byte paramByte1, final byte paramByte2, final byte paramByte3, final byte paramByte4) {
        int i = 0;
        i |= 0xFF & paramByte1;
        i <<= 8;
        i |= 0xFF & paramByte2;
        i <<= 8;
        i |= 0xFF & paramByte3;
        i <<= 8;
        i |= 0xFF & paramByte4;
        return i;
    }
}
