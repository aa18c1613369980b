/*
 * Shows the first login screen with three image buttons: quick tourist login, account login and
 * Facebook login. onCreate inflates the layout and routes every button to onClick. Quick login
 * runs in place. The other two buttons close this dialog, then open the account login dialog or
 * call the channel entry. Key handling keeps back, menu and search presses away from the default
 * dialog handling.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_AccountDialog extends Dialog implements
		View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_TW_AccountDialog  ==>";
	private ImageView mQuickButton;
	private ImageView mFacebookButton;
	private ImageView mLoginButton;

	/**
	 * Resources are looked up against the shared activity, not the constructor argument, so
	 * Brasaria_Entry_Model.mActivity must be set before this dialog is created.
	 */
	private Context mContext = Brasaria_Entry_Model.mActivity;

	public Brasaria_Account_TW_AccountDialog(Context context) {
		super(
				context,
				Brasaria_GetResId
						.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_login", "layout"));
		// With outside touches ignored, the buttons and the back-key handling below are the only
		// ways out.
		setCanceledOnTouchOutside(false);

		mQuickButton = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_taiwan_quicklogin", "id"));
		mLoginButton = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_taiwan_login", "id"));
		mFacebookButton = (ImageView) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_taiwan_facebooklogin", "id"));

		mQuickButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mFacebookButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Quick login leaves this dialog showing; the other two choices dismiss it first so two
		// login dialogs are never stacked by this code.
		if (v == mQuickButton) {
			// 快速登入
			Brasaria_Account_TW_Account.Login_TouristQuick();
		} else if (v == mLoginButton) {
			// 登入
			this.dismiss();
			Ourplam_Account_TW_LoginDialog mLoginDialog = new Ourplam_Account_TW_LoginDialog(mContext);
			mLoginDialog.show();
		} else if (v == mFacebookButton) {
			// facebook登入
			this.dismiss();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Login");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back release hands hiding to Brasaria_Account_TW_Account.hideDialog and then still
		// falls through to the default dispatch; menu and search releases are consumed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 隐藏
				Brasaria_Account_TW_Account.hideDialog();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				// 菜单
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Presses and repeats of these keys are swallowed, so the default handling never sees
			// their key-down events.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
