/*
 * Checks that BufferedOutStream writes shorts and ints least significant byte first, keeps the
 * order of mixed writes, including a 70000-byte block, and counts every byte in total.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BufferedOutStreamTest {
    @Test
    public void writesLittleEndianInOrder() throws Exception {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        BufferedOutStream out = new BufferedOutStream(sink);
        out.writeShort(0x1234);
        out.writeInt(0x12345678);
        out.write(9);
        byte[] block = new byte[70000];
        block[0] = 1;
        block[block.length - 1] = 2;
        out.write(block);
        out.close();

        byte[] written = sink.toByteArray();
        // 2 + 4 + 1 bytes from the short, int and single byte, plus the block.
        assertEquals(7 + block.length, out.total);
        assertEquals(out.total, written.length);
        assertArrayEquals(new byte[]{0x34, 0x12, 0x78, 0x56, 0x34, 0x12, 9, 1}, java.util.Arrays.copyOf(written, 8));
        assertEquals(2, written[written.length - 1]);
    }
}
