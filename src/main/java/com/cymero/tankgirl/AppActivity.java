/*
 * Game activity that starts the SDK wrapper in onCreate. It forwards every later lifecycle event
 * and each activity result to the Brasaria_Entry singleton, after the Cocos2d-x superclass has
 * handled it. Results from SDK dialogs, such as the Facebook share result in FacebookTest, reach
 * the SDK only through onActivityResult here.
 */
package com.cymero.tankgirl;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import brasaria.android.pay.Brasaria_Entry;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mySDK.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
}
