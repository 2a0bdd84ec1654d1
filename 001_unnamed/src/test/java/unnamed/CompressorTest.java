/*
 * Round-trips data through Compressor and back through the JDK's Inflater in raw DEFLATE mode, at
 * level 0 (stored blocks) and level 6 (fixed Huffman codes with matches). It also checks that a
 * flush alone makes all input so far decodable before the stream is finished.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Inflater;

import org.junit.Test;

/**
 * Compressor's raw DEFLATE output, read back by the JDK's inflater.
 */
public class CompressorTest {
    private static byte[] drain(Compressor compressor) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1000];
        int count;
        // Pulls 1000 bytes at a time until deflate returns 0, when nothing more is pending for the
        // input given.
        while ((count = compressor.deflate(chunk, 0, chunk.length)) > 0) {
            out.write(chunk, 0, count);
        }
        return out.toByteArray();
    }

    private static byte[] compress(int level, byte[] data) {
        Compressor compressor = new Compressor(15, true);
        compressor.setLevel(level);
        compressor.setInput(data, 0, data.length);
        compressor.setFinish();
        byte[] out = drain(compressor);
        assertTrue(compressor.finished());
        return out;
    }

    private static byte[] inflate(byte[] deflated, int expectedLength) throws Exception {
        Inflater inflater = new Inflater(true);
        inflater.setInput(deflated);
        // One byte of room beyond the expected length, so any extra output shows up as an array
        // mismatch.
        byte[] out = new byte[expectedLength + 1];
        int count = 0;
        // Stops when the buffer is full, the final block has been read, or all input is used, as
        // after a flush with no final block.
        while (count < out.length && !inflater.finished() && !inflater.needsInput()) {
            count += inflater.inflate(out, count, out.length - count);
        }
        return Arrays.copyOf(out, count);
    }

    @Test
    public void roundTripsAtLevelZeroAndSix() throws Exception {
        // At level 0 these 100000 bytes take several stored blocks of at most 16384 bytes each.
        byte[] random = new byte[100000];
        new Random(1).nextBytes(random);
        assertArrayEquals(random, inflate(compress(0, random), random.length));

        byte[] text = new byte[200000];
        for (int i = 0; i < text.length; i++) {
            // The index (i * 7 + i / 1000) mod 44 repeats often, so level 6 should find matches
            // and cut the size below a quarter.
            text[i] = (byte) "the quick brown fox jumps over the lazy dog "
                    .charAt((i * 7 + i / 1000) % 44);
        }
        byte[] deflated = compress(6, text);
        assertArrayEquals(text, inflate(deflated, text.length));
        assertTrue(deflated.length < text.length / 4);
        // Random bytes have few matches: literals and a match now and then still decode.
        assertArrayEquals(random, inflate(compress(6, random), random.length));
    }

    @Test
    public void flushMakesEverythingSoFarDecodable() throws Exception {
        byte[] first = "abcabcabcabc hello hello hello ".getBytes("US-ASCII");
        byte[] both = "abcabcabcabc hello hello hello and more hello".getBytes("US-ASCII");
        // Once at level 0 and once at level 6.
        for (int level = 0; level <= 6; level += 6) {
            Compressor compressor = new Compressor(15, true);
            compressor.setLevel(level);
            compressor.setInput(first, 0, first.length);
            compressor.setFlushing();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(drain(compressor));
            assertArrayEquals(first, inflate(out.toByteArray(), first.length));
            // The rest of both follows; output of both drains together must decode to the whole
            // text.
            compressor.setInput(both, first.length, both.length - first.length);
            compressor.setFinish();
            out.write(drain(compressor));
            assertArrayEquals(both, inflate(out.toByteArray(), both.length));
        }
    }
}
