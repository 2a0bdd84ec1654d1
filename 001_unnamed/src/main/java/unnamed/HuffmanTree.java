package unnamed;

/**
 * A canonical Huffman code (RFC 1951, 3.2.2) built from code lengths; length 0 means the symbol
 * has no code. Decoding walks the code one bit at a time, by the count of codes of each length.
 */
final class HuffmanTree {
    private static final int MAX_BITS = 15;

    private int[] counts = new int[MAX_BITS + 1];
    // The symbols that have codes, shortest codes first, then in symbol order.
    private int[] symbols;

    public HuffmanTree(byte[] codeLengths, int count) {
        symbols = new int[count];
        for (int i = 0; i < count; i++) {
            // Lengths must be 0 to 15, or this throws ArrayIndexOutOfBoundsException. counts[0] is
            // never read when decoding.
            counts[codeLengths[i]]++;
        }
        int[] offsets = new int[MAX_BITS + 2];
        for (int length = 1; length <= MAX_BITS; length++) {
            // offsets[length] is where codes of that length start in symbols. For lengths {2, 1,
            // 3, 3}: counts 1, 1, 2 give offsets 0, 1, 2.
            offsets[length + 1] = offsets[length] + counts[length];
        }
        for (int i = 0; i < count; i++) {
            if (codeLengths[i] != 0) {
                symbols[offsets[codeLengths[i]]++] = i;
            }
        }
    }

    /**
     * Returns the next symbol and drops its bits, or -1, dropping nothing, when the reader has too
     * few bits for it yet or the bits are no code of this tree.
     */
    public int decodeSymbol(BitReader bitReader) {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int length = 1; length <= MAX_BITS; length++) {
            // Each pass re-peeks from the same start, so nothing is dropped until a code matches.
            // After a -1 the decode can be retried once more bytes arrive.
            int bits = bitReader.peekBits(length);
            if (bits < 0) {
                return -1;
            }
            // The code's bits arrive most significant first.
            code |= (bits >> (length - 1)) & 1;
            // Codes of one length are consecutive from first, so code - first is the match's place
            // among them.
            if (code - first < counts[length]) {
                bitReader.dropBits(length);
                return symbols[index + code - first];
            }
            index += counts[length];
            // The first code of the next length, as in the canonical construction.
            first = (first + counts[length]) << 1;
            code <<= 1;
        }
        return -1;
    }
}
