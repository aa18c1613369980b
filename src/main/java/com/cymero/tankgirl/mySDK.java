/*
 * Connects the native game to the Brasaria account and payment SDK. Native code calls the static
 * methods here, often with JSON text; the text is parsed into Brasaria_Entry calls, and SDK
 * outcomes go back to native through nativeCode's callback wrappers. init must run first, because
 * every method casts the shared context to an Activity and nativeCode needs the same context. Init
 * and pay are posted to the UI thread, and token checks run on a new background thread against the
 * address given to setVerifyUrl. A successful SDK login reaches native only after verifyToken gets
 * a reply from the server.
 */
package com.cymero.tankgirl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;

public class mySDK {
	/**
	 * Set only by init and cast to Activity everywhere, so it must be an Activity and init must be
	 * called before any other method.
	 */
	static Context mContext = null;
	private static final String CLASS_TAG = "mySDK";
	private static final String SDK_NAME = "zhangqu";
	/**
	 * Base address for verifyToken, which appends its path straight to this value, so setVerifyUrl
	 * must be called before any SDK login succeeds.
	 */
	private static String mVerifyUrl = null;

	public static void init(Context context) {
		mContext = context;
		// Passes the same context to nativeCode, whose wrappers cast it to Cocos2dxActivity, so
		// the context must be that activity type.
		nativeCode.init(context);
	}

	public static String getSDKName() {
		Log.v(CLASS_TAG,"getSDKName="+SDK_NAME);

		return SDK_NAME;
	}

	public static void setVerifyUrl(String url) {
		Log.v(CLASS_TAG,"setVerifyUrl="+url);
		
		mVerifyUrl = url;
	}

	public static void onSDKpaySendGameInfo(String jsonExtraInfo) 
	{
		try {
			JSONTokener jsonParser = new JSONTokener(jsonExtraInfo);
			// The cast requires the text to be a JSON object; an array or a bare value would throw
			// ClassCastException, which the JSONException catch does not cover.
			JSONObject result = (JSONObject) jsonParser.nextValue();

			String level = result.getString("level");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo level= " + level);
			
			String vipid = result.getString("vipid");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo vipid= " + vipid);
			
			String channelid = result.getString("channelid");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo channelid =" + channelid);
			
			String orderNo = result.getString("orderNo");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo orderNo =" + orderNo);
			
			String currencyType = result.getString("currencyType");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo  currencyType=" + currencyType);
			
			String currencyAmount = result.getString("currencyAmount");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo currencyAmount= " + currencyAmount);
			
			String itemId = result.getString("itemId");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo  itemId=" + itemId);
			
			String itemName = result.getString("itemName");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo  itemName=" + itemName);
			
			String itemCount = result.getString("itemCount");
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo  itemCount=" + itemCount);
			
			// The map uses the SDK's key names, not the input's: level becomes roleLevel and vipid
			// becomes roleVipLevel, as in every SendGameInfo sender here. getString coerces
			// numbers, so {"level":5} works, but level, vipid, currencyAmount and itemCount must
			// parse as int or NumberFormatException escapes. A missing key throws JSONException,
			// which is caught silently, so no event is sent.
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("roleLevel",Integer.parseInt(level));
			map.put("roleVipLevel",Integer.parseInt(vipid));
			map.put("payChannelId",channelid);
			map.put("orderNo", orderNo);
			map.put("currencyType", currencyType);
			map.put("currencyAmount", Integer.parseInt(currencyAmount));
			map.put("itemId", itemId);
			map.put("itemName", itemName);
			map.put("itemCount", Integer.parseInt(itemCount));
			Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SendGameInfoLog("8", "role-credit", map);
			Log.v(CLASS_TAG, "onSDKpaySendGameInfo  ");
		} catch (JSONException ex) {
		}
	}

