package com.cymero.tankgirl;

import android.app.Dialog;

import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry;

/**
 * The README's start example: plays the game's C++ side. The base class starts the stub server and
 * the game's activity and calls mySDK.onSDKInit; this calls mySDK on as the C++ code does. Each call
 * that reaches nativeCode's native callbacks is printed ("native ...").
 */
public class StartExample extends SdkTestBase {

	@Test
	public void run() {
		System.out.println("enable interface: " + Brasaria_Entry.getInstance(activity).Brasaria_GetEnableInterface());
		mySDK.onSDKLogin();
		idle();
		Dialog dialog = showing(Dialog.class);
		System.out.println("showing: " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
		mySDK.onSDKSubmitExtraInfo("{pid:'r7',name:'Rin',level:'12',serverName:'S1',zid:'5',vipId:'2',from:'create'}");
		mySDK.onSDKPay("{Product_Id:'gold60',Product_Price:'30',Product_Count:'1',Role_Id:'r7',Role_Name:'Rin',"
				+ "Role_Grade:'12',Server_Id:'1005',EXT:'x'}");
		await("onSDKPayCallBack(-1");
	}
}
