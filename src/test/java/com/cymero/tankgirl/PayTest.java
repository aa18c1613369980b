/*
 * Checks purchases from the game's pay call to its callbacks, as well as the billing server's prop
 * list, charge orders and gift codes through Brasaria_Charge_GetChargeInfo. A static paid field of
 * BillingClient, set by reflection, decides whether the store step succeeds. Answer collects each
 * listener result as status, reset and options joined by spaces.
 */
package com.cymero.tankgirl;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Charge_GetChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

/** Pay, the prop list, charge by prop and gift codes. */
public class PayTest extends SdkTestBase {

	/** The pay callbacks that reach the game for a purchase of productId. */
	private static List<String> pay(String productId) {
		// After the first pay callback arrives, settle gives a second one time to arrive, and
		// every pay callback recorded so far is returned in order.
		mySDK.onSDKPay("{Product_Id:'" + productId + "',Product_Price:'30',Product_Count:'1',Role_Id:'r1',"
				+ "Role_Name:'Rin',Role_Grade:'3',Server_Id:'1',EXT:'x'}");
		await("onSDKPayCallBack(");
		settle();
		List<String> got = new ArrayList<String>();
		for (String call : ShadowNativeCode.calls) {
			if (call.startsWith("onSDKPayCallBack")) {
				got.add(call);
			}
		}
		return got;
	}

	private static void setPaid(boolean paid) throws Exception {
		// The field is private, so it is set through reflection; callers reset it to false in
		// finally.
		Field field = BillingClient.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	@Test
	public void unpaidPurchaseFailsAfterTheOrder() {
		// The first callback, 0, comes once the order is placed; the second, -1, reports that the
		// purchase was not paid.
		assertEquals("[onSDKPayCallBack(0,,), onSDKPayCallBack(-1,,)]", pay("gold60").toString());
	}

	@Test
	public void paidPurchaseSucceeds() throws Exception {
		setPaid(true);
		try {
			assertEquals("[onSDKPayCallBack(0,,), onSDKPayCallBack(0,,)]", pay("gold60").toString());
		} finally {
			setPaid(false);
		}
	}

	@Test
	public void orderRefusedByTheBillingServerFails() {
		// An unknown product is refused at the order, so only one failure callback arrives.
		assertEquals("[onSDKPayCallBack(-1,,)]", pay("unknown").toString());
	}

	/** Hands the billing server's answer to the test. */
	private static class Answer implements Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener {
		String res;

		public void start() {
		}

		/**
		 * Gives text such as 1000 0 {...}; options without a value prints as null.
		 */
		public void GetChargeInfo_Res(int status, int reset, JSONObject options) {
			res = status + " " + reset + " " + options;
		}

		/**
		 * Settles up to 100 times and returns null if no answer came.
		 */
		String await() {
			for (int i = 0; i < 100 && res == null; i++) {
				settle();
			}
			return res;
		}
	}

	private JSONObject options(Answer answer, int status) throws Exception {
		String res = answer.await();
		// The text before the first brace must be the status followed by reset 0, with the whole
		// answer as the message. An answer without options has no brace, so substring throws.
		assertEquals(res, status + " 0 ", res.substring(0, res.indexOf('{')));
		return new JSONObject(res.substring(res.indexOf('{')));
	}

	@Test
	public void propListChargeByPropAndGiftCodes() throws Exception {
		// A role is submitted first so that the order carries its id, name and server id.
		mySDK.onSDKSubmitExtraInfo("{pid:'r7',name:'Rin',level:'12',serverName:'S1',zid:'5',vipId:'2',from:'login'}");
		Answer list = new Answer();
		new Brasaria_Charge_GetChargeInfo(activity).start_getPropList(list);
		assertEquals("gold300", options(list, 1000).getJSONArray("propList").getJSONObject(1).getString("propId"));

		Answer order = new Answer();
		new Brasaria_Charge_GetChargeInfo(activity).start_getChargeInfo("gold300", "x", "http://game.example/deliver", order);
		JSONObject options = options(order, 1000);
		// The order's productId is the prop id with a prefix and a dot in front, and the role
		// fields come from the role submitted above.
		assertEquals("tankgirl.gold300 r7 Rin 1005", options.getString("productId") + " " + options.getString("roleId")
				+ " " + options.getString("roleName") + " " + options.getString("gameServerId"));
		Answer unlisted = new Answer();
		new Brasaria_Charge_GetChargeInfo(activity).start_getChargeInfo("nope", "x", "", unlisted);
		// An unlisted prop gives status -1, reset -1 and no options.
		assertEquals("-1 -1 null", unlisted.await());

		Answer gift = new Answer();
		new Brasaria_Charge_GetChargeInfo(activity).start_GiftExchange(gift, "GIFT2026", "", "");
		assertEquals("gold60", options(gift, 1000).getString("items"));
		Answer wrong = new Answer();
		new Brasaria_Charge_GetChargeInfo(activity).start_GiftExchange(wrong, "NOPE", "", "");
		// A wrong gift code still answers with options, but with status 1003.
		options(wrong, 1003);
	}

	@Test
	public void emptyBillingAddressFailsAtOnce() {
		// An empty init answer leaves no billing address. The list call then fails with -1 and -2
		// before returning, with no settle needed, and shows the pay-url error toast.
		Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_Entry_Model.NetInitData(new JSONObject());
		Answer answer = new Answer();
		new Brasaria_Charge_GetChargeInfo(activity).start_getPropList(answer);
		assertEquals("-1 -2 null", answer.res);
		assertEquals(string("brasaria_tip_payurlerror"), ShadowToast.getTextOfLatestToast());
	}
}
