package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.PropInfo;

/**
 * What the SDK knows while it runs: the game's activity, its settings, the servers' addresses,
 * the user, the role, the channel and the billing server's prop list.
 */
public class Brasaria_Entry_Model {
	private static Brasaria_Entry_Model mInstance = null;
	public static Activity mActivity;
	public LocalInitData localInitData = new LocalInitData();
	public NetInitData netInitData = new NetInitData(new JSONObject());
	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	public GameInfo mGameInfo = new GameInfo();
	public Brasaria_Base_Charging mCharging;
	/** The props of the billing server's prop list (interface 0001). */
	public JSONObject mPropList = new JSONObject();

	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	/** The listed prop of that id, or null. */
	public PropInfo getPropInfo(String propId) {
		JSONArray props = mPropList.optJSONArray("propList");
		for (int i = 0; props != null && i < props.length(); i++) {
			JSONObject prop = props.optJSONObject(i);
			if (prop != null && prop.optString("propId").equals(propId)) {
				return new PropInfo(prop.optString("packId"), propId);
			}
		}
		return null;
	}

	/** The SDK's local settings (assets/brasaria_config.properties). */
	public static class LocalInitData {
		public String serviceId;
		public String channelId;
		public String deviceGroupId;
		public String localeId;
		public String initUrl;
	}

	/** The service addresses that the init server gives. */
	public static class NetInitData {
		private final String user_url;
		private final String billing_url;
		private final String log_url;

		public NetInitData(JSONObject res) {
			user_url = res.optString("userUrl");
			billing_url = res.optString("billingUrl");
			log_url = res.optString("logUrl");
		}

		public String getUser_url() {
			return user_url;
		}

		public String getBilling_Url() {
			return billing_url;
		}

		public String getLog_url() {
			return log_url;
		}
	}
}