	/**
	 * Same parse-and-send steps as the purchase sender, with taskId, taskName and detail passed as
	 * strings; only level and vipid are converted to int.
	 */
	public static void onSDKTaskSendGameInfo(String jsonExtraInfo) 
	{
		try {
			JSONTokener jsonParser = new JSONTokener(jsonExtraInfo);
			JSONObject result = (JSONObject) jsonParser.nextValue();

			String level = result.getString("level");
			Log.v(CLASS_TAG, "onSDKTaskSendGameInfo level= " + level);
			
			String vipid = result.getString("vipid");
			Log.v(CLASS_TAG, "onSDKTaskSendGameInfo vipid= " + vipid);
			
			String taskId = result.getString("taskId");
			Log.v(CLASS_TAG, "onSDKTaskSendGameInfo taskId =" + taskId);
			
			String taskName = result.getString("taskName");
			Log.v(CLASS_TAG, "onSDKTaskSendGameInfo taskName =" + taskName);
			
			String detail = result.getString("detail");
			Log.v(CLASS_TAG, "onSDKTaskSendGameInfo detail =" + detail);
			
			
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("roleLevel",Integer.parseInt(level));
			map.put("roleVipLevel",Integer.parseInt(vipid));
			map.put("taskId",taskId);
			map.put("taskName", taskName);
			map.put("detail", detail);
			
			Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SendGameInfoLog("1001", "role-task", map);
			Log.v(CLASS_TAG, "onSDKTaskSendGameInfo  ");
		} catch (JSONException ex) {
		}
	}
	
	/**
	 * Same shape as the task sender, using stageId, stageName and detail, and it also logs the
	 * finished map before sending.
	 */
	public static void onSDKStageSendGameInfo(String jsonExtraInfo) 
	{
		try {
			JSONTokener jsonParser = new JSONTokener(jsonExtraInfo);
			JSONObject result = (JSONObject) jsonParser.nextValue();

			String level = result.getString("level");
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo level= " + level);
			
			String vipid = result.getString("vipid");
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo vipid= " + vipid);
			
			String stageId = result.getString("stageId");
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo stageId =" + stageId);
			
			String stageName = result.getString("stageName");
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo stageName =" + stageName);
			
			String detail = result.getString("detail");
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo detail =" + detail);
			
			
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("roleLevel",Integer.parseInt(level));
			map.put("roleVipLevel",Integer.parseInt(vipid));
			map.put("stageId",stageId);
			map.put("stageName", stageName);
			map.put("detail", detail);
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo map =" + map);
			Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SendGameInfoLog("1002", "role-stage", map);
			Log.v(CLASS_TAG, "onSDKStageSendGameInfo  ");
		} catch (JSONException ex) {
		}
	}

	/**
	 * The input keys playKey and playValue are renamed propKey and propValue in the map;
	 * rangeability is passed through as a string.
	 */
	public static void onSDKPlayerSendGameInfo(String jsonExtraInfo) 
	{
		try {
			JSONTokener jsonParser = new JSONTokener(jsonExtraInfo);
			JSONObject result = (JSONObject) jsonParser.nextValue();

			String level = result.getString("level");
			Log.v(CLASS_TAG, "onSDKPlayerSendGameInfo level=" + level);
			
			String vipid = result.getString("vipid");
			Log.v(CLASS_TAG, "onSDKPlayerSendGameInfo vipid=" + vipid);
		
			String playKey = result.getString("playKey");
			Log.v(CLASS_TAG, "onSDKPlayerSendGameInfo propKey=" + playKey);
			
			String playValue = result.getString("playValue");
			Log.v(CLASS_TAG, "onSDKPlayerSendGameInfo propValue=" + playValue);
			
			String rangeability = result.getString("rangeability");
			Log.v(CLASS_TAG, "onSDKPlayerSendGameInfo rangeability=" + rangeability);
			
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("roleLevel",Integer.parseInt(level));
			map.put("roleVipLevel",Integer.parseInt(vipid));
			map.put("propKey",playKey);
			map.put("propValue", playValue);	
			map.put("rangeability", rangeability);	
			Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SendGameInfoLog("10", "role-prop-update", map);
			Log.v(CLASS_TAG, "onSDKPlayerSendGameInfo ");
		} catch (JSONException ex) {
		}
	}

