// Stand-in for the ticket back end (api.busline.example, bus-api.example, shuttle.example), which can't be had, and for WeChat's OAuth server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on 127.0.0.1:443 for all four hosts. It routes by method and path, answers in
 * the envelope the app reads ({"code":200,"result":...}, a refusal as code 400 with Chinese text)
 * and keeps every state in memory, rebuilt from data.json by reset(). Requests are handled one at a
 * time under the class lock, which the public hooks below share.
 */
public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static HttpsServer mServer;
	private static final List<Route> mRoutes = new ArrayList<Route>();
	/** The data file as loaded by the last reset(). */
	static JsonObject mData;
	/** Added to the real clock; advance() moves it. */
	private static long mClockOffset;

	static {
		UserApi.routes();
		TicketApi.routes();
		OrderApi.routes();
		NoticeApi.routes();
		WeChatApi.routes();
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (mServer != null) {
			return;
		}
		try {
			reset();
			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(System.getProperty("stub.serverKeystore"));
			try {
				keyStore.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(keyStore, password);
			// Inside Robolectric Conscrypt comes first, and the JDK's own TLS then fails on the server thread.
			SSLContext ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt")
					: SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", StubServer::handle);
			server.start();
			mServer = server;
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server did not start", e);
		}
	}

	/** Restores every state (users, tokens, orders, notices, clock) to the data file's. */
	public static synchronized void reset() {
		try {
			InputStreamReader reader = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), "UTF-8");
			mData = GSON.fromJson(reader, JsonObject.class);
			reader.close();
		} catch (Exception e) {
			throw new IllegalStateException("stubserver/data.json is not readable", e);
		}
		mClockOffset = 0;
		TicketApi.reset();
		UserApi.reset();
		OrderApi.reset();
		NoticeApi.reset();
		WeChatApi.reset();
	}

	/**
	 * What a payment provider tells the merchant: the order (its id, orderNo or WeChat prepay id) is
	 * paid. False when the order is unknown, not unpaid, or its time to pay is over.
	 */
	public static synchronized boolean notifyPaid(String order) {
		return OrderApi.paid(order);
	}

	/** Ends the time to pay of an unpaid order now, so it times out (status 6). */
	public static synchronized void expire(String orderId) {
		OrderApi.expire(orderId);
	}

	/** Moves the server's clock forward, e.g. past a departure (order finished) or a refund's settling. */
	public static synchronized void advance(long millis) {
		mClockOffset += millis;
		OrderApi.tick();
	}

	/** The code in the text message last sent to the phone, as its owner reads it; null when none waits to be used. */
	public static synchronized String sentCode(String phone) {
		return UserApi.sentCode(phone);
	}

	/**
	 * The wall clock, as the app reads it (Calendar, Date). Read through Date because Robolectric
	 * turns System.currentTimeMillis in instrumented code into its looper's uptime.
	 */
	static long now() {
		return new Date().getTime() + mClockOffset;
	}

	static void route(String method, String path, boolean user, Handler handler) {
		mRoutes.add(new Route(method, Pattern.compile(path), user, handler));
	}

	private static void handle(HttpExchange exchange) {
		int status = 200;
		Object out;
		try {
			Req req = new Req(exchange);
			synchronized (StubServer.class) {
				OrderApi.tick();
				out = dispatch(req);
			}
		} catch (Refusal r) {
			status = r.http;
			out = r.body;
		} catch (Exception e) {
			e.printStackTrace();
			out = envelope(500, "服务器内部错误");
		}
		try {
			if (!(out instanceof Raw)) {
				out = Raw.json(out instanceof Envelope || status != 200 ? out : envelope(200, out));
			}
			Raw raw = (Raw) out;
			exchange.getResponseHeaders().set("Content-Type", raw.type);
			exchange.sendResponseHeaders(status, raw.bytes.length);
			OutputStream os = exchange.getResponseBody();
			os.write(raw.bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static Object dispatch(Req req) throws Exception {
		for (Route route : mRoutes) {
			Matcher m = route.pattern.matcher(req.path);
			if (route.method.equals(req.method) && m.matches()) {
				req.g = new String[m.groupCount()];
				for (int i = 0; i < req.g.length; i++) {
					req.g[i] = decode(m.group(i + 1));
				}
				if (route.user) {
					req.authorize();
				}
				return route.handler.handle(req);
			}
		}
		throw new Refusal(404, envelope(404, "接口不存在"));
	}

	static Envelope envelope(int code, Object result) {
		Envelope e = new Envelope();
		e.put("code", code);
		e.put("result", result);
		return e;
	}

	/** One page of a list, with the paging counts beside the result. */
	static Envelope page(List<?> all, int page, int size) {
		size = Math.max(1, size);
		page = Math.max(1, page);
		int from = Math.min(all.size(), (page - 1) * size);
		Envelope e = envelope(200, new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
		e.put("totalCount", all.size());
		e.put("pageNumber", page);
		e.put("pageSize", size);
		e.put("pageCount", (all.size() + size - 1) / size);
		return e;
	}

	/** A refusal in the envelope: HTTP 200, code 400, Chinese text. */
	static Refusal refuse(String text) {
		return new Refusal(200, envelope(400, text));
	}

	/** An OAuth-style refusal with its own HTTP status (401 makes the app sign the user out). */
	static Refusal denied(int http, String error, String text) {
		Map<String, String> body = new LinkedHashMap<String, String>();
		body.put("error", error);
		body.put("error_description", text);
		return new Refusal(http, body);
	}

	static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	interface Handler {
		Object handle(Req req) throws Exception;
	}

	private static class Route {
		final String method;
		final Pattern pattern;
		final boolean user;
		final Handler handler;

		Route(String method, Pattern pattern, boolean user, Handler handler) {
			this.method = method;
			this.pattern = pattern;
			this.user = user;
			this.handler = handler;
		}
	}

	/** A whole response body sent as it is, not wrapped in the envelope. */
	static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}

		static Raw json(Object o) throws Exception {
			return new Raw("application/json;charset=utf-8", GSON.toJson(o).getBytes("UTF-8"));
		}
	}

	/** A response that is already a complete envelope. */
	static class Envelope extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}

	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int http;
		final Object body;

		Refusal(int http, Object body) {
			super(String.valueOf(http));
			this.http = http;
			this.body = body;
		}
	}

	/** One request: method, path (with its leading double slash kept), decoded query, JSON body, caller. */
	static class Req {
		final String method;
		final String path;
		final Map<String, String> query = new HashMap<String, String>();
		JsonObject body;
		String[] g;
		/** The user the access token was issued to, once authorize() has passed. */
		int uid;

		Req(HttpExchange exchange) throws Exception {
			method = exchange.getRequestMethod();
			// toString keeps "//oauth-provider/..." that getPath would read as an authority.
			String uri = exchange.getRequestURI().toString();
			int q = uri.indexOf('?');
			path = q < 0 ? uri : uri.substring(0, q);
			if (q >= 0) {
				for (String pair : uri.substring(q + 1).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						// The first value wins: the app appends its own access_token to WeChat's URLs.
						query.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
					}
				}
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			String text = buf.toString("UTF-8").trim();
			try {
				body = text.startsWith("{") ? GSON.fromJson(text, JsonObject.class) : new JsonObject();
			} catch (RuntimeException e) {
				throw refuse("请求格式错误");
			}
		}

		String q(String key) {
			String v = query.get(key);
			return v == null ? "" : v;
		}

		int id(int group) {
			try {
				return Integer.parseInt(g[group]);
			} catch (NumberFormatException e) {
				throw refuse("参数错误");
			}
		}

		/** {"param":{...}} */
		JsonObject param() {
			JsonElement p = body.get("param");
			return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
		}

		/** {"param":{"fields":{...}}} */
		JsonObject fields() {
			JsonElement f = param().get("fields");
			return f != null && f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
		}

		void authorize() {
			Integer user = UserApi.tokenUser(q("access_token"));
			if (user == null || user == 0) {
				throw denied(401, "invalid_token", "访问令牌无效，请重新登录");
			}
			uid = user;
		}

		/** The path names another user than the token's. */
		void own(int userId) {
			if (userId != uid) {
				throw denied(403, "access_denied", "无权访问其他用户的数据");
			}
		}
	}
}
