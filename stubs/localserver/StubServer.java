/*
 * Local stand-in for the SDK's remote servers (init, user, billing and log) and the
 * game's token-verify server, listening on 127.0.0.1:PORT. It keeps everything
 * (accounts, tokens, order numbers, log events) in memory only; nothing is written to disk.
 */
package localserver;

import brasaria.android.pay.Brasaria_Statics;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the SDK's HTTP calls on one local port, with serve choosing the reply by path. Init
 * returns this server's own base address as the user, billing and log address, so the SDK's later
 * calls to those servers come back here. Account paths read the jsonStr field of a form body and
 * keep accounts and tokens in maps guarded by LOCK. Billing decrypts its body with DES keyed by
 * the first 8 bytes of Brasaria_Statics.SecretKey and encrypts its reply the same way. start must
 * run before any request and returns the base URL; a second call reuses the running server. Any
 * exception while building a reply becomes a 500 plain-text reply.
 */
public class StubServer {
	public static final int PORT = 18631;
	static final String BASE = "http://127.0.0.1:" + PORT, GIFT_CODE = "GIFT2026", GIFT_ITEMS = "gold60";
	static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";

	static class Acc {
		String id, name, pwd, email, device;
		boolean guest;
	}

	static HttpServer server;
	static ExecutorService pool;
	static final Object LOCK = new Object();
	static final Map<String, Acc> byName = new HashMap<String, Acc>(), guests = new HashMap<String, Acc>(),
			third = new HashMap<String, Acc>(), tokens = new HashMap<String, Acc>();
	static final List<JSONObject> LOGS = new ArrayList<JSONObject>();
	static int nextId = 100001, nextOrder = 1;

