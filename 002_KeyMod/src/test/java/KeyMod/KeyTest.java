/*
 * Starts KeyModExample headless and presses keys through MicroEmulator's display access, checking
 * the code each event reaches the canvas with.
 */
package KeyMod;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import KeyMod.example.KeyModExample;

/**
 * The test settings.ini maps -1 to 50 (and, second, -1 to 99) and 49 to 65.
 */
public class KeyTest {
	@Test
	public void keysArriveRemapped() throws Exception {
		Headless.main(new String[] {"--usesystemclassloader", "KeyMod.example.KeyModExample"});
		DisplayAccess display = null;
		// Polls up to 200 times 50 ms for the canvas to be shown.
		for(int i = 0; i < 200 && !(display != null && display.getCurrent() instanceof KeyModExample.ShownKeys); i++) {
			Thread.sleep(50);
			display = MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
		}
		KeyModExample.ShownKeys canvas = (KeyModExample.ShownKeys)display.getCurrent();
		display.keyPressed(-1);
		// 50, not 99: for a code listed twice, the first entry is the one used.
		assertEquals("keyPressez 50", await(canvas, "keyPressez 50"));
		display.keyReleased(49);
		assertEquals("keyReleasez 65", await(canvas, "keyReleasez 65"));
		// 7 is not in the map, so it arrives unchanged.
		display.keyRepeated(7);
		assertEquals("keyRepeatez 7", await(canvas, "keyRepeatez 7"));
	}

	// Key events reach the canvas through MicroEmulator's event thread.
	private static String await(KeyModExample.ShownKeys canvas, String expected) throws InterruptedException {
		for(int i = 0; i < 200 && !canvas.last.equals(expected); i++)
			Thread.sleep(20);
		// Returned even after the wait runs out, so the assertion reports what did arrive.
		return canvas.last;
	}
}
