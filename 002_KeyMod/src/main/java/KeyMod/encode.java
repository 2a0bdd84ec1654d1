/*
 * Canvas base that runs every raw key event through the shared Key table and hands the remapped
 * code to overridable hooks.
 */
package KeyMod;

import javax.microedition.lcdui.Canvas;

public abstract class encode extends Canvas {
	
	protected final void keyPressed(int keyCode) {
		keyPressez(Key.getKeyMap().switchKey(keyCode));
	}

	protected final void keyReleased(int keyCode) {
		keyReleasez(Key.getKeyMap().switchKey(keyCode));
	}

	protected final void keyRepeated(int keyCode) {
		keyRepeatez(Key.getKeyMap().switchKey(keyCode));
	}

	/**
	 * Subclasses override these instead of the final Canvas methods, and the defaults ignore the
	 * event.
	 */
	protected void keyPressez(int keyCode) { }
	protected void keyReleasez(int keyCode) { }
	protected void keyRepeatez(int keyCode) { }
}
