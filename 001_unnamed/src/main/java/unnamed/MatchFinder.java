package unnamed;

import calrarel.CalraRel;

/**
 * The engine behind Compressor (raw DEFLATE, RFC 1951). Level 0 writes stored blocks; levels 1 to
 * 9 find LZ77 matches in a 32 KiB window and write them with the fixed Huffman codes. Output goes
 * to Compressor's BitBuffer, one call's worth at a time, so that the buffer never overflows.
 */
final class MatchFinder {
    private static final int WINDOW_SIZE = 32768;
    private static final int WINDOW_MASK = WINDOW_SIZE - 1;
    private static final int HASH_SIZE = 32768;
    private static final int MIN_MATCH = 3;
    private static final int MAX_MATCH = 258;
    // The lookahead a match search wants: the longest match plus the next hash.
    private static final int MIN_LOOKAHEAD = MAX_MATCH + MIN_MATCH + 1;
    /**
     * Each stored block stays well inside the 65535 that LEN can hold.
     */
    private static final int MAX_STORED = 16384;
    // Fixed-Huffman output stops here, leaving room for a few codes and the closing blocks.
    private static final int OUTPUT_LIMIT = 65536 - 64;

    private static int[] lengthBase;
    private static int[] lengthExtra;
    private static int[] distanceBase;
    private static int[] distanceExtra;

    private BitBuffer pending;
    // Two window sizes: the history below strStart and the lookahead above it.
    private byte[] window = new byte[2 * WINDOW_SIZE];
    private int[] head = new int[HASH_SIZE];
    private int[] prev = new int[WINDOW_SIZE];
    private byte[] input;
    private int inputPos;
    private int inputEnd;
    private int strStart;
    private int lookahead;
    // Start of the bytes taken but not yet written: the next stored block.
    private int blockStart;
    private int matchStart;
    private int level;
    private int maxChain;
    private boolean blockOpen;
    private boolean finished;
    private int adler;

    public MatchFinder(BitBuffer pending) {
        this.pending = pending;
        reset();
    }

    /**
     * Only the default strategy (0) is written, whatever is asked for.
     */
    public void setStrategy(int strategy) {
    }

    public void setLevel(int level) {
        this.level = level;
        // The chain length doubles per level: 4 at level 1, 128 at level 6, 1024 at level 9.
        maxChain = level > 0 ? 4 << (level - 1) : 0;
    }

    public void reset() {
        input = null;
        inputPos = inputEnd = 0;
        strStart = lookahead = blockStart = 0;
        blockOpen = finished = false;
        adler = 1;
        for (int i = 0; i < HASH_SIZE; i++) {
            // -1 marks an empty bucket. longestMatch stops on any candidate at or below its limit,
            // which is never below -1.
            head[i] = -1;
        }
    }

    public boolean needsInput() {
        return inputPos >= inputEnd;
    }

    public void setInput(byte[] array, int offset, int length) {
        input = array;
        inputPos = offset;
        inputEnd = offset + length;
    }

    public int getAdler() {
        return adler;
    }

    public void resetAdler() {
        adler = 1;
    }

    /**
     * Returns true when it wrote to pending. After the last block (finish with all input taken)
     * it writes nothing more until reset.
     */
    public boolean deflate(boolean flush, boolean finish) {
        // The count is in bits, so a partial byte written by putBits also counts as output.
        int before = pending.writePos * 8 + pending.bitCount;
        if (!finished) {
            if (level > 0) {
                deflateFixed(flush, finish);
            } else {
                deflateStored(flush, finish);
            }
        }
        return pending.writePos * 8 + pending.bitCount != before;
    }

    private void deflateStored(boolean flush, boolean finish) {
        // A fixed block left open by a higher level is closed first.
        if (blockOpen) {
            endBlock();
        }
        // Input is taken only while fewer than MAX_STORED bytes wait, and all of the lookahead is
        // taken at once.
        if (strStart - blockStart < MAX_STORED) {
            fillWindow();
            strStart += lookahead;
            lookahead = 0;
        }
        int stored = strStart - blockStart;
        boolean allTaken = inputPos >= inputEnd;
        // The final block is written only when what remains fits in one, so BFINAL falls on the
        // true last block.
        finished = finish && allTaken && stored <= MAX_STORED;
        // A flush with nothing stored writes no empty block.
        if (stored >= MAX_STORED || finished || flush && allTaken && stored > 0) {
            writeStored(Math.min(stored, MAX_STORED), finished);
        }
    }

