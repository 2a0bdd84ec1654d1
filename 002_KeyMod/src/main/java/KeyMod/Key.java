/*
 * Holds one shared key-code remapping table, read from the settings.ini resource when the class
 * first loads. The resource must start with a newline byte, then a count byte, then that many
 * from/to byte pairs, and switchKey returns the paired code or the input unchanged.
 */
package KeyMod;

import java.io.IOException;
import java.io.InputStream;

public class Key {

	private static final Key instance = new Key();
	public static Key getKeyMap() {
		return instance;
	}

	private byte[][] keyMap;
	private int keyCount;

	private Key() {
		loadKeyMap();
	}

	private void loadKeyMap() {
		int tmp = 0;
		InputStream is = getClass().getResourceAsStream("/settings.ini");
		try {
			// Check KeyMap version
			tmp=is.read();
			if(tmp != '\n') {
				new Exception("Unsupported KeyMap version:" + tmp).printStackTrace();
				// Leaves keyCount at zero, so switchKey passes every code through.
				return;
			}
			// Read KeyMap
			// Count is one unsigned byte, 0 to 255.
			keyCount = is.read();
			keyMap = new byte[2][keyCount];
			for(int i=0; i<keyCount; i++) {
				keyMap[0][i]=(byte)is.read();
				keyMap[1][i]=(byte)is.read();
			}
		}catch (IOException ex) {
			ex.printStackTrace();
			keyMap = null;
		} finally {
			try {
				is.close();
			} catch (IOException ex) {
			}
		}
	}

	public int switchKey(int key) {
		for(int i=0; i<keyCount; i++) {
			if(keyMap[0][i] == key)
				return keyMap[1][i];
		}
		return key;
	}

}
