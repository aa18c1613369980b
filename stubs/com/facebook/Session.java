/*
 * Stand-in for the Facebook SDK's com.facebook.Session. There is no login UI, token or network:
 * openActiveSession opens a new active session at once for one local user, and every state change
 * is told synchronously to the session's callbacks and, for the active session, to the callbacks
 * of resumed UiLifecycleHelpers.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static final List<StatusCallback> resumedCallbacks = new ArrayList<StatusCallback>();
	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (callback != null) {
			session.callbacks.add(callback);
		}
		session.setState(SessionState.OPENED);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback c : new ArrayList<StatusCallback>(callbacks)) {
			c.call(this, newState, null);
		}
		if (this == activeSession) {
			for (StatusCallback c : new ArrayList<StatusCallback>(resumedCallbacks)) {
				c.call(this, newState, null);
			}
		}
	}
}
