/*
 * Drives DEFLATE output. MatchFinder writes compressed bits into the shared BitBuffer pending, and
 * deflate drains pending into the caller's array, asking the engine for more once pending is
 * drained. mode packs the state as bits: 16 once past the header, 4 for a requested flush, and 8
 * plus 4 for finish, which give BUSY, FLUSHING, FINISHING and FINISHED. Callers supply input with
 * setInput, may call setFlushing or setFinish, and call deflate until finished returns true.
 */
package unnamed;

import calrarel.CalraRel;

public final class Compressor {
    private static final int BUSY = 16;
    private static final int FLUSHING = 20;
    private static final int FINISHING = 28;
    private static final int FINISHED = 30;
    private int level;
    private int mode;
    private BitBuffer pending = new BitBuffer(65536);
    private MatchFinder engine = new MatchFinder(pending);
    private int totalOut;
    private boolean noHeader = true;

    public Compressor(int _windowSize, boolean noWrap) {
        engine.setStrategy(0);
        setLevel(0);
        reset();
    }

    public final void reset() {
        // With noHeader set, the stream starts in BUSY, and no zlib header or Adler-32 trailer is
        // written.
        mode = noHeader ? BUSY : 0;
        totalOut = 0;
        pending.bitBuf = 0;
        pending.bitCount = (pending.readPos = pending.writePos = 0);
        engine.reset();
    }

    public final int getTotalOut() {
        return totalOut;
    }

    final void setFlushing() {
        mode |= 4;
    }

    public final void setFinish() {
        mode |= 12;
    }

    public final boolean finished() {
        return (mode == FINISHED) && (pending.isEmpty());
    }

    public final boolean needsInput() {
        return engine.needsInput();
    }

    public final void setInput(byte[] array, int offset, int length) {
        engine.setInput(array, offset, length);
    }

    public final void setLevel(int level) {
        if (this.level != level) {
            this.level = level;
            engine.setLevel(level);
        }
    }

    public final int deflate(byte[] array, int offset, int length) {
        int origLength = length;
        // Builds the zlib header (RFC 1950): 0x7800 plus a level field, rounded up to a multiple
        // of 31. level 0 gives i = 3 and 0x78DA.
        if (mode < BUSY) {
            int i = (i = level - 1 >> 1) < 0 || i > 3 ? 3 : i;
            int j = 30720 | i << 6;
            // Bit 0 of mode marks a preset dictionary: the header gets the FDICT bit, and the
            // dictionary's Adler-32 follows the header.
            if ((mode & 0x1) != 0) {
                j |= 32;
            }
            j += 31 - j % 31;
            pending.writeShortBE(j);
            if ((mode & 0x1) != 0) {
                j = engine.getAdler();
                engine.resetAdler();
                pending.writeShortBE(j >> 16);
                pending.writeShortBE(j & 0xFFFF);
            }
            // Keeps any flush or finish request made before the header went out.
            mode = (BUSY | mode & 0xC);
        }
        int i;
        while (true) {
            // Moves one whole byte per pass from the bit accumulator into the byte buffer, so that
            // it can be copied out.
            if (pending.bitCount >= 8) {
                pending.buf[(pending.writePos++)] = (byte) pending.bitBuf;
                pending.bitBuf = ((pending.bitBuf >> 8) & 0x00FFFFFF);
                pending.bitCount -= 8;
            }
            int count = length;
            if (count > (i = pending.writePos - pending.readPos)) {
                System.arraycopy(pending.buf, pending.readPos, array, offset, count = i);
                // Once everything pending is copied, both positions return to 0, which is what
                // finished() checks through isEmpty.
                pending.writePos = (pending.readPos = 0);
            } else {
                System.arraycopy(pending.buf, pending.readPos, array, offset, count);
                pending.readPos += count;
            }
            offset += count;
            totalOut += count;
            if (((length -= count) == 0) || (mode == FINISHED)) {
                return origLength - length;
            }
            // A true result loops back to drain what the engine added.
            if (engine.deflate((mode & 0x4) != 0, (mode & 0x8) != 0)) {
                continue;
            }
            if (mode == BUSY) {
                return origLength - length;
            }
            if (mode == FLUSHING) {
                if (level != 0) {
                    int padBits;
                    // Each putBits(2, 10) writes an empty fixed-Huffman block: header bits 0, 1,
                    // 0, then the 7-bit end-of-block code 0. Groups go out until padBits is used
                    // up; for example, with 3 bits held, padBits is 13 and two groups are written.
                    for (padBits = 8 + (-pending.bitCount & 0x7); padBits > 0; padBits -= 10) {
                        pending.putBits(2, 10);
                    }
                }
                mode = BUSY;
                continue;
            }
            if (mode == FINISHING) {
                // Pads to a byte boundary before the big-endian Adler-32 trailer; the loop then
                // drains what remains.
                pending.flushBits();
                if (!noHeader) {
                    i = engine.getAdler();
                    pending.writeShortBE(i >> 16);
                    pending.writeShortBE(i & 0xFFFF);
                }
                mode = FINISHED;
            }
        }
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("Compressor");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("Compressor");
    }
}
