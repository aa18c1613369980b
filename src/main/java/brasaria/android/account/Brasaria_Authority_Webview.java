package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * A dialog that shows a web page of the user server (such as the find-password page).
 */
public class Brasaria_Authority_Webview extends Dialog {
	private WebView mWebView;

	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
		mWebView = new WebView(context);
		setContentView(mWebView);
	}

	public void show_webview(String url) {
		mWebView.loadUrl(url);
		show();
	}
}
