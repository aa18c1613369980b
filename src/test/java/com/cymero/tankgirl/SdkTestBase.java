package com.cymero.tankgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import localserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/** Starts the stub server and the game's activity, and inits the SDK as the game's C++ side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startGame() {
		mySDK.setVerifyUrl(StubServer.start());
		ShadowNativeCode.calls.clear();
		Brasaria_Statics.IsExecute = false;
		// A new game process: no channel from an earlier test hears this activity's lifecycle.
		Brasaria_Entry_Model.getInstance().mCharging = null;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
		mySDK.onSDKInit();
		await("onSDKInitCallback(0,,)");
		Brasaria_Entry.getInstance(activity).SetLogs(true);
	}

	/** Runs the UI thread until the C++ side has received a call that starts with call; returns it. */
	protected static String await(String call) {
		for (int i = 0; i < 1000; i++) {
			for (String got : ShadowNativeCode.calls) {
				if (got.startsWith(call)) {
					return got;
				}
			}
			idle();
			sleep();
		}
		throw new AssertionError(call + " not in " + ShadowNativeCode.calls);
	}

	/** Runs the UI thread until the worker threads have answered. */
	protected static void settle() {
		for (int i = 0; i < 50; i++) {
			idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether the SDK has logged a line (tag "info") that contains text. */
	protected static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("info")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The newest showing dialog of that type, or null. */
	protected static <T extends Dialog> T showing(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
				return type.cast(shown.get(i));
			}
		}
		return null;
	}

	protected <T extends android.view.View> T view(Dialog dialog, String id) {
		return dialog.findViewById(Brasaria_GetResId.GetId(activity, id, "id"));
	}

	protected void type(Dialog dialog, String id, String text) {
		((TextView) view(dialog, id)).setText(text);
	}

	protected void click(Dialog dialog, String id) {
		view(dialog, id).performClick();
		idle();
	}

	protected String string(String name) {
		return Brasaria_GetResId.GetString(activity, name);
	}
}
