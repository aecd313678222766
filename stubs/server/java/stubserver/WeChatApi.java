// Plain stand-in for WeChat's OAuth server (api.weixin.qq.com), a sign-in service that can't be had.
package stubserver;

import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One WeChat account, the device's (data.json "wechat"). WeChat asks for a one-time code once its
 * user agrees; the app trades the code for an access token and reads the account's nickname with it.
 * Answers carry no "code" field, and a refusal is errcode/errmsg, as WeChat's are.
 */
class WeChatApi {
	private static final Map<String, String> mCodes = new HashMap<String, String>();
	/** access token to openid */
	private static final Map<String, String> mTokens = new HashMap<String, String>();

	static void routes() {
		route("POST", "/connect/oauth2/authorize", false, WeChatApi::authorize);
		route("GET", "/sns/oauth2/access_token", false, WeChatApi::accessToken);
		route("GET", "/sns/userinfo", false, WeChatApi::userInfo);
	}

	static void reset() {
		mCodes.clear();
		mTokens.clear();
	}

	/** The openid the WeChat access token was issued for; null for a token WeChat did not issue. */
	static String tokenOpenId(String token) {
		return mTokens.get(token);
	}

	private static JsonObject account() {
		return StubServer.mData.getAsJsonObject("wechat");
	}

	/** A fresh code for the device's account, sent as plain text to WeChat on the device. */
	static Object authorize(StubServer.Req r) throws Exception {
		// WeChat answers by redirecting to redirect_uri with the code and state; this stub instead
		// returns the bare code and ignores appid, scope and state.
		String code = UUID.randomUUID().toString().replace("-", "");
		mCodes.put(code, str(account(), "openid"));
		return new StubServer.Raw("text/plain;charset=utf-8", code.getBytes("UTF-8"));
	}

	/** Trades a code it issued, once, for an access token. */
	static Object accessToken(StubServer.Req r) throws Exception {
		String openId = mCodes.remove(r.q("code"));
		if (openId == null) {
			return error(40029, "invalid code");
		}
		String token = UUID.randomUUID().toString();
		mTokens.put(token, openId);
		// WeChat also returns a refresh_token and lets its token expire after expires_in; here
		// there is no refresh_token and the token never expires.
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("access_token", token);
		out.put("expires_in", 7200);
		out.put("openid", openId);
		out.put("scope", "snsapi_userinfo");
		return StubServer.Raw.json(out);
	}

	static Object userInfo(StubServer.Req r) throws Exception {
		String openId = mTokens.get(r.q("access_token"));
		if (openId == null || !openId.equals(r.q("openid"))) {
			return error(40001, "invalid credential, access_token is invalid");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("openid", openId);
		out.put("nickname", str(account(), "nickname"));
		return StubServer.Raw.json(out);
	}

	private static Object error(int code, String message) throws Exception {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("errcode", code);
		out.put("errmsg", message);
		return StubServer.Raw.json(out);
	}
}
