package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The user server's account calls. Each runs off the UI thread and answers on it.
 */
public class Brasaria_LoginAuthority_Net {
	private static final String Log_Tag = "Brasaria_LoginAuthority_Net ==>";
	public static final int Flag_Login = 0;
	public static final int Flag_Regist = 1;
	public static final int Flag_Bind = 2;
	public static final int Code_Success = 1000;
	public static final int Code_NetError = -1;
	private Context mContext;
	private Login_Net_callback mCallback;

	public interface Login_Net_callback {
		/** userinfo is the server's answer; its "userInfo" holds "id" and "userName". */
		public void LoginSuccess(int flag, String token, JSONObject userinfo);

		public void LoginFail(int flag, int code, String msg);
	}

	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
		mContext = context;
		mCallback = callback;
	}

	public void Login(String account, String pwd) {
		request(Flag_Login, "/sdk/login.do", "userName", account, "pwd", pwd);
	}

	/** Registers an account; with no account, the guest of the device deviceId. */
	public void Regist(String deviceId, String account, String pwd, String email) {
		request(Flag_Regist, "/sdk/register.do", "deviceId", deviceId, "userName", account, "pwd", pwd, "email", email);
	}

	/** Turns the guest of token into the account with that name, password and email. */
	public void BindAccount_tw(String token, String account, String pwd, String email) {
		request(Flag_Bind, "/sdk/bind.do", "tokenId", token, "userName", account, "pwd", pwd, "email", email);
	}

	private void request(final int flag, final String path, final String... fields) {
		new Thread(new Runnable() {
			public void run() {
				final JSONObject res = post(mContext, path, fields);
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (res == null) {
							mCallback.LoginFail(flag, Code_NetError, "");
						} else if (res.optInt("status") == Code_Success) {
							mCallback.LoginSuccess(flag, res.optString("tokenId"), res);
						} else {
							mCallback.LoginFail(flag, res.optInt("status"), res.optString("msg"));
						}
					}
				});
			}
		}).start();
	}

	/** Posts the fields (name, value, ...) as jsonStr to the user server; its answer, or null. */
	static JSONObject post(Context context, String path, String... fields) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < fields.length; i += 2) {
				json.put(fields[i], fields[i + 1]);
			}
			String res = new Brasaria_Go_Http(context).Get_HttpString(
					Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + path,
					"jsonStr=" + Brasaria_Go_Http.encode(json.toString()), false, false, Brasaria_Statics.getHeader(), 0);
			Logs.i("info", Log_Tag + path + " res = " + res);
			return res == null ? null : new JSONObject(res);
		} catch (JSONException e) {
			return null;
		}
	}
}
