/*
 * Keeps one message dialog at a time in a static field: showing another dismisses the previous
 * one, and closing with none open does nothing.
 */
package brasaria.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class Brasaria_TipDialog {
	private static Dialog mDialog = null;

	public static void show_TipDialog(Context context, String msg, boolean cancelable) {
		Close_TipDialog();
		mDialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable).show();
	}

	public static void Close_TipDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
