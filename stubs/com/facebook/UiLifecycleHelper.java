/*
 * Stand-in for the Facebook SDK's com.facebook.UiLifecycleHelper. While resumed, its callback hears
 * the active session's state changes; it keeps the share dialog calls it is given and hands their
 * activity result to a FacebookDialog.Callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;
	private final List<FacebookDialog.PendingCall> pendingCalls = new ArrayList<FacebookDialog.PendingCall>();

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onResume() {
		if (callback != null && !Session.resumedCallbacks.contains(callback)) {
			Session.resumedCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.resumedCallbacks.remove(callback);
	}

	public void onStop() {
		Session.resumedCallbacks.remove(callback);
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		if (pendingCall != null) {
			pendingCalls.add(pendingCall);
		}
	}

	/**
	 * Tracked share calls are matched only by request code; unlike the Facebook SDK's helper, the
	 * active session's onActivityResult is never called here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
		for (FacebookDialog.PendingCall call : pendingCalls) {
			if (call.getRequestCode() == requestCode) {
				pendingCalls.remove(call);
				Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
				if (dialogCallback == null) {
					return;
				}
				if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
					dialogCallback.onComplete(call, extras);
				} else {
					dialogCallback.onError(call, new Exception("Dialog call failed, result code " + resultCode), extras);
				}
				return;
			}
		}
	}
}
