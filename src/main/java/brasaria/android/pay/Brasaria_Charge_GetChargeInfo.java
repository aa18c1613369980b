/*
 * Builds JSON requests for a billing server, sends them on a background task and hands the parsed
 * reply to a caller's listener. Each public start method stores its inputs in fields, calls the
 * listener's start, checks the billing URL derived in the constructor, sets flag, and then builds
 * a body made of a common header plus an options object. ExecuteTask runs GetData off the main
 * thread; GetData DES-encrypts the body, sends it and decrypts the answer, and onPostExecute
 * passes that answer to Response. flag is shared between request building and Response, so it
 * picks both the interfaceId and whether a prop-list reply is cached in the model.
 */
package brasaria.android.pay;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Charge_GetChargeInfo {
	/**
	 * 获取计费参数
	 */	
	public static final int GetChargeInfo_Success = 1000;	
	/**
	 * Fail is paired with reset -2 when no billing URL exists and with reset -1 when the reply is
	 * null or empty. A parsed reply instead passes on the server's own status and reset.
	 */
	public static final int GetChargeInfo_Fail = -1;		
	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";
	private PropInfo mPropInfo;
	private String ExtendParams;
	private String Gameurl;
	private String GetBilling_Url;
	private Context mContext;
	private GetChargeInfo_Listener mListener;
	private ExecuteTask mTask;
	private Brasaria_UserInfo mUserInfo;
	private GameInfo mGameInfo;
	/**
	 * Set by each start method before its request is built, because ReqData_head reads it for
	 * interfaceId and Response reads it later. A second request on the same instance before the
	 * first returns changes the flag and listener that the earlier reply sees.
	 */
	private int flag;
	private static final int net_flag_getcharge = 0;
	private static final int net_flag_getproplist = 1;
	private static final int net_flag_GiftExchange = 2;
	
	public Brasaria_Charge_GetChargeInfo(Context context){
		mContext = context;
		String billing = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
		// Empty billing data leaves the URL null, and every start method then fails at once with
		// reset -2 without touching the network.
		GetBilling_Url = Brasaria_Statics.IsNull(billing) ? null : billing+"/gameClient/main.do";
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
	}
	
	/**
	 * start is called before the URL check; GetChargeInfo_Res then delivers either the failure
	 * codes or the status, reset and options from the server reply.
	 */
	public interface GetChargeInfo_Listener {
		public void start();
		
		public void GetChargeInfo_Res(int status ,int reset , JSONObject options);
	}

	public void start_getChargeInfo(String propid,String Params,String gameurl,GetChargeInfo_Listener listener){
		
		// An unknown propid leaves mPropInfo null, so ReqData_getChargeInfo returns null, GetData
		// returns null and Response reports Fail with reset -1.
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		
		if(mListener!=null){
			mListener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId
					(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail,-2,null);
			return ;
		}
		// Must precede ReqData_getChargeInfo, since that builds the header through ReqData_head,
		// which reads flag.
		flag=net_flag_getcharge;
		net_ExecuteTask(ReqData_getChargeInfo());
	}
	/**
	 * Unlike start_getChargeInfo, the request body comes from the passed values; mPropInfo is
	 * looked up but only ReqData_getChargeInfo reads it.
	 */
	public void start_getChargeInfo_new(String propid,String propname,String propcount,String chargeCash,String currencyType,
			String Params,String gameurl,String virtualCoinUnit,String virtualCoin,GetChargeInfo_Listener listener){
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		
		if(mListener!=null){
			mListener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId
					(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail,-2,null);
			return ;
		}
		flag=net_flag_getcharge;
		net_ExecuteTask(ReqData_getChargeInfo_new(propid,propname,propcount,chargeCash,currencyType,virtualCoinUnit,virtualCoin));
	}
	private String ReqData_getChargeInfo_new(String propid,String propname,String propcount,String chargeCash,
			String currencyType,String virtualCoinUnit,String virtualCoin){
		JSONObject jObject = new JSONObject();
		JSONObject Options =new JSONObject();
		String name=null;
		try {
			Options.put("chargeCash",chargeCash);
			Options.put("currencyType",currencyType);
			Options.put("propId", isStringNull(propid));
			// isStringNull_2 turns a value that Brasaria_Statics.IsNull treats as empty into "-1"
			// rather than "".
			Options.put("virtualCoinUnit",isStringNull_2(virtualCoinUnit));
			Options.put("virtualCoin", isStringNull_2(virtualCoin));
			// A count of "1" sends the bare name; otherwise the count is prefixed, so count "3"
			// and name "Gem" give "3Gem".
			if("1".equals(propcount)){
				name=propname;
			}else{
				name=propcount+propname;
			}
			Options.put("propName", isStringNull(name));
			Options.put("propCount",isStringNull(propcount));
			Options.put("sdkVersion",
					isStringNull(Brasaria_Statics.SDKVER));
			Options.put("userId", isStringNull(mUserInfo.getUserID()));
			Options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			Options.put("roleName", isStringNull(mGameInfo.getRoleName()));
			Options.put("roleLevel", mGameInfo.getRoleLv());
			Options.put("roleVipLevel", mGameInfo.getRoleVipLv());
			Options.put("gameType", isStringNull(GameInfo.GameType));
			Options.put("gameServerId",
					isStringNull(mGameInfo.getGameServerId()));
			Options.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			Options.put("extendParams", isStringNull(ExtendParams));
			Options.put("deliverUrl", isStringNull(Gameurl));
			jObject.put("common", ReqData_head());
			jObject.put("options", Options);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_getChargeInfo()  = "
				+ jObject.toString());
		return jObject.toString();
	}
		
	
	public void start_getPropList(GetChargeInfo_Listener listener){
		
		mListener = listener;
		
		if(mListener!=null){
			mListener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId
					(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail,-2,null);
			return ;
		}
		flag=net_flag_getproplist;
		net_ExecuteTask(ReqData_getPropList());
	}
	
	
	/**
	 * The header depends on flag: the switch picks interfaceId, and a flag outside the three cases
	 * would leave it null. All other header and device fields come from the shared model and the
	 * phone-info map, with null replaced by "".
	 */
	private JSONObject ReqData_head() {
		JSONObject jcommon = new JSONObject();
		try {
			JSONObject jdevice = new JSONObject();
			String interfaceId = null;
			switch (flag) {
			case net_flag_getcharge:
				interfaceId = "0002";
				break;
			case net_flag_getproplist:
				interfaceId = "0001";
				break;
			case net_flag_GiftExchange:
				interfaceId = "0008";
				break;
			}
			jcommon.put("interfaceId", interfaceId);
			jcommon.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			jcommon.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jcommon.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jcommon.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jcommon.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jdevice.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo
					.get("p_info_mac")));
			// idfa and deviceUniqueId are always sent as empty strings.
			jdevice.put("idfa", "");
			jdevice.put("deviceUniqueId", "");
			jdevice.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo
					.get("p_info_number")));
			jcommon.put("device", jdevice);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jcommon;
	}
	
	/**
	 * Returns null when no prop was found, which GetData treats as nothing to send.
	 */
	private String ReqData_getChargeInfo() {
		if (mPropInfo == null)
			return null;
		JSONObject jObject = new JSONObject();
		JSONObject Options =new JSONObject();
		try {
			Options.put("packId", isStringNull(mPropInfo.packId));
			Options.put("propId", isStringNull(mPropInfo.propId));
			Options.put("sdkVersion",
					isStringNull(Brasaria_Statics.SDKVER));
			Options.put("userId", isStringNull(mUserInfo.getUserID()));
			Options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			Options.put("roleName", isStringNull(mGameInfo.getRoleName()));
			Options.put("gameType", isStringNull(GameInfo.GameType));
			Options.put("gameServerId",
					isStringNull(mGameInfo.getGameServerId()));
			Options.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			Options.put("extendParams", isStringNull(ExtendParams));
			Options.put("deliverUrl", isStringNull(Gameurl));
			jObject.put("common", ReqData_head());
			jObject.put("options", Options);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_getChargeInfo()  = "
				+ jObject.toString());
		return jObject.toString();
	}
	
	/**
	 * The prop list request carries only the header and an empty options object.
	 */
	private String ReqData_getPropList(){
		JSONObject jObject = new JSONObject();
		JSONObject Options =new JSONObject();
		try {
			jObject.put("common", ReqData_head());
			jObject.put("options", Options);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_getPropList()  = "
				+ jObject.toString());
		return jObject.toString();
	}
	public void start_GiftExchange(GetChargeInfo_Listener listener,String GiftCode,String url,String extendParams){
		
		mListener = listener;
		
		if(mListener!=null){
			mListener.start();
		}
		
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId
					(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail,-2,null);
			return ;
		}
		flag = net_flag_GiftExchange;
		net_ExecuteTask(ReqData_GiftExchange(GiftCode,url,extendParams));
	}
	private String ReqData_GiftExchange(String GiftCode,String URL,String extendParams){
		JSONObject jObject = new JSONObject();
		JSONObject Options =new JSONObject();
		try {
			// gamecode is put without isStringNull, unlike the other fields.
			Options.put("gamecode", GiftCode);
			Options.put("userId", isStringNull(mUserInfo.getUserID()));
			Options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			Options.put("roleName", isStringNull(mGameInfo.getRoleName()));
			Options.put("gameServerId",
					isStringNull(mGameInfo.getGameServerId()));
			Options.put("deliverUrl", isStringNull(URL));
			Options.put("extendParams", isStringNull(extendParams));
			jObject.put("common", ReqData_head());
			jObject.put("options", Options);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_GiftExchange()  = "
				+ jObject.toString());
		return jObject.toString();
	}
		
	/**
	 * Runs on the background thread. The body is DES-encrypted with the key from Brasaria_Statics
	 * and sent as "jsonStr=<cipher>&dk=<dk>" to GetBilling_Url, and the answer is decrypted with
	 * the same key. The result is null when the body is null or when no answer comes back.
	 */
	private String GetData(String restem) {
		String resultString_des = null;
		// The one-pass loop lets break skip decryption when there is no response, so the method
		// falls through to return null.
		do {
			if (restem == null || restem == "")
				return null;

			String resultString = null;

			Brasaria_Go_Http Net = new Brasaria_Go_Http(mContext);

			String des_restem = DK_CreateSecret.EncryptByDESFromStringKey(
					restem, Brasaria_Statics.SecretKey);

			des_restem = "jsonStr=" + des_restem + "&dk="
					+ Brasaria_Statics.SecretDK;

			resultString = Net.Get_HttpString(GetBilling_Url, des_restem,
					false, true, Brasaria_Statics.getHeader(), 0);

			if (resultString == null) {
				break;
			}

			resultString_des = DK_CreateSecret.DecryptByDESFromStringKey(
					resultString, Brasaria_Statics.SecretKey);

			Logs.i("info", Log_Tag + "des result == " + resultString_des);
		} while (false);

		return resultString_des;
	}
	
	/**
	 * Runs on the main thread from onPostExecute. If parsing fails partway, status and reset keep
	 * the values they had reached, starting from 0, and options may be null; the listener still
	 * receives them.
	 */
	private void Response(String res) {
		if (res == null || res == "") {
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -1, null);
			return;
		}
		JSONObject options = null;
		int status = 0;
		int reset = 0;
		JSONObject c_js = null;
		try {
			JSONObject j = new JSONObject(res);
			c_js = j.getJSONObject("common");
			options = j.getJSONObject("options");
			status = c_js.getInt("status");
			reset = c_js.getInt("reset");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only a successful prop-list reply is cached in the model; charge and gift replies are
		// only passed to the listener.
		if (flag == net_flag_getproplist && status == GetChargeInfo_Success) {
			Brasaria_Entry_Model.getInstance().mPropList = options;
		}
		if (mListener != null) {
			mListener.GetChargeInfo_Res(status, reset, options);
		}

	}
	
	/**
	 * Maps null to "" and leaves any other string, including an empty one, unchanged.
	 */
	private String isStringNull(String argString) {
		return argString == null ? "" : argString;
	}
	
	/**
	 * For example, a null or empty coin unit becomes "-1", while "10" is passed through.
	 */
	private String isStringNull_2(String argString) {
		return Brasaria_Statics.IsNull(argString) ? "-1" : argString;
	}

	/**
	 * Each request gets a fresh task, so fields set by the start method are read by GetData and
	 * Response after the call returns.
	 */
	private class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return GetData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task hands Response null, which reports Fail with reset -1.
			result = isCancelled() ? null : result;
			Response(result);
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after a cancel, and this empty body sends
		 * the listener no reply.
		 */
		@Override
		protected void onCancelled() {
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void net_ExecuteTask(String... params) {
		mTask = new ExecuteTask();
		// From Honeycomb on, execute runs tasks one at a time, so the thread pool is named
		// explicitly to let this request run alongside other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			mTask.execute(params);
		}
	}
}
