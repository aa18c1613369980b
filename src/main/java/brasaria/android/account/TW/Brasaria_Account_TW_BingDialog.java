/*
 * Binds the current session to a named account with a password and email. The bind button reads
 * the four fields and runs an ordered series of checks, each of which shows one toast and stops on
 * failure. If all checks pass, a loading indicator is shown and the session token plus the entered
 * values go to Brasaria_LoginAuthority_Net. Its callback either stores the new account in the
 * shared user info and reports success to the caller after a delay, or shows a toast mapped from
 * the server code. Skip and back both dismiss the dialog and report a skip.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_BingDialog extends Dialog  implements View.OnClickListener{
	private static final String Log_Tag = "Brasaria_Account_TW_BingDialog  ==>";
	
	/**
	 * Result codes passed to Binding_callback.callback to tell the caller how the dialog ended.
	 */
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;
	
	
	private EditText mAccount_edit;
	private Button   mSkip_btn;
	private EditText mPwd_edit;
	private Button   mBind_btn;
	private EditText mPwdConfirm_edit;
	private EditText mEmali_edit;

	/**
	 * Filled on each bind click and read again by the success callback, which saves whatever the
	 * last click entered.
	 */
	private String	 mAccount;
	private String   mPwd;
	private String	 mConfirmPwd;
	private String   mEmali;
	
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	
	private Context  mContext = Brasaria_Entry_Model.mActivity;
	
	private Binding_callback mCallback;

	/**
	 * Delay in milliseconds between showing the success tip and closing it to notify the caller.
	 */
	private static final int Wait_time 				= 3000;
	
	public Brasaria_Account_TW_BingDialog(Context context,Binding_callback callback) {
		super(context,Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog","style"));
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_ourpalmbind", "layout"));
		setCanceledOnTouchOutside(false);
		
		// The network helper is created here because the field initializer for mBind_Net_callback
		// has already run, so the callback it receives is never null.
		mLoginAuthority_Net 	= new Brasaria_LoginAuthority_Net(mContext, mBind_Net_callback);
		mAccount_edit   	= (EditText)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();//获取焦点 
		mPwd_edit  		= (EditText)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));
		mEmali_edit  	= (EditText)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_emali_editText", "id"));
		mPwdConfirm_edit = (EditText)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_confirm_editText", "id"));
		mBind_btn     	= (Button)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_btn", "id"));
		mBind_btn.setOnClickListener(this);
		mSkip_btn    	= (Button)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_skip_btn", "id"));
		mSkip_btn.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_UP){
			// Unlike a plain dismiss, back also notifies the caller with BindMobile_skip and
			// returns at once, so the default dispatch never sees this release.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				// 隐藏
				dismiss();
				if(mCallback != null)
					mCallback.callback(BindMobile_skip);
				return true ;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU||event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				// 菜单
				return true ;
			}
		}
		
		// Down and repeat events for back, menu and search are consumed so only the release logic
		// above acts on them.
		if(event.getAction()==KeyEvent.ACTION_DOWN||event.getAction() == KeyEvent.ACTION_MULTIPLE ){
			if( event.getKeyCode()==KeyEvent.KEYCODE_BACK||event.getKeyCode() == KeyEvent.KEYCODE_MENU||
					event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true ;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == mSkip_btn ){
			dismiss();
			if(mCallback != null)
				mCallback.callback(BindMobile_skip);
		}else if(v == mBind_btn ){
			// All four values are read before any check runs, so a later check can compare the
			// confirmation with the password.
			mPwd 	 = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali	 = mEmali_edit.getText().toString();
			mConfirmPwd = mPwdConfirm_edit.getText().toString();
			
			if(Brasaria_Statics.IsNull(mAccount)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			// Account length must be 6 to 18 characters inclusive; for example "abc12" (5) and a
			// 19-character name are both rejected.
			if(mAccount.length()<6||mAccount.length()>18){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_error"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.isSpaces(mAccount)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_spaces"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.IsNull(mPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			// Password length must be 6 to 14 characters inclusive.
			if(mPwd.length()<6||mPwd.length()>14){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_error"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			// These two checks reject passwords made only of digits or only of letters, so a
			// password such as "abc123" is needed to get past both.
			if(Brasaria_Statics.isNumeric(mPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allnum"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.isEnglish(mPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allenglish"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(!Brasaria_Statics.isAccount(mAccount)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_formaterror"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.isSpaces(mPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_spaces"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(!Brasaria_Statics.isAccount(mPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_formaterror"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			// A character that encodes to more than one byte makes the byte count exceed the
			// character count. For example, under Android's default UTF-8, a name with one Chinese
			// character among five letters has 6 characters but 8 bytes, so it is rejected.
			if(mPwd.length()!=mPwd.getBytes().length ||mAccount.length()!=mAccount.getBytes().length){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.IsNull(mConfirmPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error_null"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.IsNull(mConfirmPwd)||!mConfirmPwd.equals(mPwd)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			if(Brasaria_Statics.IsNull(mEmali)){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_null_email"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			// The pattern matches only strings with no '@' at all, so "user.mail" is rejected
			// while any text containing an '@' passes.
			if(mEmali.matches("[^@]*")){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_emailerror"), 
						Toast.LENGTH_SHORT);
				return ;
			}
			//绑定
			showLoading();
			// Binding needs the token of the session already held in the shared user info, so a
			// login must have happened before this dialog is used.
			mLoginAuthority_Net.BindAccount_tw(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mAccount, mPwd, mEmali);
		}
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mBind_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String Token, JSONObject userinfo) {
			// The loading indicator is closed and this dialog dismissed before the shared user
			// info is switched to the account type with the entered credentials and saved.
			CloseLoading();
			dismiss();
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.Type_Account);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);

			Brasaria_TipDialog.show_TipDialog(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_success"), false);
			if(mCallback != null){
				// The Handler is built inside runOnUiThread so it attaches to the main looper. The
				// tip is then closed and success reported on the UI thread after Wait_time.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                    	Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                Brasaria_TipDialog.Close_TipDialog();
                            	mCallback.callback(BindMobile_Success);
                            }
                        }, Wait_time);

                     }
                });
				
			}
			
		}
		
		
		
		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			// The server code is mapped to a message and the dialog stays open, so the user can
			// correct the input and press bind again.
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext,ErroeMsg, Toast.LENGTH_SHORT);
		}
	};
	
	
	/**
	 * The indicator is not cancelable, so it stays until CloseLoading runs from one of the network
	 * callbacks.
	 */
	private void showLoading(){
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_email"), false);
	}
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	
	/**
	 * Implemented by the caller to learn the outcome; it receives one of the BindMobile_
	 * constants.
	 */
	public interface Binding_callback {
		public void callback(int result);
	}
}
