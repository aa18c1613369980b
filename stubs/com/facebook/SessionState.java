/*
 * Stand-in for the Facebook SDK's com.facebook.SessionState. Only the states the stand-in Session
 * moves through (and the project's callers look for) are listed.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
