/*
 * Keeps at most one progress dialog: showing a new one first dismisses the old one, and
 * stop_Loading does nothing when none is up.
 */
package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

public class Brasaria_Loading {
	private static ProgressDialog mDialog = null;

	public static void show_Loading(Context context, String msg, boolean cancelable) {
		stop_Loading();
		mDialog = ProgressDialog.show(context, null, msg, true, cancelable);
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
