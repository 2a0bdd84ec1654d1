/*
 * Replaces text inside the UTF-8 constant-pool entries of a Java class file image. It walks the
 * pool from its count at byte 8 and skips every other entry by the size its tag implies. patch
 * encodes both strings as UTF-8 and passes them to replacePattern. When the two lengths are equal,
 * replacePattern overwrites matches in place; otherwise it rebuilds the image in the static stream
 * bytes, giving each entry a new length. The flag replaced, read by isChanged, and the arrays
 * bytes and positions are static and reused from call to call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import calrarel.CalraRel;

public final class BytePatcher {
    private static ByteArrayOutputStream bytes;
    private static int[] positions;
    private static boolean replaced;

    /**
     * Returns null when UTF-8 is unsupported, when nothing was replaced, or when the walk fails.
     */
    public static byte[] patch(byte[] data, String what, String with, boolean forceReplace) {
        try {
            return replacePattern(data,
                    what.getBytes("utf-8"), with.getBytes("utf-8"), forceReplace);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static boolean isChanged() {
        return replaced;
    }

    private static byte[] replacePattern(byte[] data, byte[] pattern, byte[] replacement, boolean forceReplace) {
        boolean equalLength = pattern.length == replacement.length;
        if (data.length < pattern.length || data.length < 10) {
            return data;
        }
        int len = pattern.length;
        replaced = false;
        int prevpos = 0;
        try {
            // Bytes 0 to 7 hold the magic number and version. The big-endian pool count is one
            // more than the number of entry slots, so j starts at 1.
            int i = 8;
            int poolCount = ((data[i++] & 0xFF) << 8) | (data[i++] & 0xFF);
            for (int j = 1; j < poolCount; j++) {
                int pos;
                switch (data[i]) {
                    case 1:
                        i++;
                        // For a UTF-8 entry (tag 1), pos is its byte length. An entry shorter than
                        // the pattern is skipped, and one longer than the pattern changes only
                        // when forceReplace is set.
                        if ((pos = ((data[(i++)] & 0xFF) << 8) | (data[(i++)] & 0xFF)) >= len) {
                            if (pos != len && !forceReplace) {
                                break;
                            }
                            // last is one past the final start at which the whole pattern still
                            // fits; for example, an entry of length 5 and a pattern of length 2
                            // give starts i to i + 3.
                            int last = i + pos - len + 1;
                            if (equalLength) {
                                // same length: every match is overwritten in place
                                boolean found = false;
                                for (int m = i; m < last; m++) {
                                    int w = 0;
                                    while (w < len && data[(m + w)] == pattern[w]) {
                                        w++;
                                    }
                                    if (w >= len) {
                                        found = true;
                                        System.arraycopy(replacement, 0, data, m, len);
                                    }
                                }
                                if (found) {
                                    replaced = true;
                                }
                                break;
                            }
                            int matchCount = 0;
                            int capacity = positions.length;
                            for (int currPosition = i; currPosition < last; currPosition++) {
                                int w = 0;
                                while (w < len && data[(currPosition + w)] == pattern[w]) {
                                    w++;
                                }
                                if (w >= len) {
                                    positions[matchCount++] = currPosition;
                                    // After a match the scan jumps past it, so matches never
                                    // overlap; positions doubles in size when it is full.
                                    currPosition += len - 1;
                                    if (matchCount == capacity) {
                                        int[] tmp = new int[capacity << 1];
                                        System.arraycopy(positions, 0, tmp, 0, capacity);
                                        positions = tmp;
                                        capacity = positions.length;
                                    }
                                }
                            }
                            if (matchCount > 0) {
                                // Each match changes the length by the difference. For example,
                                // entry "abcab" with pattern "ab" and replacement "xyz" has two
                                // matches, so the new entry is 5 + 1 × 2 = 7 bytes: "xyzcxyz".
                                byte[] centerData = new byte[pos + (replacement.length - len) * matchCount];
                                int cpos = 0;
                                int currPosition = i;
                                for (int k = 0; k < matchCount; k++) {
                                    int m;
                                    if ((m = positions[k]) > currPosition) {
                                        int nlen = m - currPosition;
                                        System.arraycopy(data, currPosition, centerData, cpos, nlen);
                                        cpos += nlen;
                                    }
                                    System.arraycopy(replacement, 0, centerData, cpos, replacement.length);
                                    cpos += replacement.length;
                                    currPosition = m + len;
                                }
                                if (currPosition < i + pos) {
                                    System.arraycopy(data, currPosition, centerData, cpos, i + pos - currPosition);
                                }
                                // the entry is copied up to its length field, which gets the new length
                                bytes.write(data, prevpos, i - 2 - prevpos);
                                int a = centerData.length;
                                bytes.write(a >> 8);
                                bytes.write(a);
                                bytes.write(centerData);
                                // The next copy into bytes starts after this entry's old bytes.
                                prevpos = i + pos;
                                replaced = true;
                            }
                        }
                        break;
                    // Long and double entries take 9 bytes and two pool slots, hence the extra
                    // j++.
                    case 5:
                    case 6:
                        pos = 9;
                        j++;
                        break;
                    // Class, string, method type, module and package entries are a tag plus a
                    // 2-byte index.
                    case 7:
                    case 8:
                    case 16:
                    case 19:
                    case 20:
                        pos = 3;
                        break;
                    case 15:
                        // Method handle: tag, a 1-byte kind and a 2-byte index.
                        pos = 4;
                        break;
                    // All remaining tags take 5 bytes.
                    default:
                        pos = 5;
                        break;
                }
                // For UTF-8 entries pos still holds the old length, so the walk stays in step with
                // the unmodified data.
                i += pos;
            }
        } catch (Exception err) {
            // Any exception while walking, such as an index past the end, gives null; what was
            // already written to bytes is dropped.
            bytes.reset();
            return null;
        }
        if (replaced) {
            if (!equalLength) {
                // The tail after the last changed entry completes the new image. With equal
                // lengths, data was edited in place and is returned itself.
                bytes.write(data, prevpos, data.length - prevpos);
                data = bytes.toByteArray();
                bytes.reset();
            }
            return data;
        } else {
            return null;
        }
    }

    public static void staticSuperCleaningRoutine() {
        positions = null;
        replaced = false;
    }

    static {
        CalraRel.classLoaded("BytePatcher");
        bytes = new ByteArrayOutputStream();
        positions = new int[16384];
        replaced = false;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("BytePatcher");
        bytes = new ByteArrayOutputStream();
        positions = new int[16384];
        replaced = false;
    }
}
