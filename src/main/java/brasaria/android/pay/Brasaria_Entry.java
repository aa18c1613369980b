/*
 * The game's entry to the SDK, a singleton that shares its state through Brasaria_Entry_Model and
 * Brasaria_Statics. getInstance must come first, since it stores the activity that later steps
 * post to. Brasaria_Init reads the asset settings and asks the init server for the service
 * addresses on a worker thread, then creates the channel by reflection on the UI thread; login,
 * payment, logging and the channel calls need what init leaves behind.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.GameInfo;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry: the game calls these methods.
 */
public class Brasaria_Entry {
	private static final String Log_Tag = "Brasaria_Entry ==>";
	private static final String Config_File = "brasaria_config.properties";
	/**
	 * Passed to Brasaria_InitFail: 1 when the asset settings cannot be read, 2 when the init
	 * server's answer is missing or not a success, 3 when the channel cannot be created.
	 */
	public static final int InitFail_Settings = 1;
	public static final int InitFail_Net = 2;
	public static final int InitFail_Channel = 3;
	private static Brasaria_Entry mInstance = null;
	public static int LoginFlag = 0;

	/**
	 * Every call replaces the shared activity, so the latest caller's activity receives UI-thread
	 * work and dialogs.
	 */
	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		Brasaria_Entry_Model.mActivity = activity;
		return mInstance;
	}

	public void SetLogs(boolean open) {
		Logs.IsOpen = open;
	}

	/**
	 * Reads the local settings, asks the init server for the service addresses and starts the
	 * channel; the listener hears Brasaria_InitSuccess or Brasaria_InitFail on the UI thread.
	 * extend is not used by this SDK.
	 */
	public void Brasaria_Init(String gameType, String gameVersion, String extend, final Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		GameInfo.GameType = gameType;
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(gameVersion);
		// InitData blocks on file and network I/O, so it runs on its own thread; its code is
		// handed to the UI thread, where the channel is made only after a 0.
		new Thread(new Runnable() {
			public void run() {
				final int code = InitData();
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Logs.i("info", Log_Tag + "Brasaria_Init code = " + code);
						if (code != 0) {
							listener.Brasaria_InitFail(code);
						} else if (InitChannel()) {
							listener.Brasaria_InitSuccess();
						} else {
							listener.Brasaria_InitFail(InitFail_Channel);
						}
					}
				});
			}
		}).start();
	}

	private int InitData() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		Activity activity = Brasaria_Entry_Model.mActivity;
		try {
			Properties config = new Properties();
			// Any failure opening or parsing the asset lands in the catch and returns
			// InitFail_Settings; a key absent from the file leaves its field null.
			InputStream in = activity.getAssets().open(Config_File);
			config.load(in);
			in.close();
			model.localInitData.serviceId = config.getProperty("serviceId");
			model.localInitData.channelId = config.getProperty("channelId");
			model.localInitData.deviceGroupId = config.getProperty("deviceGroupId");
			model.localInitData.localeId = config.getProperty("localeId");
			model.localInitData.initUrl = config.getProperty("initUrl");
		} catch (Exception e) {
			return InitFail_Settings;
		}
		// Android gives an app neither the MAC address nor the phone number: both stay empty.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", "");
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number", "");
		// ANDROID_ID serves as the device id; the guest login registers with it.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_deviceid",
				Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		String res = new Brasaria_Go_Http(activity).Get_HttpString(model.localInitData.initUrl + "/sdk/init.do",
				"serviceId=" + model.localInitData.serviceId + "&channelId=" + model.localInitData.channelId
						+ "&deviceGroupId=" + model.localInitData.deviceGroupId + "&localeId=" + model.localInitData.localeId,
				true, true, Brasaria_Statics.getHeader(), 0);
		try {
			// A null or unparsable answer, or one with no status, throws here and returns
			// InitFail_Net, as does a status other than GetChargeInfo_Success.
			JSONObject json = new JSONObject(res);
			if (json.getInt("status") != Brasaria_Charge_GetChargeInfo.GetChargeInfo_Success) {
				return InitFail_Net;
			}
			// Replaces the model's placeholder, built from an empty object, whose addresses are
			// all empty strings.
			model.netInitData = new Brasaria_Entry_Model.NetInitData(json);
			return 0;
		} catch (Exception e) {
			return InitFail_Net;
		}
	}

	/** Creates the channel that Brasaria_Channels_Info names and calls its Init(). */
	private boolean InitChannel() {
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		try {
			// The channel class is named package plus "." plus class name and needs a no-argument
			// constructor; a missing class, a failed cast or an exception from Init all return
			// false.
			Brasaria_Base_Charging charging = (Brasaria_Base_Charging) Class
					.forName(info.getPackageName() + "." + info.getClassName()).getDeclaredConstructor().newInstance();
			charging.Init();
			// Set only after Init returns, so after a failure mCharging stays as it was and, on a
			// first init, the lifecycle forwards stay off.
			Brasaria_Entry_Model.getInstance().mCharging = charging;
			return true;
		} catch (Exception e) {
			Logs.i("info", Log_Tag + "InitChannel " + e);
			return false;
		}
	}

	public String Brasaria_GetEnableInterface() {
		// Needs the channel that a successful Brasaria_Init created; the other channel forwards
		// below need it too.
		return Brasaria_Entry_Model.getInstance().mCharging.GetEnableInterface();
	}

	/** Shows the login, unless a login runs already. */
	public void Brasaria_Login() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Test and set both run on the UI thread, so two quick calls cannot both start a
				// login; hideDialog clears the flag again.
				if (Brasaria_Statics.IsExecute) {
					return;
				}
				Brasaria_Statics.IsExecute = true;
				Brasaria_Account_TW_Account.Login_Show();
			}
		});
	}

	/**
	 * Orders one prop from the billing server and has the channel pay the order. The callback
	 * hears Brasaria_OrderSuccess, then Brasaria_PaymentSuccess or Brasaria_PaymentFail.
	 */
	public void Brasaria_Pay(String propId, String chargeCash, String currencyType, String propName, String virtualCoin,
			String virtualCoinUnit, String deliverUrl, String extendParams, final Brasaria_PaymentCallBack callback) {
		// Stored statically, so only the latest payment's callback hears results that channels
		// send through Brasaria_Statics, as the Google channel does.
		Brasaria_Statics.mPaymentCallBack = callback;
		new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity).start_getChargeInfo_new(propId, propName, "1",
				chargeCash, currencyType, extendParams, deliverUrl, virtualCoinUnit, virtualCoin,
				new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
					@Override
					public void start() {
					}

					@Override
					public void GetChargeInfo_Res(int status, int reset, JSONObject options) {
						// Any status but success fails the payment with that status and empty ids,
						// and no order reaches the channel.
						if (status != Brasaria_Charge_GetChargeInfo.GetChargeInfo_Success) {
							callback.Brasaria_PaymentFail(status, "", "");
							return;
						}
						String orderId = options.optString("orderId");
						// The order is reported before the payment starts, with the order id as
						// ssid and the product id as pbid.
						callback.Brasaria_OrderSuccess(status, orderId, options.optString("productId"));
						Brasaria_Base_Charging charging = Brasaria_Entry_Model.getInstance().mCharging;
						// Pay runs only if the channel accepted the order; if either returns false
						// the failure carries GetChargeInfo_Fail and the order id, while a
						// launched payment reports later through the channel.
						if (!charging.Analysis_ChargrInfo(options) || !charging.Pay()) {
							callback.Brasaria_PaymentFail(Brasaria_Charge_GetChargeInfo.GetChargeInfo_Fail, orderId, "");
						}
					}
				});
	}

	/** Sends a game event, with the user and the role, to the log server. */
	public void Brasaria_SendGameInfoLog(String type, String name, HashMap<String, Object> map) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject log = new JSONObject();
		try {
			log.put("type", type);
			log.put("name", name);
			log.put("serviceId", model.localInitData.serviceId);
			log.put("channelId", model.localInitData.channelId);
			log.put("userId", model.userInfo.getUserID());
			log.put("roleId", model.mGameInfo.getRoleId());
			log.put("roleName", model.mGameInfo.getRoleName());
			log.put("gameServerId", model.mGameInfo.getGameServerId());
			log.put("data", new JSONObject(map));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Before a successful init the log address is empty, giving the bare path "/log/send.do".
		final String url = model.netInitData.getLog_url() + "/log/send.do";
		final String params = "jsonStr=" + Brasaria_Go_Http.encode(log.toString());
		// The send runs on its own thread and its answer is ignored.
		new Thread(new Runnable() {
			public void run() {
				new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, params, false, false,
						Brasaria_Statics.getHeader(), 0);
			}
		}).start();
	}

	/** Keeps the role that billing requests carry and reports 1 (role created) or 2 (entered the game). */
	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId,
			String level, String vip) {
		Brasaria_Entry_Model.getInstance().mGameInfo.setRole(serverId, roleName, roleId, level, vip);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gameServerName", serverName);
		map.put("roleLevel", level);
		map.put("roleVipLevel", vip);
		// type 1 logs "role-create" and any other value "role-login"; 2 goes out as type "2", name
		// "role-login".
		Brasaria_SendGameInfoLog(String.valueOf(type), type == 1 ? "role-create" : "role-login", map);
	}

	public void Brasaria_GoCenter() {
		Brasaria_Entry_Model.getInstance().mCharging.Goto_UserCenter();
	}

	public String Brasaria_Channel_Spreads(String... data) {
		return Brasaria_Entry_Model.getInstance().mCharging.Channel_Spreads(data);
	}

	// The game's activity hands on its lifecycle and activity results; nothing goes on before init made the channel.
	public void Brasaria_onResume() {
		Brasaria_Base_Charging charging = Brasaria_Entry_Model.getInstance().mCharging;
		if (charging != null) {
			charging.onResume();
		}
	}

	public void Brasaria_onPause() {
		Brasaria_Base_Charging charging = Brasaria_Entry_Model.getInstance().mCharging;
		if (charging != null) {
			charging.onPause();
		}
	}

	public void Brasaria_onStop() {
		Brasaria_Base_Charging charging = Brasaria_Entry_Model.getInstance().mCharging;
		if (charging != null) {
			charging.onStop();
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Brasaria_Base_Charging charging = Brasaria_Entry_Model.getInstance().mCharging;
		if (charging != null) {
			charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}
}
