// Stand-in for the ticket back end's accounts, tokens, captchas and passengers, which can't be had.
package stubserver;

import static stubserver.StubServer.denied;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Users with phone and password (or a WeChat openId), the OAuth tokens issued to them, one captcha
 * per phone and each user's passengers (contacts). Shapes follow PassengerData and ContactorData.
 */
class UserApi {
	private static final String PHONE = "1\\d{10}";
	private static final String ID_CARD = "\\d{17}[\\dXx]";

	/** Serialized as PassengerData; transient fields stay on the server. */
	static class User {
		int id;
		int type;
		String phone;
		String nickname;
		String name;
		String idCard;
		String avatar;
		String device;
		String deviceInfo;
		int point;
		int rank = 1;
		String rankName = "普通会员";
		int gender;
		int status;
		transient String password;
		transient String openId;
		transient byte[] avatarBytes;
		transient List<Contact> contacts = new ArrayList<Contact>();
	}

	/** Serialized as ContactorData. */
	static class Contact {
		int id;
		String name;
		String idCard;
		String phone;
		boolean children;
	}

	private static final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	/** access token to user id; 0 for a client token */
	private static final Map<String, Integer> mTokens = new HashMap<String, Integer>();
	private static final Map<String, Integer> mRefreshTokens = new HashMap<String, Integer>();
	private static final Map<String, String> mCaptchas = new HashMap<String, String>();
	private static final Random mRandom = new Random();
	private static int mNextUser, mNextContact, mAvatarVersion;

	static void routes() {
		route("GET", "//?oauth-provider/oauth/token", false, UserApi::token);
		route("GET", "/api/r/pub/([^/]+)/captcha", false, UserApi::captcha);
		route("POST", "/api/r/pub/passenger/regist", false, UserApi::register);
		route("POST", "/api/r/pub/passenger/login", false, UserApi::login);
		route("POST", "/api/r/pub/([^/]+)/([^/]+)/password", false, UserApi::resetPassword);
		route("PUT", "/api/r/user/(\\d+)/([^/]+)/([^/]+)/phone", true, UserApi::changePhone);
		route("PUT", "/api/r/user/(\\d+)/([^/]+)/([^/]+)/password", true, UserApi::changePassword);
		route("GET", "/api/r/passenger/(\\d+)/logout", true, UserApi::logout);
		route("GET", "/api/r/passenger/(\\d+)/id", true, UserApi::info);
		route("POST", "/api/r/passenger/(\\d+)/verify", true, UserApi::verify);
		route("POST", "/api/r/passenger/(\\d+)/update", true, UserApi::nickname);
		route("POST", "/api/r/wx/and/([^/]*)/([^/]*)/([^/]*)", false, UserApi::wxLogin);
		route("POST", "/api/r/pub/([^/]*)/(\\d+)/([^/]+)/2/bind", false, UserApi::wxBind);
		route("POST", "/api/r/contact/(\\d+)/insert", true, UserApi::addContact);
		route("GET", "/api/r/contact/(\\d+)/list", true, UserApi::contacts);
		route("GET", "/api/r/contact/(\\d+)/(\\d+)/id", true, UserApi::contactInfo);
		route("PUT", "/api/r/contact/(\\d+)/update", true, UserApi::updateContact);
		route("POST", "/api/r/contact/(\\d+)/delete", true, UserApi::deleteContact);
		route("GET", "/avatar/(\\d+)\\.png", false, UserApi::avatar);
	}

	static void reset() {
		mUsers.clear();
		mTokens.clear();
		mRefreshTokens.clear();
		mCaptchas.clear();
		mNextUser = 0;
		mNextContact = 0;
		for (JsonElement e : StubServer.mData.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = newUser();
			u.phone = str(o, "phone");
			u.password = str(o, "password");
			u.nickname = str(o, "nickname");
			u.name = str(o, "name");
			u.idCard = str(o, "idCard");
			u.status = 1;
			for (JsonElement c : o.getAsJsonArray("contacts")) {
				JsonObject co = c.getAsJsonObject();
				setContact(u, new Contact(), str(co, "name"), str(co, "idCard"), str(co, "phone"));
			}
		}
	}

	static Integer tokenUser(String token) {
		return mTokens.get(token);
	}

	static String sentCode(String phone) {
		return mCaptchas.get(phone);
	}

	static User user(int id) {
		return mUsers.get(id);
	}

