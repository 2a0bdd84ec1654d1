/*
 * Full-screen canvas that guides the user through pressing keys and records each key code: seven
 * labelled keys first, then the digits 0 to 9, then * and #. paint shows the prompt for the
 * current state and index. __keyPressed stores a tag byte and the key code for each press,
 * advances index and moves on to the next state. In the last state, a key press hands the recorded
 * bytes to a ThreadWrite thread. Key events arrive through keyPressed, keyRepeated and
 * keyReleased, which pass them to CalraRel's global handlers.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public class MyCanvas extends Canvas implements PublicKeys {
    ByteArrayOutputStream bos;

    private static String[] labels;
    /**
     * state is 0 for labelled keys, 1 for digits, 2 for * and #, and 3 when done; index counts
     * presses within the current state.
     */
    private byte state, index;

    static {
        CalraRel.classLoaded("MyCanvas");
        labels = new String[]{
                "Дж. Вверх",
                "Дж. Вниз",
                "Дж. Влево",
                "Дж. Вправо",
                "Центр(Ok)",
                "Левый софт",
                "Правый софт",
        };
    }

    public MyCanvas() {
        setFullScreenMode(true);
        bos = new ByteArrayOutputStream();
        state = 0;
        index = 0;
    }

    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        switch (state) {
            case 0:
                // labels[index] stays in range because state 0 moves on to state 1 once index
                // passes 6.
                g.drawString("Нажмите " + labels[index], 5, 5, 0);
                break;
            case 1:
                g.drawString("Клавиша номер " + index, 5, 5, 0);
                break;
            case 2:
                g.drawString("Нажмите " + (index == 0 ? "*" : "#"), 5, 5, 0);
                break;
            case 3:
                g.drawString("Операция завершена!", 5, 5, 0);
                g.drawString("Выйти \"Люб. Клав.\"", 5, 5 + g.getFont().getHeight(), 0);
                break;
        }
    }

    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("MyCanvas");
        labels = new String[]{
                "Дж. Вверх",
                "Дж. Вниз",
                "Дж. Влево",
                "Дж. Вправо",
                "Центр(Ok)",
                "Левый софт",
                "Правый софт",
        };
    }

    public void __keyPressed(int keyCode) {
        switch (state) {
            case 0:
                // Labelled keys are tagged -1 to -7, stored as bytes 0xFF down to 0xF9; the key
                // code also keeps only its low 8 bits.
                bos.write(-(1 + index));
                bos.write(keyCode);
                index++;
                if (index > 6) {
                    index = 0;
                    state = 1;
                }
                break;
            case 1:
                // Digit keys are tagged with the ASCII digit of index, '0' to '9'.
                bos.write((index + "").charAt(0));
                bos.write(keyCode);
                index++;
                if (index > 9) {
                    index = 0;
                    state = 2;
                }
                break;
            case 2:
                bos.write((index == 0) ? '*' : '#');
                bos.write(keyCode);
                index++;
                if (index > 1) {
                    index = 0;
                    state = 3;
                }
                break;
            case 3:
                // By this point 7 + 10 + 2 = 19 pairs, 38 bytes in all, have been recorded.
                new Thread(new ThreadWrite(bos.toByteArray())).start();
                break;
        }
        repaint();
    }

    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {

    }

    public static void staticSuperCleaningRoutine() {
    }
}
