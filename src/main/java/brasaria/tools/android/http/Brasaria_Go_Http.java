package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Go_Http {
	private static final String Log_Tag = "Brasaria_Go_Http ==>";
	private static final int Time_out = 15000;

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends params ("a=1&b=2") to url, as the query of a GET or as the form of a POST, and returns
	 * the body of the answer, or null when the request fails. With isEncode each value is
	 * URL-encoded first; retry is the number of further tries after a failure.
	 */
	public String Get_HttpString(String url, String params, boolean isGet, boolean isEncode,
			HashMap<String, String> header, int retry) {
		if (isEncode && params != null) {
			StringBuilder form = new StringBuilder();
			for (String pair : params.split("&")) {
				int i = pair.indexOf('=');
				form.append(form.length() > 0 ? "&" : "").append(i < 0 ? pair : pair.substring(0, i + 1) + encode(pair.substring(i + 1)));
			}
			params = form.toString();
		}
		for (int i = 0; i <= retry; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(isGet && params != null ? url + "?" + params : url).openConnection();
				conn.setConnectTimeout(Time_out);
				conn.setReadTimeout(Time_out);
				if (header != null) {
					for (Map.Entry<String, String> e : header.entrySet()) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
				if (!isGet) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write((params == null ? "" : params).getBytes("UTF-8"));
					out.close();
				}
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					return body.toString("UTF-8");
				}
				Logs.i("info", Log_Tag + url + " answered " + conn.getResponseCode());
			} catch (Exception e) {
				Logs.i("info", Log_Tag + url + " failed " + e);
			}
		}
		return null;
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
