/*
 * Stand-in for the Facebook SDK's com.facebook.Request, for the /me request only. Nothing goes to
 * the network: executeAsync posts the callback to the main looper with a local user whose id and
 * name come from the system properties facebook.user.id and facebook.user.name (or null when the
 * session is not opened).
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public Session getSession() {
		return session;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GraphUser user = null;
				if (session != null && session.isOpened()) {
					user = new LocalUser(System.getProperty("facebook.user.id", "100000000000001"),
							System.getProperty("facebook.user.name", "FB Player"));
				}
				if (callback != null) {
					callback.onCompleted(user, new Response(Request.this));
				}
			}
		});
	}

	private static class LocalUser implements GraphUser {
		private final String id;
		private final String name;

		LocalUser(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return "GraphUser{id=" + id + ", name=" + name + "}";
		}
	}
}