    /**
     * BFINAL, BTYPE 00, then LEN and NLEN from a byte boundary, then the bytes themselves.
     */
    private void writeStored(int length, boolean last) {
        // BFINAL and BTYPE 00; flushBits then pads to the byte boundary that LEN requires.
        pending.putBits(last ? 1 : 0, 3);
        pending.flushBits();
        pending.writeShortLE(length);
        // NLEN is the one's complement of LEN.
        pending.writeShortLE(~length);
        System.arraycopy(window, blockStart, pending.buf, pending.writePos, length);
        pending.writePos += length;
        blockStart += length;
    }

    private void deflateFixed(boolean flush, boolean finish) {
        // Bytes taken at level 0 and not yet written go out as a stored block first.
        if (strStart > blockStart) {
            // Only one block goes out per call. Any rest is written on the next calls before
            // matching starts.
            writeStored(Math.min(strStart - blockStart, MAX_STORED), false);
            return;
        }
        while (true) {
            if (lookahead < MIN_LOOKAHEAD) {
                fillWindow();
            }
            // Without flush, the last bytes wait for more input, which may extend a match.
            if (lookahead == 0 || lookahead < MIN_LOOKAHEAD && !flush || pending.writePos > OUTPUT_LIMIT) {
                break;
            }
            if (!blockOpen) {
                // BFINAL 0, BTYPE 01
                pending.putBits(2, 3);
                blockOpen = true;
            }
            // insertString reads strStart to strStart + 2, so fewer than three bytes are written
            // as literals.
            int length = lookahead >= MIN_MATCH ? longestMatch(insertString(strStart)) : 0;
            if (length >= MIN_MATCH) {
                writeMatch(length, strStart - matchStart);
                int end = strStart + lookahead;
                // Positions inside the match are hashed too, but only where three bytes exist for
                // the hash.
                for (int p = strStart + 1; p < strStart + length && p + MIN_MATCH <= end; p++) {
                    insertString(p);
                }
                strStart += length;
                lookahead -= length;
            } else {
                writeSymbol(window[strStart] & 0xFF);
                strStart++;
                lookahead--;
            }
        }
        // Everything taken so far has gone out as codes, so no bytes wait for a stored block.
        blockStart = strStart;
        // Blocks are closed only when the lookahead is empty. Otherwise a later call goes on with
        // the open block.
        if (flush && lookahead == 0) {
            if (blockOpen) {
                endBlock();
            }
            if (finish) {
                // An empty last block: BFINAL 1, BTYPE 01, end of block.
                pending.putBits(3, 3);
                writeSymbol(256);
                finished = true;
            }
        }
    }

    // Symbol 256 ends the open fixed block.
    private void endBlock() {
        writeSymbol(256);
        blockOpen = false;
    }

    /**
     * Moves the upper half of the window down once the lookahead nears its end, then copies in as
     * much input as fits, adding it to the Adler-32.
     */
    private void fillWindow() {
        // That is 65536 - 262 = 65274. Past it, a full match and the next hash might not fit above
        // strStart.
        if (strStart >= 2 * WINDOW_SIZE - MIN_LOOKAHEAD) {
            System.arraycopy(window, WINDOW_SIZE, window, 0, WINDOW_SIZE);
            strStart -= WINDOW_SIZE;
            blockStart -= WINDOW_SIZE;
            slide(head);
            slide(prev);
        }
        // At most the room left in the window above the lookahead.
        int count = Math.min(inputEnd - inputPos, window.length - strStart - lookahead);
        if (count <= 0) {
            return;
        }
        System.arraycopy(input, inputPos, window, strStart + lookahead, count);
        int a = adler & 0xFFFF;
        int b = adler >>> 16;
        for (int i = inputPos; i < inputPos + count; i++) {
            // 65521 is the Adler-32 modulus. Reducing on every byte keeps a and b far below int
            // overflow.
            a = (a + (input[i] & 0xFF)) % 65521;
            b = (b + a) % 65521;
        }
        // B goes in the high 16 bits and A in the low 16.
        adler = b << 16 | a;
        inputPos += count;
        lookahead += count;
    }

    // Positions in the lower half, which the window just dropped, become -1.
    private static void slide(int[] positions) {
        for (int i = 0; i < positions.length; i++) {
            positions[i] = positions[i] >= WINDOW_SIZE ? positions[i] - WINDOW_SIZE : -1;
        }
    }

