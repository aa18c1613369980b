/*
 * Stand-in for the Facebook SDK's com.facebook.widget.FacebookDialog, share dialog only. The
 * Facebook app is taken as installed, but nothing is shown or started: present() only returns a
 * PendingCall with REQUEST_CODE, and the link and name are dropped.
 */
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

public class FacebookDialog {

	public static final int REQUEST_CODE = 0xface;

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		private PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public boolean canPresent() {
			return true;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}

	private FacebookDialog() {
	}

	public PendingCall present() {
		return new PendingCall(REQUEST_CODE);
	}
}
