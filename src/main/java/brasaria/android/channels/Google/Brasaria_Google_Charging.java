/*
 * Pays a billing server order through the billing client. Init must run first to create and
 * connect the client; Analysis_ChargrInfo then keeps the order's productId and orderId, and Pay
 * launches the billing flow for them. The purchase listener reports to
 * Brasaria_Statics.mPaymentCallBack under the kept order id: the purchase token on
 * BillingClient.OK, the response code as a failure otherwise.
 */
package brasaria.android.channels.Google;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Google Play channel: pays the billing server's order through Google Play billing.
 */
public class Brasaria_Google_Charging extends Brasaria_Base_Charging {
	private final static String Log_Tag = "Google ==>";
	private BillingClient mBillingClient;
	private String mProductId;
	/**
	 * Overwritten by each analysed order, so a purchase result is reported under the most recent
	 * one.
	 */
	private String mOrderId;

	@Override
	public void Init() {
		mBillingClient = new BillingClient(Brasaria_Entry_Model.mActivity, new BillingClient.PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, String productId, String purchaseToken) {
				Logs.i("info", Log_Tag + " onPurchasesUpdated " + responseCode + " " + productId);
				if (responseCode == BillingClient.OK) {
					Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentSuccess(responseCode, mOrderId, purchaseToken);
				} else {
					Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentFail(responseCode, mOrderId, "");
				}
			}
		});
		mBillingClient.startConnection();
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		mProductId = data.optString("productId");
		mOrderId = data.optString("orderId");
		return !Brasaria_Statics.IsNull(mProductId);
	}

	@Override
	public boolean Pay() {
		return mBillingClient.launchBillingFlow(mProductId, mOrderId);
	}

	@Override
	public void Destroyed() {
		mBillingClient.endConnection();
	}
}
