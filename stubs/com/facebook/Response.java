/*
 * Stand-in for the Facebook SDK's com.facebook.Response. It carries only the request it answers;
 * there is no server reply behind it.
 */
package com.facebook;

public class Response {

	private final Request request;

	Response(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
