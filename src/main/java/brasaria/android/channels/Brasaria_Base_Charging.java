package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;

/**
 * A channel: the login and payment service the SDK hands its work to. Brasaria_Entry creates the
 * one that Brasaria_Channels_Info names. What a channel does not need stays empty here.
 */
public abstract class Brasaria_Base_Charging {

	public abstract void Init();

	public abstract boolean Pay();

	/** Takes from the billing server's order what the channel needs to pay it. */
	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public boolean Login() {
		return false;
	}

	public void Destroyed() {
	}

	public void SwitchAccount() {
	}

	public void Goto_UserCenter() {
	}

	public void logout() {
	}

	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(false, false, false);
	}

	public void ShowFloatFrame() {
	}

	public void CloseFloatFrame() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean Exit() {
		return false;
	}

	public String Channel_Spreads(String... data) {
		return "";
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}
}
