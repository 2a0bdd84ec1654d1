package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import calrarel.CalraRel;
import calrarel.FakeDisplay;

/**
 * FakeDisplay's rules, through CalraRel and the settingsGen it hosts.
 */
public class FakeDisplayTest {
    /**
     * settingsGen.midlet is only set once the generator has been picked from CalraRel's list, so
     * the first test of a run presses -5 and waits for the generator's canvas; every test then
     * starts with it in front.
     */
    @Before
    public void startGenerator() throws InterruptedException {
        Phone.start();
        if (settingsGen.midlet == null) {
            Phone.display().keyPressed(-5);
            Phone.awaitCurrent(MyCanvas.class);
        }
        CalraRel.calraRel.activateMIDlet(settingsGen.midlet);
    }

    @After
    public void restoreOptions() {
        // Tests change autoSwitch and the minimize options, so a fresh Options keeps each test
        // independent of the order they run in.
        CalraRel.currOptions = new CalraRel.Options();
    }

    @Test
    public void queuedCallsReplayWhenBroughtBack() throws Exception {
        // With autoSwitch off, calls made while the list is up are held and replayed on activation
        // instead of bringing the MIDlet forward.
        CalraRel.currOptions.autoSwitch = false;
        CalraRel.calraRel.showList();
        Form screen = new Form("screen");
        Form next = new Form("next");
        Form itemForm = new Form("item");
        StringItem item = new StringItem("label", "text");
        itemForm.append(item);
        Alert alert = new Alert("alert");

        // The fake display reports the screen at once, though the phone still shows the list until
        // the MIDlet is activated.
        settingsGen.display.setCurrent(screen);
        assertSame(screen, settingsGen.display.getCurrent());
        CalraRel.calraRel.activateMIDlet(settingsGen.midlet);
        Phone.awaitCurrent(screen);

        // MicroEmulator shows a screen later, on its event thread, but an alert at once, so the
        // alert is queued on its own, behind a list that is already up.
        CalraRel.calraRel.showList();
        Phone.awaitCurrent(javax.microedition.lcdui.List.class);
        settingsGen.display.setCurrent(alert, next);
        assertSame(alert, settingsGen.display.getCurrent());
        CalraRel.calraRel.activateMIDlet(settingsGen.midlet);
        assertSame(alert, Phone.awaitCurrent(Alert.class));
        assertSame(next, settingsGen.display.getCurrent());

        CalraRel.calraRel.showList();
        settingsGen.display.setCurrentItem(item);
        // A queued item leaves the fake display with no screen of its own to report.
        assertNull(settingsGen.display.getCurrent());
        CalraRel.calraRel.activateMIDlet(settingsGen.midlet);
        // MicroEmulator's Display.setCurrentItem does nothing, so the item's replay is seen in the
        // screen it reads back; a queued item that replayed as a screen would leave null.
        assertNotNull(settingsGen.display.getCurrent());
        assertSame(Phone.display().getCurrent(), settingsGen.display.getCurrent());
    }

    @Test
    public void nullShowsTheListAndSwitchesBack() throws Exception {
        settingsGen.display.setCurrent(null);
        Phone.awaitCurrent(javax.microedition.lcdui.List.class);
        assertNull(CalraRel.calraRel.currentMIDlet());
        // autoSwitch is on: a call from the background brings the MIDlet to the front.
        Form form = new Form("form");
        settingsGen.display.setCurrent(form);
        Phone.awaitCurrent(form);
        assertSame(settingsGen.class, CalraRel.calraRel.currentMIDlet());
    }

    @Test
    public void minimizeFollowsTheOptions() throws Exception {
        Form form = new Form("form");
        Form otherForm = new Form("other");
        TextBox textBox = new TextBox("box", "", 10, TextField.ANY);
        javay.microedition.lcdui.List list = new javay.microedition.lcdui.List("list", Choice.IMPLICIT);

        settingsGen.display.setCurrent(form);
        assertFalse(hasMinimize(form));

        // In mode 2 every screen whose type is switched on gets the command; with index 2 off, the
        // TextBox goes without.
        CalraRel.currOptions.minimizeMode = 2;
        CalraRel.currOptions.minimizeScreens[2] = false;
        assertEquals("[true, true, false]", minimizeShown(form, list, textBox));

        // Mode 1 remembers the first screen that gets the command, until its type is switched off.
        CalraRel.currOptions.minimizeMode = 1;
        CalraRel.currOptions.minimizeScreens[2] = true;
        assertEquals("[true, false]", minimizeShown(otherForm, form));
        // Switching off the remembered screen's type frees the slot, so the List takes the command
        // and the TextBox still does not.
        CalraRel.currOptions.minimizeScreens[0] = false;
        assertEquals("[true, false]", minimizeShown(list, textBox));
    }

    /**
     * Shows each screen in turn and records whether it carries the command at that moment, as
     * "[true, false]" for two screens.
     */
    private static String minimizeShown(Displayable... screens) throws Exception {
        boolean[] shown = new boolean[screens.length];
        for (int i = 0; i < screens.length; i++) {
            settingsGen.display.setCurrent(screens[i]);
            shown[i] = hasMinimize(screens[i]);
        }
        return java.util.Arrays.toString(shown);
    }

    private static boolean hasMinimize(Displayable screen) throws Exception {
        // The command list is read by reflection, with access checks off.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return ((Vector) getCommands.invoke(screen)).contains(FakeDisplay.cmdMINIMIZE);
    }
}
