package unnamed;

import java.io.File;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts CalraRel once per test JVM in MicroEmulator's headless mode, with FileConnection on; the
 * phone's E:/ lies under user.home, which the build points into target/.
 */
final class Phone {
    /**
     * The phone's E:/other, as MicroEmulator's file system lays it out under user.home.
     */
    static final File OTHER = new File(System.getProperty("user.home"), ".microemulator/filesystem/E:/other");
    private static boolean started;

    /**
     * The started flag keeps MicroEmulator to one launch per JVM, whichever test class comes
     * first; every call still waits until a screen is up.
     */
    static synchronized void start() throws InterruptedException {
        if (!started) {
            Headless.main(new String[]{"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                    "calrarel.CalraRel"});
            started = true;
        }
        awaitCurrent(null);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Waits up to 10 s for the real display to show the screen (a class or an instance).
     */
    static Displayable awaitCurrent(Object wanted) throws InterruptedException {
        // 200 tries of 50 ms each make the 10 s limit.
        for (int i = 0; i < 200; i++) {
            // There is no MIDlet access until the MIDlet is running.
            Displayable current = MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
            if (current != null && (wanted == null || current == wanted
                    || wanted instanceof Class && ((Class) wanted).isInstance(current))) {
                return current;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the phone never showed " + wanted);
    }
}
