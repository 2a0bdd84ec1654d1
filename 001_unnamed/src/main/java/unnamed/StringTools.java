package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class StringTools {

    /**
     * Splits text at spaces into lines no wider than inWidth where possible. A null text gives an
     * empty Vector.
     */
    public static final Vector wrapText(String text, Font font, int inWidth) {
        Vector wrappedText = new Vector();
        if (text == null) {
            return wrappedText;
        }
        if (font.stringWidth(text) <= inWidth) {
            wrappedText.addElement(text);
            return wrappedText;
        }
        int num = 0;
        String substring = "";
        while (font.stringWidth(text.substring(num)) > inWidth) {
            // No space is left to break at, so the rest goes out as one last line, even if it is
            // too wide.
            if (text.indexOf(' ', num) == -1) {
                break;
            }
            int togo = num;
            // Grows the candidate space by space until it is wider than inWidth or no space is
            // left.
            while (font.stringWidth(substring) <= inWidth &&
                    (togo = text.indexOf(' ', togo + 1)) != -1) {
                substring = text.substring(num, togo);
            }
            int lastSpace = -1;
            // A candidate wider than inWidth is cut back to its last space, so the line ends before
            // the word that overflowed. A single word wider than inWidth has no space and stays whole.
            if (font.stringWidth(substring) > inWidth && (lastSpace = substring.lastIndexOf(' ')) >= 0) {
                substring = substring.substring(0, lastSpace);
            }
            wrappedText.addElement(substring);
            // The +1 skips the space the line broke at.
            num += substring.length() + 1;
            substring = "";
        }
        wrappedText.addElement(text.substring(num));
        return wrappedText;
    }

    public static final void drawVector(Vector v, Graphics g) {
        int ySpace = g.getFont().getHeight();
        for (int num = 0; num < v.size(); num++ ) {
            drawBorderedString(
                    (String) v.elementAt(num),
                    g, 0, num * ySpace,
                    0xFF0000, 0xFFFFFF);
        }
    }

    /**
     * The text is drawn in the colour g has on entry.
     */
    public static void drawBorderedString(String str, Graphics g, int x, int y,
                                          int back) {
        drawBorderedString(str, g, x, y, back, g.getColor());
    }

    /**
     * Draws the string nine times in the back colour around (x, y), then once in the front colour.
     */
    public static final void drawBorderedString(String str, Graphics g, int x, int y,
                                                int back, int front) {
        g.setColor(back);
        // i % 3 - 1 and i / 3 - 1 give offsets from -1 to 1; for example, i = 5 draws at (x + 1,
        // y).
        for (int i = 0; i <= 8; i++ ) {
            g.drawString(str, (x - 1 + i % 3), (y - 1 + i / 3), 0);
        }
        g.setColor(front);
        g.drawString(str, x, y, 0);
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("StringTools");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("StringTools");
    }
}
