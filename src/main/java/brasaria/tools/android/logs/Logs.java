/*
 * Writes info logs through android.util.Log only while IsOpen is true.
 */
package brasaria.tools.android.logs;

import android.util.Log;

public class Logs {
	public static boolean IsOpen = true;

	public static void i(String tag, String msg) {
		if (IsOpen) {
			Log.i(tag, msg);
		}
	}
}
