/*
 * Drives the key-map generator through the headless phone. A select press in CalraRel's list opens
 * the generator's canvas, twenty key codes are pressed, and the alert it ends with and the bytes
 * of settings.ini are checked. Both tests share the phone that Phone.start brings up once, and
 * each waits for the list to come back, so the next run starts from it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import calrarel.CalraRel;

/**
 * The key-map generator, run from CalraRel's list as on the phone.
 */
public class GeneratorTest {
    @BeforeClass
    public static void startPhone() throws InterruptedException {
        Phone.start();
    }

    /**
     * Picks settingsGen in CalraRel's list, presses the 19 keys (recorded codes 60 to 78) and one
     * more, and returns the alert that ThreadWrite shows.
     */
    private static Alert runGenerator() throws InterruptedException {
        Phone.display().keyPressed(-5);
        Phone.awaitCurrent(MyCanvas.class);
        for (int i = 0; i < 20; i++) {
            Phone.display().keyPressed(60 + i);
        }
        return (Alert) Phone.awaitCurrent(Alert.class);
    }

    private static void awaitList() throws InterruptedException {
        Phone.awaitCurrent(List.class);
        assertNull(CalraRel.calraRel.currentMIDlet());
    }

    @Test
    public void writesTheKeyMapAndRunsAgain() throws Exception {
        File settings = new File(Phone.OTHER, "settings.ini");
        Phone.OTHER.mkdirs();
        // 40 bytes: a newline, the count 19, then 19 pairs of tag and recorded code; pair 0 is
        // (-1, 60) and pair 7 is ('0', 67).
        byte[] expected = new byte[40];
        expected[0] = '\n';
        expected[1] = 19;
        byte[] tags = {-1, -2, -3, -4, -5, -6, -7, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#'};
        for (int i = 0; i < 19; i++) {
            expected[2 + 2 * i] = tags[i];
            expected[3 + 2 * i] = (byte) (60 + i);
        }
        // The second run checks that the generator can be started again from the list and writes
        // the same file.
        for (int run = 0; run < 2; run++) {
            settings.delete();
            assertEquals("Сохранено в: E:/other/settings.ini", runGenerator().getString());
            awaitList();
            assertArrayEquals(expected, read(settings));
        }
    }

    @Test
    public void missingFolderShowsError() throws Exception {
        new File(Phone.OTHER, "settings.ini").delete();
        // The file goes first because File.delete leaves a non-empty folder in place; the finally
        // restores the folder for the other test.
        Phone.OTHER.delete();
        try {
            assertEquals("Error", runGenerator().getTitle());
            awaitList();
        } finally {
            Phone.OTHER.mkdirs();
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            in.read(data);
        } finally {
            in.close();
        }
        return data;
    }
}
