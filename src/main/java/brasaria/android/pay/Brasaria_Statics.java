/*
 * Holds the SDK's shared static state and helpers: the version header sent with requests, the
 * login and payment listeners, the IsExecute login flag, and small string checks used by the
 * account forms. LoginSuccess and LoginFail post to the UI thread of
 * Brasaria_Entry_Model.mActivity, so that activity must be set before either is called. Each one
 * hides the loading dialog, clears IsExecute and then hands the result to mCallBackListener.
 * GetToast_Ucenter turns a user-server error code into a string resource named after that code.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Base64;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Statics {
	public static final String SDKVER = "3.2.1";
	/** The key the billing protocol's DES shares with the billing server, and its number (dk). */
	public static final String SecretKey = "b7a5r1a9";
	public static final String SecretDK = "1";
	public static HashMap<String, String> mMapPhoneInfo = new HashMap<String, String>();
	public static HashMap<String, String> mHashMap_Login = new HashMap<String, String>();
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_PaymentCallBack mPaymentCallBack;
	/** True while a login runs: from Brasaria_Login until it succeeds, fails or is hidden. */
	public static boolean IsExecute = false;

	public static boolean IsNull(String str) {
		return str == null || str.length() == 0;
	}

	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("sdkVersion", SDKVER);
		return header;
	}

	public static void LoginSuccess(final String token, final String info) {
		// Runs on the UI thread because it dismisses the loading dialog and calls the game's
		// listener; mCallBackListener must be set before any login ends.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Brasaria_Loading.stop_Loading();
				IsExecute = false;
				mCallBackListener.Brasaria_LoginSuccess(token, info);
			}
		});
	}

	public static void LoginFail(final int code) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Brasaria_Loading.stop_Loading();
				IsExecute = false;
				mCallBackListener.Brasaria_LoginFail(code);
			}
		});
	}

	public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean logout) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserCenter", userCenter ? "Enabled" : "Disabled");
			json.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled");
			json.put("Logout", logout ? "Enabled" : "Disabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String base64encode(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			// If UTF-8 encoding fails, this returns an empty string, which callers cannot tell
			// apart from an empty input.
			return "";
		}
	}

	/** The message for a code of the user server, or the unknown-error message with the code. */
	public static String GetToast_Ucenter(Context context, int code) {
		// Example: code 1002 looks up brasaria_ucenter_error_1002. If no such string exists,
		// getIdentifier gives 0 and the text becomes the unknown-error string followed by 1002.
		int id = Brasaria_GetResId.GetId(context, "brasaria_ucenter_error_" + code, "string");
		return id != 0 ? context.getString(id) : Brasaria_GetResId.GetString(context, "brasaria_ucenter_error_unknown") + code;
	}

	public static boolean isSpaces(String str) {
		// Only a plain space counts here; tabs and other whitespace pass.
		return str.contains(" ");
	}

	public static boolean isNumeric(String str) {
		// matches needs the whole string to fit the pattern, so an empty string is false in this
		// check and in the two below.
		return str.matches("[0-9]+");
	}

	public static boolean isEnglish(String str) {
		return str.matches("[a-zA-Z]+");
	}

	/** Letters, digits and _ only. */
	public static boolean isAccount(String str) {
		return str.matches("[a-zA-Z0-9_]+");
	}

	/**
	 * Reads the configuration of Brasaria_Entry_Model.mActivity, so that activity must be set
	 * first.
	 */
	public static boolean IsLANDSCAPE() {
		return Brasaria_Entry_Model.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
