/*
 * The game's payment results: the order first, its id as ssid, then the channel's outcome.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {
	public void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	public void Brasaria_PaymentFail(int what, String ssid, String pbid);

	public void Brasaria_OrderSuccess(int code, String ssid, String pbid);
}
