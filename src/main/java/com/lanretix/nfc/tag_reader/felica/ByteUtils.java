/*
 * Builds big-endian unsigned numbers from one to four bytes for the history parsers. Each byte is
 * masked with 0xFF before it is merged, so a negative Java byte cannot sign-extend into the higher
 * bits.
 */
package com.lanretix.nfc.tag_reader.felica;

public class ByteUtils {

    public static int unsignedByte(final byte value) {
        return value & 0xFF;
    }

    public static int unsignedShort(final byte high, final byte low) {
        int i = 0;
        i |= 0xFF & high;
        i <<= 8;
        i |= 0xFF & low;
        return i;
    }

    public static int unsignedMedium(final byte high, final byte middle, final byte low) {
        int i = 0;
        i |= 0xFF & high;
        i <<= 8;
        i |= 0xFF & middle;
        i <<= 8;
        i |= 0xFF & low;
        return i;
    }

    /**
     * The result is an int, so a first byte of 0x80 or above gives a negative value.
     */
    public static int unsignedInt(final byte first, final byte second, final byte third, final byte fourth) {
        int i = 0;
        i |= 0xFF & first;
        i <<= 8;
        i |= 0xFF & second;
        i <<= 8;
        i |= 0xFF & third;
        i <<= 8;
        i |= 0xFF & fourth;
        return i;
    }
}
