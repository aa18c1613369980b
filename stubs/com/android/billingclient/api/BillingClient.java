/*
 * Stand-in for Google Play billing (the Play Store's in-app purchase service). It reaches no store
 * and makes no purchase: every purchase it is asked for answers unpaid (USER_CANCELED).
 */
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	private static boolean paid = false;
	private final Activity activity;
	private final PurchasesUpdatedListener listener;
	private boolean connected;

	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, String productId, String purchaseToken);
	}

	public BillingClient(Activity activity, PurchasesUpdatedListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void startConnection() {
		connected = true;
	}

	public void endConnection() {
		connected = false;
	}

	/** Starts the purchase; false when not connected. The answer reaches the listener on the UI thread. */
	public boolean launchBillingFlow(final String productId, final String orderId) {
		if (!connected) {
			return false;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onPurchasesUpdated(paid ? OK : USER_CANCELED, productId, paid ? "purchase-" + orderId : null);
			}
		});
		return true;
	}
}
