package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;

/**
 * Dynamic-Huffman block headers (RFC 1951, 3.2.7) read by DynamicHeaderReader into HuffmanTrees.
 */
public class DynamicHeaderReaderTest {
    private static final byte[] TEXT = text();

    private static byte[] text() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; text.length() < 4000; i++) {
            text.append("Line ").append(i * 7919 % 1000).append(": key ").append((char) ('a' + i % 26))
                    .append(" maps to ").append(i * i % 97).append(i % 3 == 0 ? "; OK\n" : "\n");
        }
        return text.toString().getBytes();
    }

    private static byte[] deflated() {
        // true asks for raw DEFLATE. At level 9 this text is expected to give a dynamic block,
        // which the assertion on BTYPE below checks.
        Deflater deflater = new Deflater(9, true);
        deflater.setInput(TEXT);
        deflater.finish();
        byte[] out = new byte[8192];
        return Arrays.copyOf(out, deflater.deflate(out));
    }

    /**
     * Skips the block's 3 header bits (BTYPE 2), then reads the code lengths, given all at once or
     * a byte at a time, and decodes the block's first literals.
     */
    private static void readsAndDecodes(int step) {
        byte[] block = deflated();
        BitReader reader = new BitReader();
        DynamicHeaderReader header = new DynamicHeaderReader();
        int given = Math.min(step, block.length);
        reader.setInput(block, 0, given);
        // Bit 0 is BFINAL and bits 1 and 2 are BTYPE; 2 means dynamic Huffman codes.
        assertEquals(2, reader.peekBits(3) >> 1);
        reader.dropBits(3);
        // readLengths returns false while bits are missing. Feeding one more byte each time tests
        // that it resumes where it stopped.
        while (!header.readLengths(reader)) {
            assertTrue(given < block.length);
            reader.setInput(block, given++, 1);
        }
        // The rest of the block, for decoding the first literals.
        if (given < block.length) {
            reader.setInput(block, given, block.length - given);
        }
        HuffmanTree literals = header.buildLiteralTree();
        header.buildDistanceTree();
        for (int i = 0; i < 12; i++) {
            assertEquals(TEXT[i], literals.decodeSymbol(reader));
        }
    }

    @Test
    public void buildsTreesThatDecodeTheBlock() {
        readsAndDecodes(8192);
    }

    @Test
    public void resumesWhenGivenOneByteAtATime() {
        readsAndDecodes(1);
    }

    /**
     * A hand-made header: 97 zeros (18), 'a' of length 3 and three repeats of it (16), 10 zeros
     * (17), 138 zeros (18), 7 zeros (17), end of block of length 1, and one distance code.
     */
    @Test
    public void repeatCodesFillTheLengths() {
        // (value, bit count) pairs; each code goes in reversed, as putBits writes from the least
        // significant bit. Code-length codes: 1 = 00, 3 = 01, 18 = 10, 16 = 110, 17 = 111, their
        // lengths sent in the order 16 17 18 0 8 7 9 6 10 5 11 4 12 3 13 2 14 1.
        int[] fields = {0, 5, 0, 5, 14, 4,
                3, 3, 3, 3, 2, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 2, 3, 0, 3, 0, 3, 0, 3, 2, 3,
                1, 2, 86, 7, 2, 2, 3, 3, 0, 2, 7, 3, 7, 3, 1, 2, 127, 7, 7, 3, 4, 3, 0, 2, 0, 2,
                // "abcd" (a = 100, b = 101, c = 110, d = 111), end of block (0), distance code 0 (0)
                1, 3, 5, 3, 3, 3, 7, 3, 0, 1, 0, 1};
        BitBuffer bits = new BitBuffer(0);
        for (int i = 0; i < fields.length; i += 2) {
            bits.putBits(fields[i], fields[i + 1]);
        }
        // Pads the last byte, so writePos covers every bit put.
        bits.flushBits();

        BitReader reader = new BitReader();
        reader.setInput(bits.buf, 0, bits.writePos);
        DynamicHeaderReader header = new DynamicHeaderReader();
        // The whole header is there, so a single call reads it.
        assertTrue(header.readLengths(reader));
        HuffmanTree literals = header.buildLiteralTree();
        HuffmanTree distances = header.buildDistanceTree();
        for (int symbol = 'a'; symbol <= 'd'; symbol++) {
            assertEquals(symbol, literals.decodeSymbol(reader));
        }
        assertEquals(256, literals.decodeSymbol(reader));
        assertEquals(0, distances.decodeSymbol(reader));
        // 123 bits were put, so 16 bytes hold them and only 5 padding bits remain, too few for 8.
        assertFalse(reader.peekBits(8) >= 0);
    }
}
