package brasaria.android.channels.FB_Play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * Wraps Facebook Session login for one Activity. The callback is optional; while it is unset,
 * login results are dropped.
 */
public class FacebookLogin {

	private Activity activity;

	private LoginCallBack loginCallBack;

	public FacebookLogin(Activity activity) {

		this.activity = activity;
	}

	public interface LoginCallBack
	{
		
		public void onPreLogin();
		
		public void onLoginSuccess(GraphUser user);
		
		public void onError();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(activity, requestCode, resultCode, data);
	}

	public void login() {
		login(activity);
	}

	private void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		// This is false only when the activity passed to the constructor was null, and then
		// nothing is forwarded.
		if (context instanceof Activity) {
			Session.getActiveSession().onActivityResult((Activity) context,
					requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the active session and fetches the user's info once it is opened.
	 */
	private void login(Context context) {
		// Only the opened state is handled here. A failed or closed session never reaches onError,
		// so the caller gets no result.
		Session.openActiveSession((Activity) context, true,
				new Session.StatusCallback() {
					// callback when session changes state
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						if (session.isOpened()) {
							// 获取用户信息
							getUserInfo(session);
						}
					}
				});

		// This runs once openActiveSession has been called, not when the session opens.
		if (this.loginCallBack != null) {
			this.loginCallBack.onPreLogin();
		}
	}

	/**
	 * Make a request to /me to fetch info about the current user. The request
	 * uses an async thread internally to make its web requests, so the
	 * available/current session must be passed--if a callback were used to
	 * handle session state changes, it's possible that that a new session could
	 * be created before a request accesses the getActiveSession() method.
	 * 
	 * @param session
	 *            - a valid session object
	 */
	private void getUserInfo(Session session) {

		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						try {
							if (loginCallBack != null) {
								// A null user, such as a failed /me request, is reported as
								// onError.
								if (user != null) {
									loginCallBack.onLoginSuccess(user);
								} else {
									loginCallBack.onError();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						     loginCallBack.onError();
						}
					}
				});
		request.executeAsync();
	}

	public void logout() {
		Session s = Session.getActiveSession();
		// An active session that is already closed is left as it is.
		if (s != null) {
			if (!s.isClosed()) {
				s.closeAndClearTokenInformation();
			}
		} else {
			// With no active session, one is created and made active so that any cached token is
			// still cleared.
			s = new Session(activity);
			Session.setActiveSession(s);
			s.closeAndClearTokenInformation();
		}

	}

	public void setLoginCallBack(LoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}

}
