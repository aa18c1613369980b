/*
 * Logs a channel user in to the user server through /sdk/thirdLogin.do, sending the platform id
 * with the Uid and NickName kept in Brasaria_Statics.mHashMap_Login. The blocking request runs
 * first, then one UI-thread step turns its answer into a call on the listener: a null answer
 * becomes Code_NetError, status Code_Success stores the shared user as a platform user and reports
 * its token, and anything else reports the server's status and msg.
 */
package brasaria.android.account;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Logs a channel's user (Brasaria_Statics.mHashMap_Login "Uid" and "NickName") in to the user
 * server. start() blocks: call it off the UI thread. The listener hears the result on the UI thread.
 */
public class Brasaria_LoginAuth {
	private Activity mActivity;
	private String mUserPlatformId;
	private OnCompleteListener mListener;

	public interface OnCompleteListener {
		public void onComplete_Success(String token, String userinfo);

		public void onComplete_Fail(int code, String msg);
	}

	public Brasaria_LoginAuth(Activity activity, String userPlatformId, OnCompleteListener listener) {
		mActivity = activity;
		mUserPlatformId = userPlatformId;
		mListener = listener;
	}

	public void start() {
		final JSONObject res = Brasaria_LoginAuthority_Net.post(mActivity, "/sdk/thirdLogin.do", "userPlatformId",
				mUserPlatformId, "uid", Brasaria_Statics.mHashMap_Login.get("Uid"), "nickName",
				Brasaria_Statics.mHashMap_Login.get("NickName"));
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (res == null) {
					mListener.onComplete_Fail(Brasaria_LoginAuthority_Net.Code_NetError, "");
				} else if (res.optInt("status") == Brasaria_LoginAuthority_Net.Code_Success) {
					Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
					// praseToBaseInfo resets the type to Type_Account, so the platform type must
					// be set after it and before the save.
					user.praseToBaseInfo(res);
					user.setUserType(Brasaria_UserInfo.Type_Platform);
					Brasaria_UserInfo.save(mActivity, user);
					mListener.onComplete_Success(user.getUserToken(), res.optJSONObject("userInfo").toString());
				} else {
					mListener.onComplete_Fail(res.optInt("status"), res.optString("msg"));
				}
			}
		});
	}
}
