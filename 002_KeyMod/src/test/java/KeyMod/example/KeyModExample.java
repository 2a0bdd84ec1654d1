package KeyMod.example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import KeyMod.encode;

/**
 * Shows, on screen and on standard output, the code each key event reaches the KeyMod hooks with,
 * after the key map from /settings.ini.
 */
public class KeyModExample extends MIDlet {
	/**
	 * One canvas for the whole MIDlet, so resuming shows the same screen.
	 */
	private final ShownKeys canvas = new ShownKeys();

	protected void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static class ShownKeys extends encode {
		/**
		 * volatile: written on MicroEmulator's event thread and polled from the test thread.
		 */
		public volatile String last = "Нажмите клавишу";

		protected void keyPressez(int keyCode) {
			show("keyPressez " + keyCode);
		}

		protected void keyReleasez(int keyCode) {
			show("keyReleasez " + keyCode);
		}

		protected void keyRepeatez(int keyCode) {
			show("keyRepeatez " + keyCode);
		}

		private void show(String line) {
			last = line;
			System.out.println(line);
			repaint();
		}

		protected void paint(Graphics g) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0);
			// Anchor 0 counts as TOP | LEFT in MIDP.
			g.drawString(last, 5, 5, 0);
		}
	}
}