    /**
     * Adds the three bytes at pos to the hash chains and returns the previous position with the
     * same hash, or -1.
     */
    private int insertString(int pos) {
        int hash = ((window[pos] & 0xFF) << 10 ^ (window[pos + 1] & 0xFF) << 5
                ^ (window[pos + 2] & 0xFF)) & (HASH_SIZE - 1);
        int match = head[hash];
        // prev is indexed modulo the window, so each slot holds the newest position that maps to
        // it.
        prev[pos & WINDOW_MASK] = match;
        head[hash] = pos;
        return match;
    }

    /**
     * Follows the hash chain from candidate, at most maxChain steps and never further back than
     * the window, and returns the longest match length, its start in matchStart.
     */
    private int longestMatch(int candidate) {
        int best = 0;
        int maxLength = Math.min(MAX_MATCH, lookahead);
        // A match may reach back at most 32768 bytes, as DEFLATE distances allow.
        int limit = Math.max(strStart - WINDOW_SIZE, -1);
        for (int chain = maxChain; candidate > limit && chain > 0; chain--) {
            int length = 0;
            // The compare may run past strStart into the bytes being matched. DEFLATE allows a
            // distance shorter than the length.
            while (length < maxLength && window[candidate + length] == window[strStart + length]) {
                length++;
            }
            if (length > best) {
                best = length;
                matchStart = candidate;
                if (length == maxLength) {
                    break;
                }
            }
            candidate = prev[candidate & WINDOW_MASK];
        }
        return best;
    }

    private void writeMatch(int length, int distance) {
        // Takes the largest base not above the length. Length 10 gives code 7, that is symbol 264
        // with no extra bits. Length 11 gives symbol 265 with one extra bit 0.
        int code = lengthBase.length - 1;
        while (lengthBase[code] > length) {
            code--;
        }
        writeSymbol(257 + code);
        pending.putBits(length - lengthBase[code], lengthExtra[code]);
        code = distanceBase.length - 1;
        // Distance 5 gives code 4 with one extra bit 0. Distance 1 gives code 0.
        while (distanceBase[code] > distance) {
            code--;
        }
        // Distance codes are all five bits long.
        writeCode(code, 5);
        pending.putBits(distance - distanceBase[code], distanceExtra[code]);
    }

    /**
     * The fixed literal/length code (RFC 1951, 3.2.6): 0-143 take 8 bits from 0x30, 144-255 9 bits
     * from 0x190, 256-279 7 bits from 0 and 280-287 8 bits from 0xC0.
     */
    private void writeSymbol(int symbol) {
        if (symbol < 144) {
            writeCode(0x30 + symbol, 8);
        } else if (symbol < 256) {
            writeCode(0x190 + symbol - 144, 9);
        } else if (symbol < 280) {
            writeCode(symbol - 256, 7);
        } else {
            writeCode(0xC0 + symbol - 280, 8);
        }
    }

    /**
     * Huffman codes go out from their most significant bit, so the code is reversed for putBits.
     */
    private void writeCode(int code, int bitCount) {
        int reversed = 0;
        for (int i = 0; i < bitCount; i++) {
            reversed = reversed << 1 | code & 1;
            code >>= 1;
        }
        pending.putBits(reversed, bitCount);
    }

    /**
     * Base values and extra bits of the length codes 257-285 and the distance codes 0-29.
     */
    private static void buildTables() {
        lengthBase = new int[29];
        lengthExtra = new int[29];
        distanceBase = new int[30];
        distanceExtra = new int[30];
        int length = 3;
        int distance = 1;
        for (int i = 0; i < 30; i++) {
            if (i < 28) {
                // Codes 0 to 7 have no extra bits. Each later group of four adds one bit, up to 5
                // for codes 24 to 27.
                lengthExtra[i] = i < 8 ? 0 : (i - 4) >> 2;
                lengthBase[i] = length;
                length += 1 << lengthExtra[i];
            }
            // Codes 0 to 3 have no extra bits. Each later pair adds one bit, up to 13 for codes 28
            // and 29.
            distanceExtra[i] = i < 4 ? 0 : (i >> 1) - 1;
            distanceBase[i] = distance;
            distance += 1 << distanceExtra[i];
        }
        // Code 285 is 258 alone, with no extra bits.
        lengthBase[28] = MAX_MATCH;
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("MatchFinder");
        buildTables();
    }

    public static void staticClinitSuperClone() {
        // CalraRel calls this when it sets classes up again; it repeats the static block's work.
        CalraRel.classLoaded("MatchFinder");
        buildTables();
    }
}
