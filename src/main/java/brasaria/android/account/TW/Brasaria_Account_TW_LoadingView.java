/*
 * Shows a one-at-a-time loading dialog with a spinning image, the user name and a switch-user
 * area. The dialog is kept in a static field: show_Loading dismisses any earlier one before
 * building a new one, and stop_Loading dismisses it and clears the field. A click on the
 * switch-user area calls whatever callback was last passed to Setuser_callback.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_LoadingView {
	// 获取dialog
	private static Dialog mDialog = null;
	/**
	 * The callback is read when the area is clicked, not when the dialog is built, so it can be
	 * set before or after show_Loading.
	 */
	private static Swittch_user_callback mSwittch_user_callback;
	public static interface Swittch_user_callback {
		void  OnClickListener();
	}
	
	private static Dialog createLoadingDialog(Context context, String username, boolean flag) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_account_tw_loading", "layout"), null);
		LinearLayout layout = (LinearLayout)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_account_loading", "id"));
		ImageView loadingImage = (ImageView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id"));
		TextView tipTextView = (TextView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_username", "id"));
		
		LinearLayout swittchlayout = (LinearLayout)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_swittch_user", "id"));
		swittchlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSwittch_user_callback != null)
					mSwittch_user_callback.OnClickListener();
			}
		});
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context,  Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim"));
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(username);// 设置加载信息
		Dialog loadingDialog = new Dialog(context,Brasaria_GetResId.GetId(context,
				"brasaria_account_loading_style", "style"));// 创建自定义样式dialog
				
		
		// Window size is taken from the whole display of the application context, not from the
		// given context's window.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		
		Window win = loadingDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A new LayoutParams starts with y at 0, so y becomes -h/8; on a 1920-pixel-high display
		// that is -240.
		params.y -= (h/8);
		// Width is 70% of the display in landscape and 90% in portrait; for example, a
		// 1080-pixel-wide portrait display gives 972.
		if(Brasaria_Statics.IsLANDSCAPE()){
			params.width  =  w*7/10;  
		}else{
			params.width  =  w*9/10;  
		}
		win.setAttributes(params);
		
		// flag decides whether the back key can cancel this dialog; the same value is passed in by
		// show_Loading.
		loadingDialog.setCancelable(flag);// 是否可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(params.width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;

	}
	
	public static void Setuser_callback(Swittch_user_callback callback){
		mSwittch_user_callback = callback;
	}
	public static void show_Loading(Context con,String username,boolean flag){
		// An earlier dialog is dismissed first so that a repeated call replaces it instead of
		// leaving a second one on screen.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
		Logs.i("info", "username == " + username + ", con == " + con);
		mDialog = createLoadingDialog(con,username,flag);
		mDialog.show();
	}
	
	public static void stop_Loading(){
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
