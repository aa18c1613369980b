/*
 * Runs the Taiwan account login. Login_Show checks the newest saved non-guest user: if its login
 * flag is 1, a loading view shows its name and, unless the user taps switch within Wait_time, logs
 * in with its saved name and password; otherwise, or when that login fails, the chooser dialog is
 * shown. Login_TouristQuick registers the device's guest, saves it and reports the login once the
 * bind dialog answers. Successful logins on both paths end in Brasaria_Statics.LoginSuccess, and
 * hideDialog clears Brasaria_Statics.IsExecute so the login can be started again.
 */
package brasaria.android.account.TW;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * The Taiwan login: a remembered user logs in by itself, anyone else chooses in the login chooser.
 */
public class Brasaria_Account_TW_Account {
	private static final String Log_Tag = "Brasaria_Account_TW_Account ==>";
	/** How long the remembered user's loading view waits for a switch before it logs in. */
	private static final int Wait_time = 2000;
	private static Brasaria_Account_TW_AccountDialog mAccountDialog;
	/**
	 * Bound to the main looper, so the delayed login runs on the UI thread and the switch handler
	 * can still cancel it while it is pending.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void Login_Show() {
		List<Brasaria_UserInfo> users = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
		// Only the newest saved user is considered, and only a flag of exactly 1 skips the
		// chooser.
		if (users.size() > 0 && users.get(0).getUserLoginFlag() == 1) {
			Login_Remembered(users.get(0));
			return;
		}
		Show_Chooser();
	}

	/** Hides the chooser and ends the login, so that it can be shown again. */
	public static void hideDialog() {
		if (mAccountDialog != null) {
			mAccountDialog.dismiss();
		}
		Brasaria_Statics.IsExecute = false;
	}

	private static void Login_Remembered(final Brasaria_UserInfo user) {
		final Activity activity = Brasaria_Entry_Model.mActivity;
		final Runnable login = new Runnable() {
			public void run() {
				new Brasaria_LoginAuthority_Net(activity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					@Override
					public void LoginSuccess(int flag, String token, JSONObject userinfo) {
						Brasaria_Account_TW_LoadingView.stop_Loading();
						Brasaria_UserInfo info = Brasaria_Entry_Model.getInstance().userInfo;
						info.praseToBaseInfo(userinfo);
						// praseToBaseInfo empties the password and sets the flag to 0; restoring
						// both before the save keeps this user logging in by itself next time.
						info.setUserPwd(user.getUserPwd());
						info.setUserLoginFlag(1);
						Brasaria_UserInfo.save(activity, info);
						Brasaria_Statics.LoginSuccess(info.getUserToken(), userinfo.optJSONObject("userInfo").toString());
					}

					@Override
					public void LoginFail(int flag, int code, String msg) {
						Brasaria_Account_TW_LoadingView.stop_Loading();
						Brasaria_Toast.makeText(activity, Brasaria_Statics.GetToast_Ucenter(activity, code), Toast.LENGTH_SHORT);
						Show_Chooser();
					}
				}).Login(user.getUserName(), user.getUserPwd());
			}
		};
		Brasaria_Account_TW_LoadingView.Setuser_callback(new Brasaria_Account_TW_LoadingView.Swittch_user_callback() {
			@Override
			public void OnClickListener() {
				// Drops the login only while it is still waiting; once it has run, the request is
				// already under way.
				mHandler.removeCallbacks(login);
				Brasaria_Account_TW_LoadingView.stop_Loading();
				Show_Chooser();
			}
		});
		Brasaria_Account_TW_LoadingView.show_Loading(activity, user.getUserName(), false);
		mHandler.postDelayed(login, Wait_time);
	}

	private static void Show_Chooser() {
		// Each call builds a new dialog and keeps only it, so hideDialog and the guest login
		// dismiss only the latest one.
		mAccountDialog = new Brasaria_Account_TW_AccountDialog(Brasaria_Entry_Model.mActivity);
		mAccountDialog.show();
	}

	/**
	 * Logs in the guest of this device, which the user server makes or finds, and offers to bind
	 * it to an account; either way the login then succeeds.
	 */
	public static void Login_TouristQuick() {
		final Activity activity = Brasaria_Entry_Model.mActivity;
		Brasaria_Loading.show_Loading(activity, Brasaria_GetResId.GetString(activity, "brasaria_net_login_loading"), false);
		// Empty account, password and email register the guest of the device id that
		// Brasaria_Entry set from ANDROID_ID.
		new Brasaria_LoginAuthority_Net(activity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			@Override
			public void LoginSuccess(int flag, String token, JSONObject userinfo) {
				Brasaria_Loading.stop_Loading();
				if (mAccountDialog != null) {
					mAccountDialog.dismiss();
				}
				final Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
				user.praseToBaseInfo(userinfo);
				user.setUserType(Brasaria_UserInfo.Type_Tourist);
				Brasaria_UserInfo.save(activity, user);
				final JSONObject info = userinfo.optJSONObject("userInfo");
				new Brasaria_Account_TW_BingDialog(activity, new Brasaria_Account_TW_BingDialog.Binding_callback() {
					@Override
					public void callback(int result) {
						Logs.i("info", Log_Tag + "Binding_callback " + result);
						try {
							// The name is read when the bind dialog answers, from the shared user;
							// any result, bound or not, ends in a login success.
							info.put("userName", user.getUserName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Brasaria_Statics.LoginSuccess(user.getUserToken(), info.toString());
					}
				}).show();
			}

			@Override
			public void LoginFail(int flag, int code, String msg) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(activity, Brasaria_Statics.GetToast_Ucenter(activity, code), Toast.LENGTH_SHORT);
			}
		}).Regist(Brasaria_Statics.mMapPhoneInfo.get("p_info_deviceid"), "", "", "");
	}
}