	static Contact contact(User u, int id) {
		for (Contact c : u.contacts) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private static User newUser() {
		User u = new User();
		u.id = ++mNextUser;
		mUsers.put(u.id, u);
		return u;
	}

	private static User byPhone(String phone) {
		for (User u : mUsers.values()) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private static String issue(int userId) {
		String token = UUID.randomUUID().toString();
		mTokens.put(token, userId);
		return token;
	}

	private static String issueRefresh(int userId) {
		String token = UUID.randomUUID().toString();
		mRefreshTokens.put(token, userId);
		return token;
	}

	/** The captcha sent to this phone must match; it is used up. */
	private static void useCaptcha(String phone, String code) {
		if (!code.equals(mCaptchas.get(phone))) {
			throw refuse("验证码错误");
		}
		mCaptchas.remove(phone);
	}

	private static void checkPhone(String phone) {
		if (!phone.matches(PHONE)) {
			throw refuse("请输入正确的手机号");
		}
	}

	private static void checkPassword(String password) {
		if (password.length() < 6) {
			throw refuse("密码至少6位");
		}
	}

	/** Grants client_credentials, password and refresh_token; answers without the envelope. */
	static Object token(StubServer.Req r) throws Exception {
		JsonObject clients = StubServer.mData.getAsJsonObject("clients");
		if (!clients.has(r.q("client_id")) || !str(clients, r.q("client_id")).equals(r.q("client_secret"))) {
			throw denied(401, "invalid_client", "客户端认证失败");
		}
		int userId;
		String refresh = null;
		String grant = r.q("grant_type");
		if (grant.equals("client_credentials")) {
			userId = 0;
		} else if (grant.equals("password")) {
			User u = byPhone(r.q("username"));
			if (u == null || !u.password.equals(r.q("password"))) {
				throw denied(400, "invalid_grant", "用户名或密码错误");
			}
			userId = u.id;
			refresh = issueRefresh(userId);
		} else if (grant.equals("refresh_token")) {
			Integer id = mRefreshTokens.get(r.q("refresh_token"));
			if (id == null) {
				throw denied(400, "invalid_grant", "刷新令牌无效");
			}
			userId = id;
			refresh = r.q("refresh_token");
		} else {
			throw denied(400, "unsupported_grant_type", "不支持的授权方式");
		}
		// Tokens issued here never lapse, and the answer has no expires_in, so a client sees a
		// token fail only after logout or reset.
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("access_token", issue(userId));
		out.put("token_type", "bearer");
		out.put("refresh_token", refresh);
		out.put("scope", userId == 0 ? "pub_api" : "pub_api,acc_api,biz_api");
		return StubServer.Raw.json(out);
	}

	/** A new 6-digit code for the phone, returned as a test environment does. */
	static Object captcha(StubServer.Req r) {
		checkPhone(r.g[0]);
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCaptchas.put(r.g[0], code);
		return code;
	}

	/**
	 * The code must be the one last sent to this phone.
	 */
	static Object register(StubServer.Req r) {
		JsonObject f = r.fields();
		String phone = str(f, "phone");
		checkPhone(phone);
		checkPassword(str(f, "password"));
		if (byPhone(phone) != null) {
			throw refuse("该手机号已注册");
		}
		useCaptcha(phone, str(f, "code"));
		User u = newUser();
		u.phone = phone;
		u.password = str(f, "password");
		u.device = str(f, "device");
		u.deviceInfo = str(f, "deviceInfo");
		return u;
	}

	static Object login(StubServer.Req r) {
		JsonObject f = r.fields();
		User u = byPhone(str(f, "phone"));
		if (u == null) {
			throw refuse("该手机号未注册");
		}
		if (!u.password.equals(str(f, "password"))) {
			throw refuse("密码错误");
		}
		u.device = str(f, "device");
		u.deviceInfo = str(f, "deviceInfo");
		return u;
	}

	/** Forgotten password: phone and captcha in the path, the new password as pwd. */
	static Object resetPassword(StubServer.Req r) {
		User u = byPhone(r.g[0]);
		if (u == null) {
			throw refuse("该手机号未注册");
		}
		checkPassword(r.q("pwd"));
		useCaptcha(r.g[0], r.g[1]);
		u.password = r.q("pwd");
		return "密码已重置";
	}

	static Object changePhone(StubServer.Req r) {
		r.own(r.id(0));
		checkPhone(r.g[1]);
		if (byPhone(r.g[1]) != null) {
			throw refuse("该手机号已注册");
		}
		useCaptcha(r.g[1], r.g[2]);
		user(r.uid).phone = r.g[1];
		return "手机号已修改";
	}

	static Object changePassword(StubServer.Req r) {
		r.own(r.id(0));
		User u = user(r.uid);
		if (!u.password.equals(r.g[1])) {
			throw refuse("原密码错误");
		}
		checkPassword(r.g[2]);
		u.password = r.g[2];
		return "密码已修改";
	}

	/** Revokes every token the user holds. */
	static Object logout(StubServer.Req r) {
		r.own(r.id(0));
		mTokens.values().removeIf(id -> id == r.uid);
		mRefreshTokens.values().removeIf(id -> id == r.uid);
		return "已退出登录";
	}

	static Object info(StubServer.Req r) {
		r.own(r.id(0));
		return user(r.uid);
	}

	/** Name and ID card (and an optional "base64://" avatar) complete the profile. */
	static Object verify(StubServer.Req r) {
		r.own(r.id(0));
		JsonObject f = r.fields();
		User u = user(r.uid);
		if (str(f, "name").trim().isEmpty()) {
			throw refuse("请填写姓名");
		}
		if (!str(f, "idCard").matches(ID_CARD)) {
			throw refuse("请输入正确的身份证号");
		}
		String avatar = str(f, "avatar");
		if (avatar.startsWith("base64://")) {
			try {
				u.avatarBytes = Base64.getMimeDecoder().decode(avatar.substring(9));
			} catch (IllegalArgumentException e) {
				throw refuse("头像格式错误");
			}
			u.avatar = "https://api.busline.example/avatar/" + u.id + ".png?v=" + (++mAvatarVersion);
		}
		u.name = str(f, "name").trim();
		u.idCard = str(f, "idCard");
		u.status = 1;
		return u;
	}

	static Object nickname(StubServer.Req r) {
		r.own(r.id(0));
		String name = r.q("nickname").trim();
		if (name.isEmpty() || name.length() > 20) {
			throw refuse("昵称为1-20个字");
		}
		user(r.uid).nickname = name;
		return "昵称已修改";
	}

	/**
	 * WeChat sign-in by openId, with a WeChat token issued for it. A known user with a phone gets
	 * tokens; a new or phone-less one gets only its id and must bind a phone.
	 */
	static Object wxLogin(StubServer.Req r) {
		String openId = r.g[1];
		if (openId.isEmpty() || !openId.equals(WeChatApi.tokenOpenId(r.g[0]))) {
			throw refuse("微信授权失败");
		}
		User u = null;
		for (User each : mUsers.values()) {
			if (openId.equals(each.openId)) {
				u = each;
			}
		}
		if (u == null) {
			u = newUser();
			u.type = 1;
			u.openId = openId;
			u.device = r.g[2];
		}
		return wxResult(u, u.phone != null);
	}

	static Object wxBind(StubServer.Req r) {
		User u = user(r.id(1));
		if (u == null || !r.g[0].equals(u.openId)) {
			throw refuse("微信账号不匹配");
		}
		checkPhone(r.g[2]);
		User other = byPhone(r.g[2]);
		if (other != null && other != u) {
			throw refuse("该手机号已绑定其他账号");
		}
		useCaptcha(r.g[2], r.q("code"));
		u.phone = r.g[2];
		return wxResult(u, true);
	}

	/** Shaped as LoadWxTokenData. */
	private static Object wxResult(User u, boolean withToken) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("userId", u.id);
		out.put("openId", u.openId);
		if (withToken) {
			Map<String, String> token = new LinkedHashMap<String, String>();
			token.put("access_token", issue(u.id));
			token.put("refresh_token", issueRefresh(u.id));
			out.put("token", token);
		}
		return out;
	}

	private static void setContact(User u, Contact c, String name, String idCard, String phone) {
		if (name.trim().isEmpty()) {
			throw refuse("请填写乘车人姓名");
		}
		if (!idCard.matches(ID_CARD)) {
			throw refuse("请输入正确的身份证号");
		}
		checkPhone(phone);
		for (Contact other : u.contacts) {
			if (other != c && other.idCard.equalsIgnoreCase(idCard)) {
				throw refuse("该乘车人已存在");
			}
		}
		c.name = name.trim();
		c.idCard = idCard;
		c.phone = phone;
		if (c.id == 0) {
			c.id = ++mNextContact;
			u.contacts.add(c);
		}
	}

	private static Contact myContact(StubServer.Req r, int id) {
		Contact c = contact(user(r.uid), id);
		if (c == null) {
			throw refuse("乘车人不存在");
		}
		return c;
	}

	static Object addContact(StubServer.Req r) {
		r.own(r.id(0));
		JsonObject f = r.fields();
		Contact c = new Contact();
		setContact(user(r.uid), c, str(f, "name"), str(f, "idCard"), str(f, "phone"));
		return c;
	}

	static Object contacts(StubServer.Req r) {
		r.own(r.id(0));
		return user(r.uid).contacts;
	}

	static Object contactInfo(StubServer.Req r) {
		r.own(r.id(0));
		return myContact(r, r.id(1));
	}

	static Object updateContact(StubServer.Req r) {
		r.own(r.id(0));
		JsonObject f = r.fields();
		Contact c = myContact(r, f.has("id") ? f.get("id").getAsInt() : 0);
		setContact(user(r.uid), c, str(f, "name"), str(f, "idCard"), str(f, "phone"));
		return c;
	}

	/** The path has only the contact's id; it must be one of the caller's. */
	static Object deleteContact(StubServer.Req r) {
		user(r.uid).contacts.remove(myContact(r, r.id(0)));
		return "已删除";
	}

	static Object avatar(StubServer.Req r) {
		User u = user(r.id(0));
		if (u == null || u.avatarBytes == null) {
			throw new StubServer.Refusal(404, StubServer.envelope(404, "头像不存在"));
		}
		boolean png = u.avatarBytes.length > 0 && u.avatarBytes[0] == (byte) 0x89;
		return new StubServer.Raw(png ? "image/png" : "image/jpeg", u.avatarBytes);
	}
}
