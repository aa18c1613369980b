/*
 * Logs a player in through Facebook, checks that user with the game's login server, and passes
 * everything else to a Google charging delegate. Init wires three sources of the Facebook user:
 * the FacebookLogin callback, the optional login button, and fetchUserInfo, which runs from the
 * session status callback. Each source stores the user and calls updateUI. updateUI starts one
 * Brasaria_LoginAuth check per open session on a new thread. The check's listener either reports
 * the token or logs out and reports failure, and islogout keeps that forced logout from being
 * reported as a user logout.
 */
package brasaria.android.channels.FB_Play;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook login channel. Payment, the float frame and most lifecycle calls are passed to
 * Brasaria_Google_Charging.
 */
public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging
{
	/**
	 * Non-null only while an auth check is running; updateUI refuses to start another, and both
	 * completion callbacks set it back to null.
	 */
	private Brasaria_LoginAuth mLoginAuth = null;
	private final static String Log_Tag = "FBPlay ==>";
	/**
	 * Platform id handed to Brasaria_LoginAuth for every check from this channel.
	 */
	private final static String userPlatformId = "0231";
	private Brasaria_Google_Charging mBrasaria_Google_Charging;
	private FacebookLogin mFacebookLogin;
	/**
	 * When true, the CLOSED session state is reported as a logout success; onComplete_Fail clears
	 * it so its own forced logout is not reported that way.
	 */
	private boolean islogout = true;
	private UiLifecycleHelper uiHelper;
	private LoginButton mLoginButton;
	/**
	 * Last user fetched by any of the three paths; logout does not clear it.
	 */
	private GraphUser Facebook_user;
	/** The session whose user was last sent to the auth check. */
	private Session mAuthSession;
	
	@Override
	public void Init()
	{
		mFacebookLogin = new FacebookLogin(Brasaria_Entry_Model.mActivity);
		mFacebookLogin.setLoginCallBack(new FacebookLogin.LoginCallBack() {

			@Override
			public void onPreLogin() {

			}

			@Override
			public void onLoginSuccess(GraphUser user) {
				Logs.i("info", Log_Tag + " onUserInfoFetched   ");
		        // Three paths set Facebook_user and call updateUI: this callback, the login button
		        // and fetchUserInfo. Only the first call for an open session starts an auth check.
		        Facebook_user = user;
		        updateUI();
			}

			@Override
			public void onError() {
				Logs.i("info", Log_Tag +" onError  error ");
			}

		}); 
		// Session state changes go to mcallback; onResume, onPause, onStop and
		// onActivityResultBrasariaPay use uiHelper without a null check, so Init must run first.
		uiHelper = new UiLifecycleHelper(Brasaria_Entry_Model.mActivity, mcallback);
		int buttonid = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"facebook_login_button", "id");
		Logs.i("info", Log_Tag + " buttonid =  " + buttonid);
		// A zero id skips the lookup, leaving mLoginButton null and the button path unused.
		if (buttonid != 0) {
			mLoginButton = (LoginButton)Brasaria_Entry_Model.mActivity.findViewById(buttonid);
			mLoginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
				@Override
				public void onUserInfoFetched(GraphUser user) {
					Logs.i("info", Log_Tag + " onUserInfoFetched   ");
					Facebook_user = user;
					updateUI();
				}
			});
		}
		// Pay, the float frame and most lifecycle methods call this delegate without a null check,
		// so it is only usable after Init.
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();
    }
	
	   private void fetchUserInfo(final Session currentSession) {
	        // A null or not yet opened session sends no request.
	        if (currentSession != null && currentSession.isOpened()) {
	            Request request = Request.newMeRequest(currentSession, new Request.GraphUserCallback() {
	               @Override
	                public void onCompleted(GraphUser me, Response response) {
	                    // Replies whose request belongs to another session are dropped, so a late
	                    // reply for a replaced session cannot overwrite the user.
	                    if (response.getRequest().getSession() == currentSession) {
	                    	Logs.i("info", Log_Tag + " fetchUserInfo   ");
	                        Facebook_user = me;
	                        updateUI();
	                    }
	                }
	            });
	               request.executeAsync();
	        }
	         
	    }
	        
	    private void updateUI() {
	        Session session = Session.getActiveSession();
	        boolean enableButtons = (session != null && session.isOpened());
	        // Needs an open active session not yet checked, a fetched user and no check running;
	        // otherwise nothing happens.
	        if (enableButtons && Facebook_user != null && mLoginAuth == null && session != mAuthSession) {
	        	// Recorded before the check starts, so the other two paths calling updateUI for
	        	// the same session do nothing. A new session after logout differs and can start a
	        	// fresh check.
	        	mAuthSession = session;
	        	Logs.i("info", Log_Tag + " onUserInfoFetched  user.getid "+Facebook_user.toString());
				String _userId = Facebook_user.getId();
				String nikename = Facebook_user.getName();
			   // 回调给游戏
					Logs.i("info", "Base_ChargingDK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
					// A new map on each login replaces the previous user's entries instead of
					// merging with them.
					Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				    Brasaria_Statics.mHashMap_Login.put("NickName",nikename);
					Brasaria_Statics.mHashMap_Login.put("Uid", _userId);
					// 登陆接口验证，看是否需要注册,接口获得参数验证是否注册
					Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_logincheck_loading"), false);
					mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId, mOnCompleteListener);
					Brasaria_Entry.LoginFlag = 1;
					// start() runs on this new thread, not on the caller's.
					new Thread(check).start();
	        }
	    }
	    
	    private Session.StatusCallback mcallback = new Session.StatusCallback() { 
			public void call(Session session, SessionState state, Exception exception) {
				Logs.i("info", Log_Tag + " StatusCallbackoncall  session =  "+session+" state = "+state.name()+"  exception = "+exception);
				// States are matched by name. The two CLOSED names are tested before isOpened and
				// isClosed, so a failed login reports LogoutFail rather than falling into the
				// isClosed branch.
				if (state.name().equals("CLOSED")) {
					if (islogout) {
						Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
					}
					islogout = true;
				} else if (state.name().equals("CLOSED_LOGIN_FAILED")) {
					Brasaria_Statics.IsExecute = false;
					Brasaria_Statics.mCallBackListener.Brasaria_LogoutFail(10);
				} else if (session.isOpened()){
					// Opened states, including a refreshed token, fetch the user again; updateUI
					// still blocks a second check for the same session.
					fetchUserInfo(session);
				} else if (session.isClosed()) {
					Brasaria_Statics.IsExecute = false;
					Brasaria_Statics.mCallBackListener.Brasaria_LogoutFail(10);
				}	
			}
		};
		
		private Runnable check = new Runnable() {
			public void run() {
				mLoginAuth.start();
			}
		};

		private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String brasaria_token,String userinfo) {
				// Clearing this lets a later, different session start a check; the same session
				// stays blocked by mAuthSession.
				mLoginAuth = null;
				Brasaria_Statics.LoginSuccess(brasaria_token,userinfo);
			}

			@Override
			public void onComplete_Fail(int error, String authmsg) {	
				mLoginAuth = null;
				// The logout below closes the session, and mcallback's CLOSED branch sees false,
				// skips LogoutSuccess, then restores it to true.
				islogout = false;
				mFacebookLogin.logout();
				Brasaria_Statics.LoginFail(error);
			}
		};
	
	@Override
	public boolean Pay()
	{
		return mBrasaria_Google_Charging.Pay();
	}
    
	@Override
	public boolean Login()
	{
		// Login is not started here; Channel_Spreads with "Login" does it.
		return false;
	}

	@Override
	public void Destroyed()
	{
		mFacebookLogin.logout();
    	mBrasaria_Google_Charging.Destroyed();
	}

	@Override
	public void SwitchAccount()
	{
	}

	@Override
	public void Goto_UserCenter()
	{
		Logs.i("info", Log_Tag + " Goto_UserCenterGoto_UserCenter  ");
	}

	@Override
	public void logout()
	{
		mFacebookLogin.logout();
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data)
	{
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
	}

	@Override
	public String GetEnableInterface()
	{
		return Brasaria_Statics.GetEnableInterface(true, false,true);
	}

	@Override
	public void ShowFloatFrame()
	{
		mBrasaria_Google_Charging.ShowFloatFrame();
	}

	@Override
	public void CloseFloatFrame()
	{
		mBrasaria_Google_Charging.CloseFloatFrame();
	}


	@Override
	public void onStart()
	{
		// Only the delegate sees onStart and onRestart, since uiHelper is driven just from resume,
		// pause and stop.
		mBrasaria_Google_Charging.onStart();	
	}

	@Override
	public void onResume()
	{
		uiHelper.onResume();
		mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause()
	{
		uiHelper.onPause();
		mBrasaria_Google_Charging.onPause();
	}

	@Override
	public void onStop()
	{
		uiHelper.onStop();
		mBrasaria_Google_Charging.onStop();
	}

	@Override
	public void onRestart()
	{
		mBrasaria_Google_Charging.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean Exit()
	{
		return false;
	}

	@Override
	public String Channel_Spreads(String... data)
	{
		Logs.i("info", "Base_Charging Channel_Spreads data ="+data.toString());
		// data[0] picks the action. "share" also reads data[1] as the name and data[2] as the
		// link, so fewer elements throw ArrayIndexOutOfBoundsException. Any other action does
		// nothing and still returns an empty string.
		if(data[0].equals("Login"))
		{
			// Cleared before login; the two failure branches in mcallback clear it again.
			Brasaria_Statics.IsExecute = false;
			mFacebookLogin.login();
		}else if(data[0].equals("share"))
		{			
			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(Brasaria_Entry_Model.mActivity).setLink(data[2]).setName(data[1]);
			if (builder.canPresent()) {
				// Tracked so the dialog result, delivered through onActivityResultBrasariaPay,
				// reaches the dialog callback.
				uiHelper.trackPendingDialogCall(builder.build().present());
			}else {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "没有安装facebook应用", Toast.LENGTH_SHORT);
			}
		}
		return "";
	}
	
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data)
	{
		// Every result is offered to uiHelper first, for pending share dialogs and session
		// results, and then passed unchanged to the Google delegate, so each sees all results.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall,Exception error, Bundle data) {
				Logs.i("info", Log_Tag + " onActivityResultBrasariaPay  onError ");
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall,Bundle data) {
				Logs.i("info", Log_Tag + " onActivityResultBrasariaPay  onComplete ");
			}
		});
		mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
}
