/*
 * Exercises the Facebook channel through the login chooser, the share dialog and session close,
 * checking the native calls and log lines each one produces. The Facebook user id can be changed
 * per test through a system property.
 */
package com.cymero.tankgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;

import org.junit.Test;

import brasaria.android.account.TW.Brasaria_Account_TW_AccountDialog;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/** Facebook login, share and logout. */
public class FacebookTest extends SdkTestBase {

	private void facebookLogin() {
		mySDK.onSDKLogin();
		idle();
		click(showing(Brasaria_Account_TW_AccountDialog.class), "brasaria_taiwan_facebooklogin");
	}

	@Test
	public void facebookLoginReachesTheGame() {
		facebookLogin();
		String got = await("onSDKLoginCallback(0,");
		assertEquals("onSDKLoginCallback(0,,," + Brasaria_Entry_Model.getInstance().userInfo.getUserID() + ")", got);
		// The SDK's user name is fb followed by the Facebook user id, and the loading dialog must
		// be gone once the game has been told.
		assertEquals("fb100000000000001", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		assertNull(showing(ProgressDialog.class));
	}

	@Test
	public void refusedFacebookUserFailsAndClosesTheSession() {
		// A non-numeric user id makes the login fail and closes the session; the property is
		// cleared in finally so that later tests get the default id.
		System.setProperty("facebook.user.id", "not-a-number");
		try {
			facebookLogin();
			await("onSDKLoginCallback(-1,");
			assertTrue(Session.getActiveSession().isClosed());
		} finally {
			System.clearProperty("facebook.user.id");
		}
	}

	@Test
	public void shareResultGivenToTheActivityReachesTheDialogCallback() {
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("share", "TankGirl", "http://game.example");
		// The result goes in through AppActivity.onActivityResult, so this also checks that
		// activity's forwarding to Brasaria_Entry.
		activity.onActivityResult(FacebookDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent());
		assertTrue(logged("onActivityResultBrasariaPay  onComplete"));
	}

	@Test
	public void loginAfterResumeReachesTheGameOnceAndSessionCloseShowsTheLoginChooserAgain() {
		// Pausing and resuming first checks that the resume hooks do not make one login reach the
		// game twice. Closing the session afterwards must log out and show the chooser again.
		controller.pause().resume();
		try {
			facebookLogin();
			await("onSDKLoginCallback(0,");
			settle();
			assertEquals(1, ShadowNativeCode.calls.stream().filter(c -> c.startsWith("onSDKLoginCallback(")).count());
			assertNull(showing(Brasaria_Account_TW_AccountDialog.class));
			Session.getActiveSession().closeAndClearTokenInformation();
			idle();
			assertTrue(logged("Brasaria_LogoutSuccess"));
			assertNotNull(showing(Brasaria_Account_TW_AccountDialog.class));
		} finally {
			controller.pause();
		}
	}
}