	public static synchronized String start() {
		if (server != null) return BASE;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException { serve(ex); }
			});
			pool = Executors.newCachedThreadPool();
			s.setExecutor(pool);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on " + BASE, e);
		}
		return BASE;
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdown();
		server = null;
		pool = null;
	}

	public static List<JSONObject> logs() {
		synchronized (LOGS) { return new ArrayList<JSONObject>(LOGS); }
	}

	static void serve(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath(), ct = JSON, out;
		int code = 200;
		try {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (p.equals("/sdk/init.do"))
				out = new JSONObject().put("status", 1000).put("userUrl", BASE).put("billingUrl", BASE).put("logUrl", BASE).toString();
			else if (p.equals("/sdk/login.do") || p.equals("/sdk/register.do") || p.equals("/sdk/bind.do") || p.equals("/sdk/thirdLogin.do"))
				out = user(p, body(ex).get("jsonStr"));
			else if (p.equals("/sdk/forgetPwd.do")) {
				ct = "text/html; charset=utf-8";
				out = "<html><head><title>Reset password</title></head><body>"
						+ "<p>Enter the e-mail of your account and a new password will be sent to it.</p></body></html>";
			} else if (p.equals("/uplay_sdk/tokenverify"))
				out = verify(q.get("token"), q.get("userId"));
			else if (p.equals("/gameClient/main.do")) {
				ct = TEXT;
				out = billing(body(ex).get("jsonStr"));
			} else if (p.equals("/log/send.do"))
				out = log(body(ex).get("jsonStr"));
			else {
				code = 404;
				ct = TEXT;
				out = "not found: " + p;
			}
		} catch (Exception e) {
			code = 500;
			ct = TEXT;
			out = "stub server error: " + e;
		}
		byte[] b = out.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", ct);
		ex.sendResponseHeaders(code, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	static Map<String, String> body(HttpExchange ex) throws IOException {
		return form(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (kv.length() > 0) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) { /* malformed field: skipped */ }
		}
		return m;
	}

	static String fail(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg).toString();
	}

	static Acc add(String name, String pwd, String email) {
		Acc a = new Acc();
		a.id = String.valueOf(nextId++);
		a.name = name;
		a.pwd = pwd;
		a.email = email;
		if (pwd != null) byName.put(name, a);
		return a;
	}

	static String user(String p, String js) throws JSONException {
		JSONObject r;
		try {
			r = new JSONObject(js);
		} catch (Exception e) {
			return fail(1005, "malformed request");
		}
		String name = r.optString("userName"), pwd = r.optString("pwd"), email = r.optString("email");
		Acc a;
		synchronized (LOCK) {
			if (p.equals("/sdk/login.do")) {
				a = byName.get(name);
				if (a == null) return fail(1001, "user does not exist");
				if (!pwd.equals(a.pwd)) return fail(1002, "wrong password");
			} else if (p.equals("/sdk/register.do")) {
				String dev = r.optString("deviceId");
				if (name.length() == 0) {
					if (dev.length() == 0) return fail(1005, "userName or deviceId required");
					a = guests.get(dev);
					if (a == null) {
						a = add(null, null, "");
						a.name = "guest" + a.id;
						a.guest = true;
						a.device = dev;
						guests.put(dev, a);
					}
				} else if (byName.containsKey(name)) return fail(1003, "user name already taken");
				else a = add(name, pwd, email);
			} else if (p.equals("/sdk/bind.do")) {
				a = tokens.get(r.optString("tokenId"));
				if (a == null || !a.guest) return fail(1004, "token invalid or not a guest account");
				if (name.length() == 0) return fail(1005, "userName required");
				if (byName.containsKey(name)) return fail(1003, "user name already taken");
				guests.remove(a.device);
				a.guest = false;
				a.device = null;
				a.name = name;
				a.pwd = pwd;
				a.email = email;
				byName.put(name, a);
			} else {
				String uid = r.optString("uid");
				if (!uid.matches("[0-9]+")) return fail(1006, "invalid third-party uid");
				String k = r.optString("userPlatformId") + "|" + uid;
				a = third.get(k);
				if (a == null) third.put(k, a = add("fb" + uid, null, ""));
			}
			String t = UUID.randomUUID().toString().replace("-", "");
			tokens.put(t, a);
			return new JSONObject().put("status", 1000).put("msg", "").put("tokenId", t).put("userInfo",
					new JSONObject().put("id", a.id).put("userName", a.name).put("email", a.email)).toString();
		}
	}

	static String verify(String token, String userId) throws JSONException {
		Acc a;
		synchronized (LOCK) { a = token == null ? null : tokens.get(token); }
		if (a != null && a.id.equals(userId))
			return new JSONObject().put("rt", 0).put("dataMap", new JSONObject().put("uid", userId)).toString();
		return new JSONObject().put("rt", 1004).put("err", "token invalid").toString();
	}

	static JSONArray props() throws JSONException {
		return new JSONArray()
				.put(prop("gold60", "60\u91d1\u5e63", "30"))
				.put(prop("gold300", "300\u91d1\u5e63", "150"));
	}

	static JSONObject prop(String id, String name, String price) throws JSONException {
		return new JSONObject().put("packId", "1").put("propId", id).put("propName", name).put("price", price)
				.put("productId", "tankgirl." + id);
	}

	static String billing(String in) throws Exception {
		JSONObject req = null, o = new JSONObject();
		int st = 1001;
		try {
			req = new JSONObject(des(Cipher.DECRYPT_MODE, in));
		} catch (Exception e) { /* undecodable: 1001 */ }
		if (req != null) {
			JSONObject c = req.optJSONObject("common"), op = req.optJSONObject("options");
			String id = c == null ? "" : c.optString("interfaceId");
			if (op == null) op = new JSONObject();
			if (id.equals("0001")) {
				st = 1000;
				o.put("propList", props());
			} else if (id.equals("0002")) {
				JSONArray list = props();
				JSONObject pr = null;
				for (int i = 0; i < list.length(); i++)
					if (list.getJSONObject(i).getString("propId").equals(op.optString("propId"))) pr = list.getJSONObject(i);
				if (pr == null) st = 1002;
				else {
					st = 1000;
					synchronized (LOCK) { o.put("orderId", "ORD" + nextOrder++); }
					o.put("propId", pr.getString("propId")).put("productId", pr.getString("productId"));
					for (String k : new String[] { "roleId", "roleName", "gameServerId" }) o.put(k, op.has(k) ? op.get(k) : "");
				}
			} else if (id.equals("0008")) {
				if (GIFT_CODE.equals(op.optString("gamecode"))) {
					st = 1000;
					o.put("gamecode", GIFT_CODE).put("items", GIFT_ITEMS);
				} else st = 1003;
			}
		}
		return des(Cipher.ENCRYPT_MODE, new JSONObject().put("common", new JSONObject().put("status", st).put("reset", 0))
				.put("options", o).toString());
	}

	static String des(int mode, String s) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(Brasaria_Statics.SecretKey.getBytes("UTF-8"), 8), "DES"));
		if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes("UTF-8")));
		return new String(c.doFinal(Base64.getDecoder().decode(s.trim().replace(' ', '+'))), "UTF-8");
	}

	static String log(String js) throws JSONException {
		JSONObject e;
		try {
			e = new JSONObject(js);
		} catch (Exception x) {
			return new JSONObject().put("status", 1005).toString();
		}
		synchronized (LOGS) { LOGS.add(e); }
		return new JSONObject().put("status", 1000).toString();
	}
}
