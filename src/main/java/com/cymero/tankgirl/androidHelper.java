package com.cymero.tankgirl;

import brasaria.tools.android.http.Brasaria_Go_Http;

public class androidHelper {

	/** The body of a GET of url, or "" when the request fails. */
	public static String getURLResponse(String url) {
		String body = new Brasaria_Go_Http(mySDK.mContext).Get_HttpString(url, null, true, false, null, 0);
		return body == null ? "" : body;
	}
}
