/*
 * Hosted MIDlet that, on startApp, stores itself and its FakeDisplay in statics and shows a new
 * MyCanvas; destroyApp ends it by way of notifyDestroyed, which hands control back to CalraRel.
 */
package unnamed;

import calrarel.CalraRel;
import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;

/**
 * The hosted key-map generator: it shows MyCanvas, whose ThreadWrite ends it through destroyApp.
 */
public class settingsGen extends FakeMIDlet {
    static settingsGen midlet;
    static FakeDisplay display;

    static {
        CalraRel.classLoaded("settingsGen");
    }

    protected void startApp() {
        midlet = this;
        display = FakeDisplay.getDisplay(this);
        display.setCurrent(new MyCanvas());
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("settingsGen");
    }

    public static void staticSuperCleaningRoutine() {
        // Clears both statics that startApp set; a later launch sets them again before they are
        // used.
        midlet = null;
        display = null;
    }
}
