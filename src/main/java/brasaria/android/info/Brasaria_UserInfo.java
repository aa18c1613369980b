/*
 * Holds one user's account data and stores the device's users in the private SharedPreferences
 * file "brasaria_userinfo" as one JSON array under "users". save puts the given user at the front
 * and drops an earlier entry of the same id, so the array runs newest first with one entry per id;
 * getUserInfoList reads it back, filtering guests and optionally reversing it.
 */
package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. The users saved on the device are kept in SharedPreferences as a JSON
 * array, newest first.
 */
public class Brasaria_UserInfo {
	public static final int Type_Account = 0;
	public static final int Type_Tourist = 1;
	public static final int Type_Platform = 2;
	private static final String Prefs_Name = "brasaria_userinfo";
	private static final String Prefs_Key = "users";
	private String userID;
	private String userToken;
	private String userName;
	private String userPwd;
	private String userEmail;
	private int userType;
	/**
	 * Stored under "flag"; the Taiwan login logs a saved user in by itself when this is 1.
	 */
	private int userLoginFlag;

	/** The saved users, newest first unless newestFirst is false; guests only withTourist. */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean withTourist, boolean newestFirst) {
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		// A missing or unreadable store gives an empty array, hence an empty list.
		JSONArray saved = load(context);
		for (int i = 0; i < saved.length(); i++) {
			JSONObject j = saved.optJSONObject(i);
			Brasaria_UserInfo user = new Brasaria_UserInfo();
			user.userID = j.optString("id");
			user.userToken = j.optString("token");
			user.userName = j.optString("name");
			user.userPwd = j.optString("pwd");
			user.userEmail = j.optString("email");
			user.userType = j.optInt("type");
			user.userLoginFlag = j.optInt("flag");
			if (withTourist || user.userType != Type_Tourist) {
				// Saved [A, B, C] gives A, B, C when newestFirst is true, since each user is
				// appended; false inserts each at index 0, giving C, B, A.
				list.add(newestFirst ? list.size() : 0, user);
			}
		}
		return list;
	}

	/** Saves the user as the newest one, in place of an earlier save of the same id. */
	public static void save(Context context, Brasaria_UserInfo user) {
		JSONArray saved = load(context);
		JSONArray users = new JSONArray();
		try {
			users.put(new JSONObject().put("id", user.userID).put("token", user.userToken)
					.put("name", user.userName).put("pwd", user.userPwd).put("email", user.userEmail)
					.put("type", user.userType).put("flag", user.userLoginFlag));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < saved.length(); i++) {
			if (!saved.optJSONObject(i).optString("id").equals(user.userID)) {
				// Saved [A, B, C] and saving B gives [B, A, C].
				users.put(saved.optJSONObject(i));
			}
		}
		// commit writes synchronously, so a read right after the call sees the new array.
		prefs(context).edit().putString(Prefs_Key, users.toString()).commit();
	}

	private static JSONArray load(Context context) {
		try {
			return new JSONArray(prefs(context).getString(Prefs_Key, "[]"));
		} catch (JSONException e) {
			// Stored text that is not a JSON array also reads as empty, and the next save
			// overwrites it.
			return new JSONArray();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Prefs_Name, Context.MODE_PRIVATE);
	}

	/** Takes the user from the user server's answer; the local settings start afresh. */
	public void praseToBaseInfo(JSONObject res) {
		JSONObject info = res.optJSONObject("userInfo");
		userToken = res.optString("tokenId");
		userID = info.optString("id");
		userName = info.optString("userName");
		userEmail = info.optString("email");
		// Password, type and login flag are not in the answer, so they restart as empty,
		// Type_Account and 0; callers set the ones they need after this call.
		userPwd = "";
		userType = Type_Account;
		userLoginFlag = 0;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public int getUserLoginFlag() {
		return userLoginFlag;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		this.userLoginFlag = userLoginFlag;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
