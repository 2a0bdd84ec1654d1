/*
 * Writes the recorded key data to a fixed file on the device and shows an alert with the outcome.
 * It then waits two seconds and ends the MIDlet through settingsGen.midlet.destroyApp(true),
 * whether or not the write succeeded.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import calrarel.CalraRel;

class ThreadWrite implements Runnable {
    byte[] content;

    public ThreadWrite(byte[] b) {
        // Rejects null at once instead of failing later inside run.
        if (b == null) {
            throw new NullPointerException();
        }
        content = b;
    }

    public void run() {
        FileConnection fc = null;
        OutputStream ops = null;
        try {
            String filePath = "file:///E:/other/settings.ini";

            fc = (FileConnection) Connector.open(filePath);
            // An existing file is deleted and created anew, so none of its old contents remain.
            if (fc.exists()) {
                fc.delete();
            }
            fc.create();
            ops = fc.openOutputStream();
            ops.write('\n');
            // The header is a newline, then the number of two-byte pairs; for example, 38 bytes
            // give 19. OutputStream.write keeps only the low 8 bits of that count.
            ops.write(content.length / 2);
            ops.write(content);
            ops.flush();
            ops.close();
            fc.close();

            Alert alert = new Alert("Завершено", "Сохранено в: E:/other/settings.ini", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            settingsGen.display.setCurrent(alert);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write leaves the stream and the connection open; both are closed here.
            try {
                if (ops != null) {
                    ops.close();
                }
            } catch (IOException closeError) {
            }
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException closeError) {
            }

            Alert alert = new Alert("Error", "IOException: " + e.getMessage(), null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            settingsGen.display.setCurrent(alert);
        }
        // Runs after either alert, so the alert stays visible for two seconds before the app
        // closes.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        settingsGen.midlet.destroyApp(true);
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        CalraRel.classLoaded("ThreadWrite");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ThreadWrite");
    }
}
