/*
 * Drives the account dialogs under Robolectric against the user server and checks what reaches the
 * game. Helpers open the login chooser through mySDK.onSDKLogin and step from it to the login,
 * register or bind dialogs, typing into fields and pressing buttons by resource name. Each
 * successful case ends in awaitLoggedIn, which waits for the native onSDKLoginCallback and checks
 * that it carries the SDK's user id. Failing cases assert that no such call was recorded in
 * ShadowNativeCode.calls.
 */
package com.cymero.tankgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Authority_Account_PullList;
import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.account.TW.Brasaria_Account_TW_AccountDialog;
import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;
import brasaria.android.account.TW.Brasaria_Account_TW_RegistDialog;
import brasaria.android.account.TW.Ourplam_Account_TW_LoginDialog;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/** The account screens and the user server, and their rules. */
public class AccountTest extends SdkTestBase {
	/**
	 * A counter appended after a time-derived part, so that two names made in the same test still
	 * differ. For example, nanoTime ending in 12345678 with mNext 0 gives u123456780.
	 */
	private static int mNext = 0;

	private static String newName() {
		return "u" + (System.nanoTime() % 100000000) + (mNext++);
	}

	/** An account that the user server knows. */
	private void register(String name, String pwd) {
		// The callbacks are empty because only the account's existence on the server matters;
		// settle lets the request finish before the name is used.
		new Brasaria_LoginAuthority_Net(activity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			}

			public void LoginFail(int flag, int code, String msg) {
			}
		}).Regist("", name, pwd, name + "@mail.example");
		settle();
	}

	/**
	 * Writes a saved account straight into local storage without the dialogs. Flag 1 is what makes
	 * onSDKLogin log it in by itself in rememberedUserLogsInUnlessSwitched, and flag 0 is what an
	 * unchecked remember box stores.
	 */
	private void saveUser(String name, String pwd, int loginFlag) {
		Brasaria_UserInfo user = new Brasaria_UserInfo();
		user.setUserName(name);
		user.setUserPwd(pwd);
		user.setUserLoginFlag(loginFlag);
		Brasaria_UserInfo.save(activity, user);
	}

	/**
	 * Sends only a back key-up to the dialog, then idles so that what the dismissal posts has run.
	 */
	private static void back(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Each call starts a new SDK login request. chooserShowsAndBackHidesIt relies on this to bring
	 * the chooser back after back hid it.
	 */
	private Brasaria_Account_TW_AccountDialog chooser() {
		mySDK.onSDKLogin();
		idle();
		return showing(Brasaria_Account_TW_AccountDialog.class);
	}

	private Ourplam_Account_TW_LoginDialog loginDialog() {
		click(chooser(), "brasaria_taiwan_login");
		return showing(Ourplam_Account_TW_LoginDialog.class);
	}

	/**
	 * Quick login first logs a guest in over the network, hence settle. It then offers the bind
	 * dialog, which turns that guest into an account.
	 */
	private Brasaria_Account_TW_BingDialog quickLogin() {
		click(chooser(), "brasaria_taiwan_quicklogin");
		settle();
		return showing(Brasaria_Account_TW_BingDialog.class);
	}

	/**
	 * The register and bind dialogs share these field and button ids, so one helper fills either
	 * form.
	 */
	private void fill(Dialog dialog, String account, String pwd, String confirm, String email) {
		type(dialog, "brasaria_regist_editText", account);
		type(dialog, "brasaria_regist_pwd_editText", pwd);
		type(dialog, "brasaria_regist_pwd_confirm_editText", confirm);
		type(dialog, "brasaria_regist_emali_editText", email);
		click(dialog, "brasaria_regist_btn");
	}

	private void login(Dialog dialog, String account, String pwd) {
		type(dialog, "brasaria_login_editText", account);
		type(dialog, "brasaria_login_pwd_editText", pwd);
		click(dialog, "brasaria_login_btn");
	}

	/** Awaits the game's login callback for the SDK's user. */
	private static void awaitLoggedIn() {
		// await returns the whole recorded call, so this checks two empty fields followed by the
		// user id the SDK now holds.
		String got = await("onSDKLoginCallback(0,");
		assertEquals("onSDKLoginCallback(0,,," + Brasaria_Entry_Model.getInstance().userInfo.getUserID() + ")", got);
	}

	@Test
	public void chooserShowsAndBackHidesIt() {
		// Back must hide the chooser, and a fresh login request must show it again.
		back(chooser());
		assertNull(showing(Brasaria_Account_TW_AccountDialog.class));
		assertNotNull(chooser());
	}

	@Test
	public void accountLogin() {
		String name = newName();
		register(name, "abc123");
		login(loginDialog(), name, "abc123");
		awaitLoggedIn();
		assertEquals(name, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
	}

	@Test
	public void savedAccountsFillTheLoginDialog() {
		String older = newName();
		register(older, "abc123");
		// Saved in this order so that newest is the latest entry, which the dialog fills in first,
		// and older is the second row of the pull list.
		saveUser(older, "abc123", 0);
		saveUser("newest", "pwd999", 0);

		Ourplam_Account_TW_LoginDialog dialog = loginDialog();
		assertEquals("newest", ((TextView) view(dialog, "brasaria_login_editText")).getText().toString());
		// Tapping the remember row unchecks the box, which is checked through the drawable
		// resource the image was created from.
		click(dialog, "brasaria_login_remember_layout");
		ImageView box = view(dialog, "brasaria_login_remember_box");
		assertEquals(activity.getResources().getIdentifier("brasaria_checkbox_off", "drawable", activity.getPackageName()),
				shadowOf(box.getDrawable()).getCreatedFromResId());
		click(dialog, "brasaria_login_input_pull");
		ListView list = (ListView) ((ViewGroup) showing(Brasaria_Authority_Account_PullList.class)
				.findViewById(android.R.id.content)).getChildAt(0);
		// Row 1 is older, the second most recent save; picking it fills in both the name and the
		// stored password.
		shadowOf(list).performItemClick(1);
		assertEquals(older, ((TextView) view(dialog, "brasaria_login_editText")).getText().toString());
		assertEquals("abc123", ((TextView) view(dialog, "brasaria_login_pwd_editText")).getText().toString());

		// Because remember was unchecked, the account is stored with flag 0, so the next
		// onSDKLogin shows the chooser instead of logging in by itself.
		click(dialog, "brasaria_login_btn");
		await("onSDKLoginCallback(0,");
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, false, true).get(0).getUserLoginFlag());
		assertNotNull(chooser());
	}

	@Test
	public void findPasswordShowsTheUserServersPage() {
		Ourplam_Account_TW_LoginDialog dialog = loginDialog();
		// A name with Chinese characters is refused locally with a toast before any page opens.
		type(dialog, "brasaria_login_editText", "中文");
		click(dialog, "brasaria_login_findpwd_layout");
		assertEquals(string("brasaria_tip_account_notchinese_error"), ShadowToast.getTextOfLatestToast());
		type(dialog, "brasaria_login_editText", "abc");
		click(dialog, "brasaria_login_findpwd_layout");
		WebView web = (WebView) ((ViewGroup) showing(Brasaria_Authority_Webview.class)
				.findViewById(android.R.id.content)).getChildAt(0);
		// The page is the user server's forget-password address with the name inside jsonStr. The
		// name is Base64-encoded and the JSON is then URL-encoded, so abc becomes
		// {"uname":"YWJj"}.
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/forgetPwd.do?jsonStr=%7B%22uname%22%3A%22YWJj%22%7D",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void registerLogsIn() {
		// The quick button on the login dialog opens the register dialog. Back returns to the
		// login dialog, and the test presses the button again to register.
		click(loginDialog(), "brasaria_login_quick_btn");
		back(showing(Brasaria_Account_TW_RegistDialog.class));
		click(showing(Ourplam_Account_TW_LoginDialog.class), "brasaria_login_quick_btn");
		String name = newName();
		fill(showing(Brasaria_Account_TW_RegistDialog.class), name, "abc123", "abc123", "a@b.example");
		awaitLoggedIn();
		// The registered account becomes the first entry of the list read with false as the second
		// argument.
		assertEquals(name, Brasaria_UserInfo.getUserInfoList(activity, false, true).get(0).getUserName());
	}

	@Test
	public void quickLoginLogsInTheGuest() {
		click(quickLogin(), "brasaria_regist_skip_btn");
		awaitLoggedIn();
		// The guest is kept only in the list read with true as the second argument; the list read
		// with false stays empty.
		assertTrue(Brasaria_UserInfo.getUserInfoList(activity, false, true).isEmpty());
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
				Brasaria_UserInfo.getUserInfoList(activity, true, true).get(0).getUserID());
	}

	@Test
	public void bindTurnsTheGuestIntoAnAccount() {
		String name = newName();
		fill(quickLogin(), name, "abc123", "abc123", "a@b.example");
		settle();
		// Binding does not report a login at once. The callback arrives only after idleFor(3000),
		// and the bound account is then saved with flag 1.
		assertFalse(ShadowNativeCode.calls.toString().contains("onSDKLoginCallback"));
		idleFor(3000);
		awaitLoggedIn();
		Brasaria_UserInfo saved = Brasaria_UserInfo.getUserInfoList(activity, false, true).get(0);
		assertEquals(name + " 1", saved.getUserName() + " " + saved.getUserLoginFlag());
	}

	@Test
	public void rememberedUserLogsInUnlessSwitched() {
		String name = newName();
		register(name, "abc123");
		saveUser(name, "abc123", 1);

		mySDK.onSDKLogin();
		idle();
		Dialog loading = showing(Dialog.class);
		assertEquals(name, ((TextView) view(loading, "brasaria_username")).getText().toString());
		// Pressing switch user on the auto-login screen cancels that login: after the delay the
		// chooser shows and the game gets no login.
		click(loading, "brasaria_swittch_user");
		idleFor(3000);
		settle();
		assertNotNull(showing(Brasaria_Account_TW_AccountDialog.class));
		assertFalse(ShadowNativeCode.calls.toString().contains("onSDKLoginCallback"));

		// The switch leaves a login running with the chooser open, so the flag is cleared by hand
		// before a new login is requested.
		Brasaria_Statics.IsExecute = false;
		mySDK.onSDKLogin();
		idleFor(2000);
		awaitLoggedIn();
		assertEquals(name, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
	}

	@Test
	public void loginRules() {
		String name = newName();
		register(name, "abc123");
		Ourplam_Account_TW_LoginDialog dialog = loginDialog();
		// An empty password is caught locally. A wrong password reaches the server, its code 1002
		// shows as the brasaria_ucenter_error_1002 string, and the dialog stays open.
		login(dialog, name, "");
		assertEquals(string("brasaria_dialog_login_up_error"), ShadowToast.getTextOfLatestToast());
		login(dialog, name, "wrong1");
		settle();
		assertEquals(string("brasaria_ucenter_error_1002"), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void registerAndBindRules() {
		String taken = newName();
		register(taken, "abc123");
		// Each row holds the account, password, confirmation and email, then the suffix of the
		// brasaria_regist_tip_ string that the latest toast must show. The row's suffix also
		// serves as the assertion message.
		String[][] rules = {{"", "abc123", "abc123", "a@b.c", "null_username"},
				{"abc", "abc123", "abc123", "a@b.c", "username_error"},
				{"abc def", "abc123", "abc123", "a@b.c", "username_spaces"},
				{"abcdef", "", "", "a@b.c", "null_pwd"},
				{"abcdef", "abc", "abc", "a@b.c", "pwd_error"},
				{"abcdef", "123456", "123456", "a@b.c", "pwd_allnum"},
				{"abcdef", "abcdef", "abcdef", "a@b.c", "pwd_allenglish"},
				{"abc-def", "abc123", "abc123", "a@b.c", "username_formaterror"},
				{"abcdef", "abc 12", "abc 12", "a@b.c", "pwd_spaces"},
				{"abcdef", "abc-12", "abc-12", "a@b.c", "pwd_formaterror"},
				{"abcdef", "abc123", "", "a@b.c", "confirmpwd_error_null"},
				{"abcdef", "abc123", "abc124", "a@b.c", "confirmpwd_error"},
				{"abcdef", "abc123", "abc123", "", "username_null_email"},
				{"abcdef", "abc123", "abc123", "abc", "username_emailerror"}};
		click(loginDialog(), "brasaria_login_quick_btn");
		// The same rows run first on the register dialog, then on the bind dialog. The bind dialog
		// is reached by backing out to the chooser and taking quick login.
		for (int i = 0; i < 2; i++) {
			Dialog dialog = i == 0 ? showing(Brasaria_Account_TW_RegistDialog.class) : showing(Brasaria_Account_TW_BingDialog.class);
			for (String[] rule : rules) {
				fill(dialog, rule[0], rule[1], rule[2], rule[3]);
				assertEquals(rule[4], string("brasaria_regist_tip_" + rule[4]), ShadowToast.getTextOfLatestToast());
			}
			// A name the server already knows gets code 1003 from both forms.
			fill(dialog, taken, "abc123", "abc123", "a@b.c");
			settle();
			assertEquals(string("brasaria_ucenter_error_1003"), ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				back(dialog);
				back(showing(Ourplam_Account_TW_LoginDialog.class));
				click(showing(Brasaria_Account_TW_AccountDialog.class), "brasaria_taiwan_quicklogin");
				settle();
			}
		}
		// None of these attempts, including the quick login that opened the bind dialog, may
		// report a login to the game.
		assertFalse(ShadowNativeCode.calls.toString().contains("onSDKLoginCallback"));
	}

	@Test
	public void tokenRefusedByTheGameServerFailsTheLogin() {
		// Calls LoginSuccess directly with a token the game server never issued. The game must
		// then get -1, code 1004 and the server's message.
		Brasaria_Statics.LoginSuccess("forged", "{\"id\":\"100001\",\"userName\":\"x\"}");
		await("onSDKLoginCallback(-1,1004,token invalid,)");
	}
}