	/**
	 * Unlike the other senders, this one logs a line when a JSONException is caught, so a missing
	 * key shows up in the log; itemCount must parse as int.
	 */
	public static void onSDKItemSendGameInfo(String jsonExtraInfo) 
	{	
		// Logged before any parsing, so it appears even when the input is then rejected.
		Log.v(CLASS_TAG, "onSDKItemSendGameInfo : success");
		try {
			JSONTokener jsonParser = new JSONTokener(jsonExtraInfo);
			JSONObject result = (JSONObject) jsonParser.nextValue();

			String level = result.getString("level");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 1: " + level);
			
			String vipid = result.getString("vipid");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 2:  " + vipid);
			
			String updateType = result.getString("updateType");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 3:  " + updateType);
			
			String itemId = result.getString("itemId");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 4:  " + itemId);
			
			String itemName = result.getString("itemName");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 5:  " + itemName);
			
			String itemCount = result.getString("itemCount");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 6:  " + itemCount);
			
			String custom = result.getString("custom");
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo 7:  " + custom);
			
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("roleLevel",Integer.parseInt(level));
			map.put("roleVipLevel",Integer.parseInt(vipid));
			map.put("updateType",updateType);
			map.put("itemId", itemId);
			map.put("itemName", itemName);
			map.put("itemCount", Integer.parseInt(itemCount));
			map.put("custom", custom);
			Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SendGameInfoLog("9", "role-item-update", map);
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo : Brasaria_Entry ");
		} catch (JSONException ex) {
			Log.v(CLASS_TAG, "onSDKItemSendGameInfo : err");
		}
	}
	
	
	/**
	 * Called from native. It posts SDK setup to the UI thread, so Brasaria_Init runs there
	 * whatever thread the call came from. Init success or failure goes to native through
	 * SDKInitCallback with ret 0 or -1; login, logout and account-switch results arrive later
	 * through the same listener.
	 */
	public static void onSDKInit() {
		Log.v(CLASS_TAG, "onSDKInit called from c++");
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				Brasaria_Entry.getInstance((Activity)mContext).SetLogs(false);
				
				//初始化SDK并注册回调
				Brasaria_Entry.getInstance((Activity)mContext).Brasaria_Init("1","0.1.0","",new Brasaria_CallBackListener() {
					// 退出接口回调
					@Override
					public void Brasaria_ExitGame(){
						// An exit request from the SDK ends the activity through onSDKExit.
						onSDKExit();
					}
					// 初始化成功接口回调
					@Override
					public void Brasaria_InitSuccess() {
						//返回游戏特性  
						String enable = Brasaria_Entry.getInstance((Activity)mContext).Brasaria_GetEnableInterface();
						Log.i("info","enable == "+enable);
						// These feature flags are only logged. If a key is missing, the exception
						// skips the remaining checks, but the init callback below still runs
						// because it sits outside the try.
						try {
							JSONObject json = new JSONObject(enable);
							//是否支持用户中心
							if("Enabled".equals(json.getString("UserCenter"))){
								Log.i("info","cangocenter = true");
							}
							//是否支持切换账号
							if("Enabled".equals(json.getString("SwitchAccount"))){
								Log.i("info","canswitchaccount = true");
							}
						
							//是否支持注销
							if("Enabled".equals(json.getString("Logout"))){
								Log.i("info","canlogout = true");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("info","login   qjtest、111");
						
						// ret 0 with empty info and data tells native that init succeeded.
						nativeCode.SDKInitCallback(0, "", "");
					}
					// 初始化失败接口回调
					@Override
					public void Brasaria_InitFail(int what) {
						Log.i("info","Brasaria_InitFail"+what);
						// The SDK's failure code is only logged; native always gets the fixed info
						// "-1".
						nativeCode.SDKInitCallback(-1, "-1", "");
					}
					// 登陆成功或注册成功接口回调
					@Override
					public void Brasaria_LoginSuccess(String tokenId, String data) {
						Log.i("info","MainActivity, user data == "+data);  
                        // Native is not told of the login here: tokenId and the uid go to
                        // verifyToken, and native gets a user id only from the server's reply. If
                        // data lacks id or userName, a stack trace is printed and native gets no
                        // login callback.
                        try {
                            JSONObject json = new JSONObject(data);  
                            final String Brasaria_UID = json.getString("id");//获取用户uid  
                            String Brasaria_UNAME = json.getString("userName");//获取用户帐户名  
                            Log.i("info","Brasaria_LoginSuccess, id == "+Brasaria_UID+", username =="+Brasaria_UNAME);
                            
                           //这里进行校验处理
                            verifyToken("mySDK", tokenId, Brasaria_UID);
                        } catch (JSONException e) {  
                            e.printStackTrace();  
                        }
					}
					
					// 注销成功接口回调
					@Override
					public void Brasaria_LogoutSuccess() {
						// Logout runs onSDKDestroy, which only logs, and then opens the login
						// screen again with onSDKLogin.
						Log.i("info","Brasaria_LogoutSuccess");
						//调用通知应用SDK销毁的方法
						onSDKDestroy();  
						//显示游戏登陆界面
						onSDKLogin();
					}
					
					// 切换账号接口回调
					@Override
					public void Brasaria_SwitchingAccount(boolean success,String tokenId, String data) {
						// A failed switch does nothing here; a successful one runs the same
						// destroy-then-login steps as logout.
						if(success)
						{
							//调用通知应用SDK销毁的方法
							onSDKDestroy();  
						
							//显示游戏登陆界面
							onSDKLogin();								
						}
					}
					// 登陆失败或注册失败接口回调
					@Override
					public void Brasaria_LoginFail(int what) {
						Log.i("info", "Brasaria_LoginFail"+what);
						// Native gets ret -1 with a fixed message; the SDK's code what is only
						// logged.
						nativeCode.SDKLoginCallback(-1, "登陆失败", "", "");
					}
					// 注销失败接口回调
					@Override
					public void Brasaria_LogoutFail(int what) {
						// Logout failure is only logged, and native gets no callback.
						Log.i("info","Brasaria_LogoutFail"+what);
					}
				});
			}
		});

	}

	/**
	 * Called from native and from the logout and switch handlers. Unlike onSDKInit and onSDKPay it
	 * is not posted to the UI thread, so Brasaria_Login runs on the caller's thread.
	 */
	public static void onSDKLogin() {
		Log.v(CLASS_TAG, "onSDKLogin called from c++======");
		
		//显示有界面登陆
		Brasaria_Entry.getInstance((Activity)mContext).Brasaria_Login();
	}

	/**
	 * Expects a JSON object with Product_Id, Product_Price, Product_Count, Role_Id, Role_Name,
	 * Role_Grade, Server_Id and EXT. Each getString throws on a missing key, and that
	 * JSONException is only logged, so Brasaria_Pay is never called and native gets no pay
	 * callback.
	 */
	public static void onSDKPay(final String jsonProductInfo) {
		Log.v(CLASS_TAG, "onSDKPay called from c++ & info = "+jsonProductInfo);

		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONTokener jsonParser = new JSONTokener(jsonProductInfo);
					JSONObject result = (JSONObject) jsonParser.nextValue();

					Log.v(CLASS_TAG, "onSDKPay succeed");

					String ProductId = result.getString("Product_Id");
					// A fixed literal, used for two of Brasaria_Pay's arguments instead of any
					// input value.
					String Productname = "金币";
					String Productprice = result.getString("Product_Price");					
					String Productcount = result.getString("Product_Count");
					String Roleid = result.getString("Role_Id");
					String Rolename = result.getString("Role_Name");
					String Roleparade = result.getString("Role_Grade");
					String serverid = result.getString("Server_Id");
					String ext = result.getString("EXT");
					
					//需要将价格转换
					String price = String.valueOf(Integer.parseInt(Productprice));

					// Product_Price must be a decimal int string. price is that value parsed and
					// printed again, so "060" becomes "60", and virtualCoin is twice it, so "60"
					// gives "120". A non-numeric price throws NumberFormatException, which the
					// JSON catch does not cover.
					String virtualCoin = String.valueOf(Integer.parseInt(Productprice)*2);
					Log.v(CLASS_TAG, "onSDKPay succeed price="+price);
					String url = "http://paytw.mbgame.example:3000/zhangqutw/paynotify";
					// Order success and payment success both send ret 0 to native, and payment
					// failure sends -1; ssid, pbid and the SDK codes are only logged.
					Brasaria_Entry.getInstance((Activity)mContext).Brasaria_Pay(ProductId,price,"8",Productname,virtualCoin,Productname,url,ext,new Brasaria_PaymentCallBack() {
						
						@Override
						public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
							Log.i("info","Brasaria_PaymentSuccess ssid == "+ssid+" , pbid = "+pbid+", code =="+code);  
                            nativeCode.SDKPayCallBack(0, "", "");
						}
						
						@Override
						public void Brasaria_PaymentFail(int what, String ssid, String pbid) {
							Log.i("info","Brasaria_PaymentFail "+"code = "+what+"ssid== "+ssid+" , pbid = "+pbid+", code =="+what);
							nativeCode.SDKPayCallBack(-1, "", "");
						}
						
						@Override
						public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
							Log.i("info","Brasaria_OrderSuccess == 下单成功了=="+code);
							// Matches the payment-success report exactly, so these arguments alone
							// don't tell native whether an order or a payment succeeded.
							nativeCode.SDKPayCallBack(0, "", "");
						}
					});
					
				} catch (JSONException ex) {
					Log.v(CLASS_TAG, " json error=" + ex.getMessage());
				}
			}
		});
	}

	public static void onSDKResume() {
	}

	public static void onSDKPause() {
	}

	/**
	 * Reached from the SDK's exit callback; it ends the activity held in mContext.
	 */
	public static void onSDKExit() {
		((Activity)mContext).finish();
	}

	public static void onSDKDestroy() {
		Log.v(CLASS_TAG, "onSDKDestroy");
	}

	/**
	 * pid, name and level are required. If serverName is absent, only a log line is written and
	 * nothing reaches the SDK; if it is present, zid, vipId and from are required too.
	 */
	public static void onSDKSubmitExtraInfo(String jsonExtraInfo) 
	{
		Log.v(CLASS_TAG, "onSDKSubmitExtraInfo");
		try {
			JSONTokener jsonParser = new JSONTokener(jsonExtraInfo);
			JSONObject result = (JSONObject) jsonParser.nextValue();
			Log.v("jsonExtraInfo=======", jsonExtraInfo);
				
			String pid = result.getString("pid");

			String name = result.getString("name");

			String level = result.getString("level");
			Log.v(CLASS_TAG, "onSDKSubmitExtraInfo :level");

			Log.v("result======================", result.toString());
			if (!result.has("serverName"))
			{
				Log.v(CLASS_TAG, "onSDKSubmitExtraInfo :name");
			}
			else 
			{
			String severname = result.getString("serverName");
			Log.v(CLASS_TAG, "onSDKSubmitExtraInfo :severname"+severname);
				
			String zid = result.getString("zid");
			// Zero-pads zid to three digits after a leading 1: "7" gives "1007" and "12" gives
			// "1012", while "1234" gives "11234" because %03d never truncates. zid must parse as
			// int.
			String yzid = String.format("1%03d", Integer.parseInt(zid));
			Log.v(CLASS_TAG, "onSDKSubmitExtraInfo :yzid"+yzid);

			String vipid = result.getString("vipId");
			Log.v(CLASS_TAG, "onSDKSubmitExtraInfo :vipId"+vipid);
			
			String from = result.getString("from");
			Log.v(CLASS_TAG, "onSDKSubmitExtraInfo from:"+from);
			
			// When from is "create", SetGameInfo is sent with type 1 and then type 2; any other
			// value sends only type 2.
			if(from.equals("create")) {
				Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SetGameInfo(1,severname,yzid,name,pid,level,vipid);
				Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SetGameInfo(2,severname,yzid,name,pid,level,vipid);
			}			
			else {
				Brasaria_Entry.getInstance((Activity)mContext).Brasaria_SetGameInfo(2,severname,yzid,name,pid,level,vipid); 
				}
			}
		} catch (JSONException ex) {
		}
	}

	public static void onSDKUserCenter() {
		Brasaria_Entry.getInstance((Activity)mContext).Brasaria_GoCenter();
	}

	public static void onSDKPlayersForum() {
	}
	
	
	public static void onSDKFeedback() {
	}
	
	public static int onShowGameRegister() {
		return 0;
	}

	public static int needShowUserCenter() {
		//游戏的用户中心界面是否需要显示
		return 1;
	}
	public static int hasRealNameRegister() {
		//表示是否需要绑定用户真实身份信息
		return 0;
	}

	public static void onRealNameRegister(String uid) {
	}

	public static void onAntiAddiction(String token, String uid) {
	}

	/**
	 * Checks the SDK token with the verification server on a new thread, away from the caller's
	 * thread. A response equal to "", a server error code, a JSON error and a success each end in
	 * one SDKLoginCallback.
	 */
	static void verifyToken(final String platform, final String token, final String userId) {
		String url = mVerifyUrl;
		// Builds base/uplay_sdk/tokenverify?platform=…&token=…&userId=…, with each value escaped
		// by Uri.encode, so a & or = inside a token cannot split the parameters.
		url += "/uplay_sdk/tokenverify?";
		url += "platform=" + Uri.encode(platform) + "&";
		url += "token=" + Uri.encode(token) + "&";
		url += "userId=" + Uri.encode(userId);
		final String verifyUrl = url;

		Log.v(CLASS_TAG,"verifyToken platform="+platform+" userId="+userId);

		Thread verifyThread = new Thread(new Runnable() {
			public void run() {
			String data = androidHelper.getURLResponse(verifyUrl);
			// A response that is the "" string is treated as a failed request: native gets ret -1
			// and info "404".
			if (data == "")
			{
				Log.v(CLASS_TAG, "verifyToken net error");
				nativeCode.SDKLoginCallback(-1,"404","网络连接错误","");
			}
			else
			{
				Log.v(CLASS_TAG, "verifyToken net ok="+data);

				try {
					JSONTokener jsonParser = new JSONTokener(data);
					JSONObject result = (JSONObject) jsonParser.nextValue();

					// rt 0 is the success path; any other rt is sent to native as its decimal
					// string along with the server's err text.
					int errCode = result.getInt("rt");
					if (errCode == 0)
					{
						Log.v(CLASS_TAG, "verifyToken succeed");
						//从返回的json中解析出userId
						JSONObject dataMap = result.getJSONObject("dataMap");
						// Native gets the uid from the server's dataMap, not the id the SDK
						// reported at login.
						String userId = dataMap.getString("uid");
						
						nativeCode.SDKLoginCallback(0, "", "", userId);
					}
					else
					{
						String errMsg = result.getString("err");
						Log.v(CLASS_TAG, "verifyToken failed="+errMsg);
						nativeCode.SDKLoginCallback(-1, String.valueOf(errCode), errMsg, "");
					}
				} catch (JSONException ex) {
					Log.v(CLASS_TAG, "verifyToken json error="+ex.getMessage());
					// A malformed reply, or one missing rt, dataMap, uid or err, ends here with
					// ret -1 and the parser's message.
					nativeCode.SDKLoginCallback(-1, "-1", ex.getMessage(), "");
				}
			}
			}
		});
		verifyThread.start();
	}
}
