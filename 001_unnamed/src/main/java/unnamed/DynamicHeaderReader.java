/*
 * Reads the code-length section of a DEFLATE dynamic Huffman block header and builds the
 * literal/length and distance trees from it. readLengths is a resumable state machine whose cases
 * fall through to the next. When a peek or decode gives a negative value, it returns false and
 * keeps state and index, so the next call continues at the same step. Call buildLiteralTree and
 * buildDistanceTree only after readLengths has returned true.
 */
package unnamed;

import calrarel.CalraRel;

final class DynamicHeaderReader {
    private static int[] codeLengthOrder;

    private byte[] codeLengthCodes;
    private byte[] lengths;
    private HuffmanTree codeLengthTree;
    private int state;
    private int literalCount;
    private int distanceCount;
    private int codeLengthCount;
    private int totalCount;
    private int repeatSelector;
    private int index;
    private byte lastLength;

    public final boolean readLengths(BitReader bitReader) {
        while (true) {
            switch (state) {
                case 0:
                    if ((literalCount = bitReader.peekBits(5)) < 0) {
                        return false;
                    }
                    // The 5-bit count plus 257; for example, 29 gives 286 literal/length codes.
                    // Distance codes add 1 to their count and code-length codes add 4.
                    literalCount += 257;
                    bitReader.dropBits(5);
                    state = 1;
                case 1:
                    if ((distanceCount = bitReader.peekBits(5)) < 0) {
                        return false;
                    }
                    distanceCount += 1;
                    bitReader.dropBits(5);
                    totalCount = literalCount + distanceCount;
                    lengths = new byte[totalCount];
                    state = 2;
                case 2:
                    if ((codeLengthCount = bitReader.peekBits(4)) < 0) {
                        return false;
                    }
                    codeLengthCount += 4;
                    bitReader.dropBits(4);
                    codeLengthCodes = new byte[19];
                    index = 0;
                    state = 3;
                case 3:
                    while (index < codeLengthCount) {
                        int i;
                        if ((i = bitReader.peekBits(3)) < 0) {
                            return false;
                        }
                        bitReader.dropBits(3);
                        // Code-length code lengths arrive in the fixed order of codeLengthOrder;
                        // entries that are not sent stay 0.
                        codeLengthCodes[codeLengthOrder[index]] = (byte) i;
                        ++index;
                    }
                    codeLengthTree = new HuffmanTree(codeLengthCodes, 19);
                    codeLengthCodes = null;
                    index = 0;
                    state = 4;
                case 4:
                    int i;
                    while (
                            ((i = codeLengthTree.decodeSymbol(bitReader)) & ~0xF) == 0) {
                        lengths[index++] = lastLength = (byte) i;
                        if (index == totalCount) {
                            return true;
                        }
                    }
                    if (i < 0) {
                        return false;
                    }
                    // Symbols 17 and 18 repeat zeros, while 16 repeats the previous length.
                    if (i >= 17) {
                        lastLength = 0;
                    }
                    repeatSelector = i - 16;
                    state = 5;
                case 5:
                    // Selectors 0, 1 and 2 (symbols 16, 17 and 18) read 2, 3 or 7 extra bits and
                    // repeat 3 + n, 3 + n or 11 + n times; for example, 18 with n = 20 writes 31
                    // zeros.
                    int bitCount = repeatSelector > 1 ? 7 : repeatSelector + 2;
                    int j;
                    if ((j = bitReader.peekBits(bitCount)) < 0) {
                        return false;
                    }
                    bitReader.dropBits(bitCount);
                    for (int k = j + (repeatSelector > 1 ? 11 : 3); k-- > 0; )
                        lengths[index++] = lastLength;
                    if (index == totalCount) {
                        return true;
                    }
                    state = 4;
            }
        }
    }

    public final HuffmanTree buildLiteralTree() {
        // The first literalCount lengths form the literal/length tree, and the distance tree takes
        // the rest.
        byte[] treeLengths = new byte[literalCount];
        System.arraycopy(lengths, 0, treeLengths, 0, literalCount);
        return new HuffmanTree(treeLengths, literalCount);
    }


    public final HuffmanTree buildDistanceTree() {
        byte[] treeLengths = new byte[distanceCount];
        System.arraycopy(lengths, literalCount, treeLengths, 0, distanceCount);
        return new HuffmanTree(treeLengths, distanceCount);
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("DynamicHeaderReader");
        // Order in which the 19 code-length code lengths are sent.
        codeLengthOrder = new int[]{
                16, 17, 18, 0, 8, 7, 9, 6,
                10, 5, 11, 4, 12, 3, 13, 2,
                14, 1, 15};
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("DynamicHeaderReader");
        codeLengthOrder = new int[]{
                16, 17, 18, 0, 8, 7, 9, 6,
                10, 5, 11, 4, 12, 3, 13, 2,
                14, 1, 15};
    }
}
