package unnamed;

/**
 * Reads a DEFLATE stream's bits, least significant first, from the bytes handed to setInput.
 * Bits already taken from one input stay when the next is given, so a read can resume.
 */
final class BitReader {
    private byte[] input;
    private int inputPos;
    private int inputEnd;
    private int bitBuf;
    private int bitCount;

    public void setInput(byte[] array, int offset, int length) {
        input = array;
        inputPos = offset;
        inputEnd = offset + length;
    }

    /**
     * The next n bits (n up to 24) without taking them, or -1 when fewer than n are there.
     */
    public int peekBits(int n) {
        while (bitCount < n) {
            if (inputPos >= inputEnd) {
                return -1;
            }
            // The buffer never holds more than 31 bits. Filling stops at n, which is at most 24,
            // and each byte adds only 8.
            bitBuf |= (input[inputPos++] & 0xFF) << bitCount;
            bitCount += 8;
        }
        return bitBuf & ((1 << n) - 1);
    }

    public void dropBits(int n) {
        // n must not exceed what the last successful peekBits returned, or bitCount goes negative.
        bitBuf >>>= n;
        bitCount -= n;
    }
}
