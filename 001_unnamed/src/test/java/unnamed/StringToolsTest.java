/*
 * Checks StringTools.wrapText with the default font of the headless phone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * wrapText with the phone's own Font, from MicroEmulator's headless mode.
 */
public class StringToolsTest {
    @Test
    public void wrapsAtSpacesAndKeepsLongWordsWhole() throws Exception {
        // The font comes from MicroEmulator, so the phone must be running first.
        Phone.start();
        Font font = Font.getDefaultFont();
        int width = font.stringWidth("key map ready");
        Vector lines = StringTools.wrapText("the key map is ready to save unbreakablewordwiderthanall end", font, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // A line may be wider than the limit only when it is one word with no space.
            assertTrue(line, font.stringWidth(line) <= width || line.indexOf(' ') < 0);
            joined.append(i > 0 ? " " : "").append(line);
        }
        assertTrue(lines.contains("unbreakablewordwiderthanall"));
        // Joining with single spaces must give the input back, so no word is dropped or split.
        assertEquals("the key map is ready to save unbreakablewordwiderthanall end", joined.toString());
        assertEquals(0, StringTools.wrapText(null, font, width).size());
    }
}
