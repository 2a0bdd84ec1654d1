/*
 * Byte buffer with a bit accumulator, filled by the compressor. Whole bytes go in through the
 * writeShort methods and bit fields through putBits, and the compressor copies them out from
 * between readPos and writePos. No write checks bounds, so writing past 65536 bytes throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import calrarel.CalraRel;

final class BitBuffer {
    byte[] buf = new byte[65536];
    int readPos;
    int writePos;
    int bitBuf;
    int bitCount;

    // the buffer is always 65536 bytes, whatever size is passed
    public BitBuffer(int size) {
    }

    public final void writeShortBE(int value) {
        buf[(writePos++)] = ((byte) (value >> 8));
        buf[(writePos++)] = ((byte) value);
    }

    public final boolean isEmpty() {
        return writePos == 0;
    }

    public final void writeShortLE(int value) {
        buf[(writePos++)] = ((byte) value);
        buf[(writePos++)] = ((byte) (value >> 8));
    }

    public final void flushBits() {
        if (bitCount > 0) {
            buf[(writePos++)] = ((byte) bitBuf);
            if (bitCount > 8) {
                buf[(writePos++)] = ((byte) (bitBuf >> 8));
            }
        }
        bitBuf = (bitCount = 0);
    }

    /**
     * Bits are packed low bit first. Once 16 or more are held, the low two bytes go out
     * little-endian and the rest stay; for example, 12 held plus 6 new writes 2 bytes and keeps 2
     * bits.
     */
    public final void putBits(int value, int bitCount) {
        bitBuf |= value << this.bitCount;
        this.bitCount += bitCount;
        if (this.bitCount >= 16) {
            buf[(writePos++)] = ((byte) bitBuf);
            buf[(writePos++)] = ((byte) (bitBuf >> 8));
            bitBuf = (bitBuf >> 16 & 0xFFFF);
            this.bitCount -= 16;
        }
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("BitBuffer");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("BitBuffer");
    }
}
