/*
 * Robolectric shadow standing in for nativeCode's native callbacks: each call is turned into one
 * text line holding its name and arguments, which is appended to a shared list and printed, so
 * tests can poll for it.
 */
package com.cymero.tankgirl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the game's C++ side: records each call that reaches nativeCode's native callbacks. */
@Implements(nativeCode.class)
public class ShadowNativeCode {
	/**
	 * Copy-on-write, so await can iterate while a callback appends; SdkTestBase clears it before
	 * each test.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	private static void record(String call) {
		calls.add(call);
		System.out.println("native " + call);
	}

	@Implementation
	public static void onSDKInitCallback(int ret, String info, String data) {
		// A null argument prints as null, so await("onSDKInitCallback(0,,)") matches only empty
		// info and data.
		record("onSDKInitCallback(" + ret + "," + info + "," + data + ")");
	}

	@Implementation
	public static void onSDKLoginCallback(int ret, String info, String data, String userId) {
		record("onSDKLoginCallback(" + ret + "," + info + "," + data + "," + userId + ")");
	}

	@Implementation
	public static void onSDKPayCallBack(int result, String info, String data) {
		record("onSDKPayCallBack(" + result + "," + info + "," + data + ")");
	}
}
