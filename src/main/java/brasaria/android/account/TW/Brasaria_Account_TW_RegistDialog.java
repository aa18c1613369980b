/*
 * Shows a registration form in a dialog, checks the account, password, confirmation and email
 * against a fixed series of rules, and sends them to the server through
 * Brasaria_LoginAuthority_Net. onCreate builds the net helper around the callback field and wires
 * the register button. onClick validates the input and, only when every rule passes, shows a
 * loading indicator and starts the request. The callback closes the indicator; on success it
 * fills, saves and reports the shared user info in Brasaria_Entry_Model, and on failure it shows a
 * message chosen by the error code. Back returns to the login dialog.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_RegistDialog extends Dialog implements View.OnClickListener{
	private static final String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";
	private Context mContext ;
	/**
	 * These hold the values read by the latest click; the success callback later reads mPwd and
	 * mEmali from here, not from the server reply.
	 */
	private String mAccount ;
	private String mPwd ; 
	private String mConfirmPwd ; 
	private String mEmali ; 
	private EditText mAccount_edit , mPwd_edit, mPwdConfirm_edit , mEmali_edit ;
	private Button mRegist_btn ;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net ;
	
	 public Brasaria_Account_TW_RegistDialog(Context context) {
	    // Both the theme lookup and mContext use the shared Brasaria_Entry_Model.mActivity instead
	    // of the context argument, so that activity must be set before this dialog is built.
	    super(context , Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	    mContext = Brasaria_Entry_Model.mActivity ;
	}	
		    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_ourpalmregist", "layout"));		
		setCanceledOnTouchOutside(false);
		// mRegist_Net_callback is already set here because field initializers run before the
		// constructor body, even though the field is declared further down.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext , mRegist_Net_callback);		
		
		mAccount_edit = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));
		mEmali_edit = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_emali_editText", "id"));
		mPwdConfirm_edit = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_confirm_editText", "id"));
		
		mRegist_btn = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {		
		// Starts as true so every early return below marks the event as consumed.
		boolean result = true ;
		if( event.getAction() == KeyEvent.ACTION_UP ){
			// Back on release closes this dialog and opens a new login dialog in its place.
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
				this.dismiss();
				Ourplam_Account_TW_LoginDialog mLoginDialog = new Ourplam_Account_TW_LoginDialog(mContext);
				mLoginDialog.show();
				return result ;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_MENU ){
				return result ;
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ){
				return result ;
			}
		}
		
		// Down and repeat events for these keys are consumed too, so the base Dialog never cancels
		// on Back and the release branch above is the only Back handling.
		if((event.getAction() == KeyEvent.ACTION_DOWN) || (event.getAction() == KeyEvent.ACTION_MULTIPLE) ){
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH ){
				return result ;
			}
		}
		
		result = super.dispatchKeyEvent(event);
		return result;
	}

	@Override
	public void onClick(View v) {
		if( v == mRegist_btn){
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali = mEmali_edit.getText().toString();
			mConfirmPwd = mPwdConfirm_edit.getText().toString();
			// Checks run in a fixed order and stop at the first failure with one toast, so input
			// that breaks several rules shows only the earliest message; reordering them changes
			// which message appears.
			if( Brasaria_Statics.IsNull(mAccount) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// Accepts 6 to 18 characters: "abc12" (5) is rejected, "abc123" (6) passes.
			if( (mAccount.length() < 6) || (mAccount.length() > 18 ) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_error")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			if(Brasaria_Statics.isSpaces(mAccount)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_spaces")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			if( Brasaria_Statics.IsNull(mPwd) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// Password length must be 6 to 14, a narrower upper bound than the account's 18.
			if( (mPwd.length() < 6) || (mPwd.length() > 14) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_error")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// The next two checks reject a password when the isNumeric or isEnglish helper returns
			// true for it.
			if( Brasaria_Statics.isNumeric(mPwd) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allnum")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			if( Brasaria_Statics.isEnglish(mPwd) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allenglish")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			if(Brasaria_Statics.isSpaces(mPwd)){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_spaces")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// The same isAccount format rule is applied to the account and then to the password,
			// each with its own message.
			if( !Brasaria_Statics.isAccount(mAccount) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_formaterror")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			
			if( !Brasaria_Statics.isAccount(mPwd) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_formaterror")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			
			// getBytes uses the platform default charset, UTF-8 on Android, where any non-ASCII
			// character takes more than one byte: "abc12é" is 6 chars but 7 bytes, so it is
			// rejected.
			if ( (mPwd.length() != mPwd.getBytes().length) || (mAccount.length() != mAccount.getBytes().length) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			if( Brasaria_Statics.IsNull(mConfirmPwd) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error_null")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// Reached only with a non-empty confirmation; it must equal the password exactly, case
			// included.
			if( !Brasaria_Statics.IsNull(mConfirmPwd) && !mConfirmPwd.equals(mPwd) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			if( Brasaria_Statics.IsNull(mEmali) ){
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_null_email")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// an address without '@' is rejected
			if (mEmali.matches("[^@]*")) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_emailerror")	, Toast.LENGTH_SHORT) ;
				return ;
			}
			// The indicator shown here is closed in both callback branches.
			showLoading();
			mLoginAuthority_Net.Regist("", mAccount, mPwd, mEmali);
		}
	}

	/**
	 * Gets the server's answer to Regist; both branches close the indicator first.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
				
			CloseLoading();
			// The dialog is dismissed before the reply is parsed, so a missing "userInfo" object
			// below leaves no form on screen.
			Brasaria_Account_TW_RegistDialog.this.dismiss();
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_Regist_success", "string")) , Toast.LENGTH_SHORT) ;
			
			String info ;
			// If the reply has no "userInfo" object, registration is reported as failed with code
			// 10 and nothing is saved.
			try {
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10);
				return;
			}
			
			// The reply fills the base fields, then type, password, email and login flag 1 are set
			// from local state before the record is saved; this order lets the local values win
			// over any parsed ones.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.Type_Account);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			
			// Reports success with the token now held in the shared user info and the "userInfo"
			// JSON text read above.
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
		Brasaria_Loading.show_Loading(mContext , Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_loading"), false );
	}
	
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading(); 	
	}
}
