/*
 * Sends SDK results from Java back to native game code. Each wrapper captures its arguments and
 * uses runOnGLThread to queue the matching native method on the Cocos2d-x GL thread, so native
 * handlers run there and not on the UI or network thread that produced the result. init must be
 * called first with the Cocos2dxActivity.
 */
package com.cymero.tankgirl;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class nativeCode {
	/**
	 * Set by init, which mySDK.init calls; every wrapper casts it to Cocos2dxActivity.
	 */
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}

	public static native void onSDKInitCallback(int ret, String info, String data);
	public static native void onSDKLoginCallback(int ret, String info, String data, String userId);
	public static native void onSDKPayCallBack(int result, String info, String data);
	
	static public void SDKInitCallback(final int ret, final String info, final String data) {
		Log.i("info","SDKInitCallback   qjtest、33333"); 
		((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
			public void run() {
				onSDKInitCallback(ret, info, data);
			}
		});
	}
	
	static public void SDKLoginCallback(final int ret, final String info, final String data, final String userId) {
		((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
			public void run() {
				onSDKLoginCallback(ret, info, data, userId);
			}
		});
	}
	static public void SDKPayCallBack(final int ret, final String info, final String data) {
		((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
			public void run() {
				onSDKPayCallBack(ret, info, data);
			}
		});
	}
}
