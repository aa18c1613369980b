/*
 * Callbacks the game supplies to hear the SDK's results; in Brasaria_Entry, init reports
 * Brasaria_InitSuccess, or Brasaria_InitFail with an InitFail_ code.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {
	public void Brasaria_ExitGame();

	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int what);

	public void Brasaria_LoginSuccess(String tokenId, String data);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_SwitchingAccount(boolean success, String tokenId, String data);

	public void Brasaria_LoginFail(int what);

	public void Brasaria_LogoutFail(int what);
}
