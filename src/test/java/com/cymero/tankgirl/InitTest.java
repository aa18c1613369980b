/*
 * Checks what init sets up and how the game's info calls reach the stub log server. It covers the
 * chosen channel, the enable-interface JSON, init failure with the server down, event and role
 * logs, the user center and exit. Log checks count the server's logs before the call and look only
 * at the ones added after it.
 */
package com.cymero.tankgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import localserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/** Init, game event logs, role info, the user center and exit. */
public class InitTest extends SdkTestBase {

	/**
	 * Settles up to 500 times until the stub server holds count logs. It then returns the logs
	 * whatever their number, leaving any shortfall to the caller's assertions.
	 */
	private static List<JSONObject> awaitLogs(int count) {
		for (int i = 0; i < 500 && StubServer.logs().size() < count; i++) {
			settle();
		}
		return StubServer.logs();
	}

	@Test
	public void initLoadsTheChannelAndItsEnableInterface() throws Exception {
		assertTrue(Brasaria_Entry_Model.getInstance().mCharging instanceof Brasaria_FBPlay_Charging);
		JSONObject enable = new JSONObject(Brasaria_Entry.getInstance(activity).Brasaria_GetEnableInterface());
		assertEquals("Enabled", enable.getString("UserCenter"));
		// Switch account is reported as Disabled, while the other two interfaces are Enabled.
		assertEquals("Disabled", enable.getString("SwitchAccount"));
		assertEquals("Enabled", enable.getString("Logout"));
	}

	@Test
	public void initServerDownFailsInit() {
		// The server is restarted in finally so that the other tests find it running.
		StubServer.stop();
		try {
			mySDK.onSDKInit();
			await("onSDKInitCallback(-1,-1,)");
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void gameEventsReachTheLogServer() throws Exception {
		int before = StubServer.logs().size();
		mySDK.onSDKpaySendGameInfo("{level:'3',vipid:'1',channelid:'c',orderNo:'o1',currencyType:'TWD',currencyAmount:'30',itemId:'i',itemName:'n',itemCount:'2'}");
		mySDK.onSDKTaskSendGameInfo("{level:'3',vipid:'1',taskId:'t1',taskName:'tn',detail:'d'}");
		mySDK.onSDKStageSendGameInfo("{level:'3',vipid:'1',stageId:'s1',stageName:'sn',detail:'d'}");
		mySDK.onSDKPlayerSendGameInfo("{level:'3',vipid:'1',playKey:'hp',playValue:'10',rangeability:'+1'}");
		mySDK.onSDKItemSendGameInfo("{level:'3',vipid:'1',updateType:'u',itemId:'i9',itemName:'n',itemCount:'4',custom:'c'}");
		// Malformed JSON must add no log. The exact count after the extra settle checks that only
		// the five well-formed events were logged.
		mySDK.onSDKItemSendGameInfo("{bad json");
		List<JSONObject> logs = awaitLogs(before + 5);
		settle();
		assertEquals(before + 5, StubServer.logs().size());
		// Each row is the expected type, name, a data key and its value. For example, the player
		// event's playKey hp arrives as propKey hp with type 10 and name role-prop-update.
		String[][] expected = {{"8", "role-credit", "orderNo", "o1"}, {"1001", "role-task", "taskId", "t1"},
				{"1002", "role-stage", "stageId", "s1"}, {"10", "role-prop-update", "propKey", "hp"},
				{"9", "role-item-update", "itemId", "i9"}};
		for (String[] e : expected) {
			boolean found = false;
			// Logs may arrive in any order, so each expected row is searched for among all the new
			// ones, together with roleLevel 3 from the level field.
			for (JSONObject log : logs.subList(before, logs.size())) {
				JSONObject data = log.getJSONObject("data");
				found |= log.getString("type").equals(e[0]) && log.getString("name").equals(e[1])
						&& data.optString(e[2]).equals(e[3]) && data.getInt("roleLevel") == 3;
			}
			assertTrue(e[1], found);
		}
	}

	@Test
	public void createdRoleIsReportedAndKept() throws Exception {
		int before = StubServer.logs().size();
		mySDK.onSDKSubmitExtraInfo("{pid:'r7',name:'Rin',level:'12',serverName:'S1',zid:'5',vipId:'2',from:'create'}");
		List<JSONObject> logs = awaitLogs(before + 2);
		String types = "";
		for (JSONObject log : logs.subList(before, logs.size())) {
			assertEquals("r7", log.getString("roleId"));
			types += log.getString("type");
		}
		// A created role gives two logs, types 1 and 2, in either order.
		assertTrue(types, types.equals("12") || types.equals("21"));
		GameInfo role = Brasaria_Entry_Model.getInstance().mGameInfo;
		// The kept role has game server id 1005 for zid 5, the same value that PayTest expects in
		// an order.
		assertEquals("r7 Rin 12 2 1005", role.getRoleId() + " " + role.getRoleName() + " " + role.getRoleLv() + " "
				+ role.getRoleVipLv() + " " + role.getGameServerId());
	}

	@Test
	public void userCenterReachesTheChannel() {
		mySDK.onSDKUserCenter();
		assertTrue(logged("Goto_UserCenter"));
	}

	@Test
	public void exitFinishesTheActivity() {
		mySDK.onSDKExit();
		assertTrue(activity.isFinishing());
	}
}
