/*
 * Shows the account login dialog: it fills the fields from the first saved account and lets the
 * user pick another from a pull-down list, toggle remembering, open a password-recovery web page,
 * or switch to registration. Login_onClick checks the fields and starts
 * Brasaria_LoginAuthority_Net.Login. Its callback closes the loading indicator and, on success,
 * fills and saves the shared user info in Brasaria_Entry_Model before reporting login success. The
 * remember flag only decides whether the saved record gets login flag 1. Back closes the dialog
 * and calls Brasaria_Account_TW_Account.Login_Show.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Account_PullList;
import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Ourplam_Account_TW_LoginDialog extends Dialog implements View.OnClickListener{
	private static final String Log_Tag = "Ourplam_Account_TW_LoginDialog  ==>";
	private Context mContext ;
	private String mAccount ;
	private String mPwd ;
	private EditText mAccount_edit , mPwd_edit ;
	private ImageView mPullImag ;
	private Button mLogin_btn , mRigest_btn ;
	private RelativeLayout mRemember_layout , mFindpwd_layout ;
	private ImageView mRememberBox ;
	/**
	 * Starts checked; toggled by the remember row and read only in the success callback.
	 */
	private Boolean isRemember = true ;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net ;
	private Brasaria_Authority_Webview mWebview ;
	
	public Ourplam_Account_TW_LoginDialog(Context context) {
	    super(context , Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	    // The theme and mContext come from the shared Brasaria_Entry_Model.mActivity, not the
	    // argument, so it must be set before construction.
	    mContext = Brasaria_Entry_Model.mActivity ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_ourpalmlogin", "layout"));		
		setCanceledOnTouchOutside(false);
		// mLogin_Net_callback is already assigned here because field initializers run before the
		// constructor body.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext , mLogin_Net_callback);
		// All inputs and buttons are looked up inside this container view rather than the whole
		// dialog.
		View BaseView = this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_account", "id"));      
		mAccount_edit = (EditText)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_pwd_editText", "id"));
		// This button is relabelled and used to open registration.
		mRigest_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_quick_btn", "id"));
		mRigest_btn.setText( Brasaria_GetResId.GetString(mContext, "brasaria_dialog_btn_regist_string"));
		mLogin_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_btn", "id"));
		mRemember_layout = (RelativeLayout)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_layout", "id"));
		mFindpwd_layout = (RelativeLayout)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_findpwd_layout", "id"));
		mRememberBox = (ImageView)BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_box", "id"));
		mPullImag = (ImageView) BaseView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_input_pull", "id")) ;
		mWebview = new Brasaria_Authority_Webview(mContext , 0 );
		// The checkbox image is set from isRemember so the first drawing matches the flag's
		// initial true value.
		mRememberBox.setImageDrawable( mContext.getResources().getDrawable( isRemember?Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable"):Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable") )  );
		mRigest_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);		
		mPullImag.setOnClickListener(this);
		// Runs last, after both edit texts are found, since it writes into them.
		setUserinfo();
	}
	
	private void setUserinfo(){
		// Only the first entry of the returned list is used; with an empty list both fields stay
		// as laid out.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
		Logs.i("info","Login mUserList.size = "+mUserList.size());
		if( (mUserList != null) && ( mUserList.size() > 0 )){
			Brasaria_UserInfo mUserInfo = mUserList.get(0) ;
			mAccount_edit.setText(mUserInfo.getUserName());
			mPwd_edit.setText(mUserInfo.getUserPwd());
		}
	}
	
	@Override
	public void onClick(View v) {
		//register
		if( v == mRigest_btn){
			// Registration replaces this dialog; the registration dialog's Back creates a fresh
			// login dialog instead of returning to this one.
			this.dismiss();
			Brasaria_Account_TW_RegistDialog mRegistDialog = new Brasaria_Account_TW_RegistDialog(mContext);
			mRegistDialog.show();
		}
		//Login
		else if( v == mLogin_btn){
			Login_onClick();
		}
		//remember password
		else if( v == mRemember_layout ){
			// Flipping the flag and redrawing the box together keep the picture in step with the
			// value used at login.
			isRemember = !isRemember ;
			mRememberBox.setImageDrawable( mContext.getResources().getDrawable( isRemember?Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable"):Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable") )  );
		}
		//Find password
		else if( v == mFindpwd_layout ){
			showFindpwd_Web();
		}
		//username pull list
		else if( v == mPullImag ){
			// The pull list gets the same dialog theme and reports the chosen entry through
			// mTouch_callback.
			Brasaria_Authority_Account_PullList mPullList = new Brasaria_Authority_Account_PullList(mContext , 
																								  mTouch_callback , 
																								  Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
			mPullList.show();
		}
	}
	
	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {
		
		@Override
		public void onTouch(int index, String account, String pwd) {
			Logs.i("info","========= mTouch_callback ====");
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {		
		boolean result = true ;
		if( event.getAction() == KeyEvent.ACTION_UP ){
			// Back on release closes this dialog and hands control to
			// Brasaria_Account_TW_Account.Login_Show.
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
				this.dismiss();
				Brasaria_Account_TW_Account.Login_Show();
				return result ;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_MENU ){
				return result ;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ){
				return result ;
			}
		}
		
		// Down and repeat events for these keys are consumed so the base Dialog's own Back
		// handling never runs.
		if((event.getAction() == KeyEvent.ACTION_DOWN) || (event.getAction() == KeyEvent.ACTION_MULTIPLE) ){
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ){
				return result ;
			}
		}
		
		result = super.dispatchKeyEvent(event);
		return result;
	}
	
	private void showFindpwd_Web(){
		mAccount = mAccount_edit.getText().toString();
		// Uses the same single-byte rule as login: "abcé" has 4 chars but 5 UTF-8 bytes and is
		// refused.
		if( mAccount.length() != mAccount.getBytes().length){
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error")	, Toast.LENGTH_SHORT) ;
			return ;
		}
		// The account is base64-encoded, placed under "uname" in a JSON object, and the JSON text
		// is URL-encoded into the jsonStr query parameter.
		String name = Brasaria_Statics.base64encode(mAccount);
		JSONObject jObject = new JSONObject();  
        try {  
        	jObject.put("uname", name);  
        } catch (JSONException e) {  
            e.printStackTrace();  
        }  
		// The page address is built from the user URL in the init data, so that data must already
		// be loaded.
		mWebview.show_webview( Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/forgetPwd.do"+"?jsonStr="+Uri.encode(jObject.toString()) );
	}

	private  void Login_onClick(){
		// These fields keep the values of the latest click; the success callback saves mPwd from
		// here, so a second click before the reply replaces it.
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		// Either field empty gives one shared message; no length or format rules are applied at
		// login.
		if( Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount) ){
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_login_up_error")	, Toast.LENGTH_SHORT) ;
			return ;
		}
		if ( (mPwd.length() != mPwd.getBytes().length) || (mAccount.length() != mAccount.getBytes().length) ){
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error")	, Toast.LENGTH_SHORT) ;
			return ;
		}
		showLoading();
		Logs.i("info","  mAccount = "+mAccount);
		mLoginAuthority_Net.Login(mAccount,mPwd);
	}
	
	/**
	 * Gets the server's answer to Login; both branches close the indicator first.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			Ourplam_Account_TW_LoginDialog.this.dismiss();			
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_success", "string")) , Toast.LENGTH_SHORT) ;
			
			String info ;
			// If the reply has no "userInfo" object, login is reported as failed with code 10
			// after the dialog is already gone, and nothing is saved.
			try {
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10);
				return;
			}
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			// With remembering off the flag is simply not set, so the record keeps whatever login
			// flag it had.
			if(isRemember){
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			}
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.Type_Account);
			// The record is saved before success is reported, so listeners of LoginSuccess can
			// read it.
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			
			Brasaria_Statics.LoginSuccess( Brasaria_Entry_Model.getInstance().userInfo.getUserToken() , info );
		}
				
		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			// The message shown depends only on code, looked up through GetToast_Ucenter.
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
		}
	};
	
	private void showLoading(){
		Brasaria_Loading.show_Loading(mContext , Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false );
	}
	
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading(); 	
	}
}
