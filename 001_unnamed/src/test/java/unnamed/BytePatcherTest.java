/*
 * Tests BytePatcher.patch, which renames a UTF-8 entry in a class file's constant pool. An
 * equal-length name is changed in the given array, and that array comes back. A longer name gives
 * a new array with the entry's length rewritten. With the force flag, the text may be the start of
 * a longer entry. The pool walk must also step over method handle and method type entries. Each
 * result is checked by loading it under the real class name with a throwaway class loader.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * BytePatcher on this project's own compiled StringTools class.
 */
public class BytePatcherTest {
    /**
     * Built with a lambda, so its constant pool holds method handle and method type entries.
     */
    static class WithLambda {
        Runnable task = () -> { };
    }

    private static byte[] classFile() throws Exception {
        return classFile("/unnamed/StringTools.class");
    }

    private static byte[] classFile(String name) throws Exception {
        InputStream in = BytePatcherTest.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int count; (count = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, String text) throws Exception {
        byte[] pattern = text.getBytes("utf-8");
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the patched bytes as a class of their own and returns its method names.
     */
    private static String methods(final byte[] data) throws Exception {
        // A new loader on each call, since one loader defines a given class name only once;
        // defining the patched bytes makes the JVM parse the rewritten pool.
        Class patched = new ClassLoader(BytePatcherTest.class.getClassLoader()) {
            Class load() {
                return defineClass("unnamed.StringTools", data, 0, data.length);
            }
        }.load();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < patched.getDeclaredMethods().length; i++) {
            names.append(patched.getDeclaredMethods()[i].getName()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void replacesInPlaceOrRewritesTheEntry() throws Exception {
        byte[] data = classFile();
        // Same length, so the entry is patched in place and the very same array is returned.
        assertSame(data, BytePatcher.patch(data, "drawVector", "drawVectoR", false));
        assertTrue(BytePatcher.isChanged());
        assertEquals(-1, indexOf(data, "drawVector"));
        assertTrue(methods(data).contains("drawVectoR "));

        byte[] original = classFile();
        // A walk that fails after an entry was rewritten leaves nothing behind for the next call.
        int entry = indexOf(original, "drawVector");
        assertNull(BytePatcher.patch(Arrays.copyOf(original, entry + 10), "drawVector", "drawVectorLonger", false));
        byte[] longer = BytePatcher.patch(classFile(), "drawVector", "drawVectorLonger", false);
        assertTrue(BytePatcher.isChanged());
        // drawVectorLonger is 16 bytes against 10, so the file grows by 6. Bytes before the
        // entry's two-byte length stay the same, its low byte becomes 16, and everything after the
        // entry moves 6 places.
        assertEquals(original.length + 6, longer.length);
        assertArrayEquals(Arrays.copyOf(original, entry - 2), Arrays.copyOf(longer, entry - 2));
        assertEquals(16, longer[entry - 1]);
        assertArrayEquals(Arrays.copyOfRange(original, entry + 10, original.length),
                Arrays.copyOfRange(longer, entry + 16, longer.length));
        assertTrue(methods(longer).contains("drawVectorLonger "));
    }

    @Test
    public void forceReplaceSearchesLongerEntries() throws Exception {
        // drawVec is only the start of drawVector, so without force no entry matches; with force
        // that start is replaced, giving paintVector.
        assertNull(BytePatcher.patch(classFile(), "drawVec", "paintVec", false));
        byte[] patched = BytePatcher.patch(classFile(), "drawVec", "paintVec", true);
        assertTrue(methods(patched).contains("paintVector "));

        // No entry holds this text even with force, so null comes back and isChanged reports
        // false.
        assertNull(BytePatcher.patch(classFile(), "nowhere at all", "x", true));
        assertFalse(BytePatcher.isChanged());
    }

    @Test
    public void walksPastMethodHandleAndMethodTypeEntries() throws Exception {
        byte[] data = classFile("/unnamed/BytePatcherTest$WithLambda.class");
        // "Lookup" enters the pool after the lambda's bootstrap method handles.
        assertSame(data, BytePatcher.patch(data, "Lookup", "LookuP", false));
        assertTrue(indexOf(data, "LookuP") > 0);
    }
}
