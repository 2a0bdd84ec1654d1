/*
 * Output stream that collects bytes in a 65536-byte array and passes them to the wrapped stream in
 * blocks, while total counts every byte accepted. Multi-byte values are stored little-endian, low
 * byte first.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import calrarel.CalraRel;

public final class BufferedOutStream extends OutputStream {
    private OutputStream out;
    private byte[] buffer;
    int count;
    int total;

    public BufferedOutStream(OutputStream o) {
        out = o;
        buffer = new byte[65536];
        count = 0;
        total = 0;
    }

    /**
     * Only hands buffered bytes to out; out itself is not flushed.
     */
    public final void flush() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }

    public final void close() throws IOException {
        flush();
        // With the array dropped, any later write throws NullPointerException.
        buffer = null;
        out.close();
    }

    public final void write(byte[] b, int off, int len) throws IOException {
        // A block that does not fit in the free space first flushes the buffer, which keeps the
        // byte order, and then goes straight to out unbuffered.
        if (len < buffer.length - count) {
            System.arraycopy(b, off, buffer, count, len);
            count += len;
        } else {
            flush();
            out.write(b, off, len);
        }
        total += len;
    }

    public final void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public final void writeShort(int i) throws IOException {
        if (buffer.length < count + 2) {
            flush();
        }
        total += 2;
        // Little-endian: for 0x1234 the bytes are 0x34, then 0x12.
        buffer[count++] = (byte) i;
        buffer[count++] = (byte) (i >> 8 & 0xFF);
    }

    public final void writeInt(int i) throws IOException {
        if (buffer.length < count + 4) {
            flush();
        }
        total += 4;
        buffer[count++] = (byte) i;
        buffer[count++] = (byte) (i >> 8 & 0xFF);
        buffer[count++] = (byte) (i >> 16 & 0xFF);
        buffer[count++] = (byte) (i >> 24);
    }

    public final void write(int b) throws IOException {
        if (buffer.length < count + 1) {
            flush();
        }
        total++;
        buffer[count++] = (byte) b;
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("BufferedOutStream");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("BufferedOutStream");
    }
}
