/*
 * Tests registration, login, password reset, token rejection and WeChat sign-in through the real
 * screens against the stub server. openLogin() and signInWithWeChat() start MainActivity and keep
 * its controller in mApp, so a test can later pause and resume it and see the mine tab refresh.
 * Register steps are fragments in a ViewPager: page() reads a step's view and toCodeStep() walks
 * to the code step. StubServer.sentCode supplies the code the server sent, and PreferenceManager
 * shows what was stored on the device.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.SendCodeView;
import com.melmetor.busproject.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class SignInTest extends AppTest {

	/**
	 * Set by openLogin() or signInWithWeChat(). logInThrough() and the tests resume it so the mine
	 * tab rereads the login state.
	 */
	private ActivityController<MainActivity> mApp;

	/** Starts the app and opens the login screen as a new user does: the mine tab, then its header. */
	private LoginActivity openLogin() {
		mApp = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mApp.get();
		// b3_layout is the mine tab and top_layout its header, which opens the login screen when
		// no user is logged in.
		main.findViewById(R.id.b3_layout).performClick();
		main.findViewById(R.id.top_layout).performClick();
		return next(main, LoginActivity.class);
	}

	/** Types into the login screen, taps 登录 and waits until it closes back to the app. */
	private void logInThrough(LoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.et_userName, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> login.isFinishing());
		// Pausing and resuming the main activity stands for coming back from the login screen, so
		// it reloads the user.
		mApp.pause().resume();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** The view of a register step (0 phone, 1 password, 2 code). */
	private static View page(RegisterActivity register, int step) {
		// The step's view exists only after the fragment has been created by the pager.
		return register.fragments.get(step).getView();
	}

	/** Walks the first two register steps and asks for the code; returns the code step's view. */
	private static View toCodeStep(RegisterActivity register, String phone, String password) throws Exception {
		type(page(register, 0), R.id.edit, phone);
		page(register, 0).findViewById(R.id.btn_login).performClick();
		type(page(register, 1), R.id.pw_edit, password);
		page(register, 1).findViewById(R.id.btn_login).performClick();
		// Reaching page 2 shows that both earlier steps accepted their input.
		assertEquals(2, register.mViewPager.getCurrentItem());
		View code = page(register, 2);
		code.findViewById(R.id.send_verifCode).performClick();
		// The countdown label appears only once the send-code request has been accepted.
		waitUntil(() -> text(code, R.id.send_verifCode).endsWith("秒后重发"));
		return code;
	}

	@Test
	public void aNewPhoneRegistersInThreeStepsThenLogsInAndTheMineTabShowsIt() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.actionbar_right).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		page(register, 0).findViewById(R.id.agreetext).performClick();
		WebViewActivity agreement = next(register, WebViewActivity.class);
		assertEquals("公共乘车服务协议", text(agreement, R.id.actionbar_title));
		assertEquals(Config.serviceURL, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

		// Ten digits are refused before any request is made.
		type(page(register, 0), R.id.edit, "1390000111");
		page(register, 0).findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的手机号", toast());
		// The same number with spaces and 11 digits passes, and the next step shows it masked.
		type(page(register, 0), R.id.edit, "139 0000 1111");
		page(register, 0).findViewById(R.id.btn_login).performClick();
		assertEquals("139********", text(page(register, 1), R.id.phone_text));
		// Five characters are refused, and the pager stays on step 1.
		type(page(register, 1), R.id.pw_edit, "abc12");
		page(register, 1).findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的密码", toast());
		assertEquals(1, register.mViewPager.getCurrentItem());

		View code = toCodeStep(register, "13900001111", "abc123");
		assertEquals("13900001111", text(code, R.id.phonenum_text));
		// The code the stub server recorded for this phone is typed back.
		type(code, R.id.codetext, StubServer.sentCode("13900001111"));
		code.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> register.isFinishing());
		assertEquals("注册成功，请登录", toast());

		logInThrough(login, "13900001111", "abc123");
		// A user with no name yet is shown by phone number on the mine tab.
		waitUntil(() -> "13900001111".equals(text(mApp.get(), R.id.login_status)));
		assertTrue(PreferenceManager.getToken().length() > 0);
		View mine = mApp.get().getSupportFragmentManager().findFragmentByTag("mine").getView();
		assertEquals(View.GONE, mine.findViewById(R.id.red).getVisibility());
		// The new user has no name or ID card yet: opening the mine tab asks for them.
		mApp.get().findViewById(R.id.b1_layout).performClick();
		// Leaving the mine tab and coming back makes it check the profile, which is still
		// incomplete.
		mApp.get().findViewById(R.id.b3_layout).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请完善个人资料", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(mApp.get()).peekNextStartedActivity() != null);
		next(mApp.get(), ProfileActivity.class);
	}

	@Test
	public void aWrongCodeOrARegisteredPhoneIsRefused() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View code = toCodeStep(register, "13900002222", "abc123");
		// This picks a code that is sure to differ from the one sent: 111111 if 000000 was sent,
		// otherwise 000000.
		type(code, R.id.codetext, StubServer.sentCode("13900002222").equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.btn_login).performClick();
		// The button is enabled again once the server's refusal has come back.
		waitUntil(() -> code.findViewById(R.id.btn_login).isEnabled());
		assertEquals("error:验证码错误", toast());
		assertFalse(register.isFinishing());
		// A new code may be asked for once the minute is over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", text(code, R.id.send_verifCode));
		assertTrue(code.findViewById(R.id.send_verifCode).isEnabled());

		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This phone already has an account, so a correct code is still refused.
		View again = toCodeStep(register, "13800138000", "abc123");
		type(again, R.id.codetext, StubServer.sentCode("13800138000"));
		again.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> "error:该手机号已注册".equals(toast()));
	}

	@Test
	public void theLoginScreenRefusesAShortPhoneAndAShortPasswordBeforeAsking() throws Exception {
		LoginActivity login = openLogin();
		// Ten digits: refused before any request is made.
		type(login, R.id.et_userName, "1380013800");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的手机号", toast());
		type(login, R.id.et_userName, "13800138000");
		// A five-character password is refused too.
		type(login, R.id.et_password, "12345");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的密码", toast());
		assertFalse(login.isFinishing());
		// User id 0 means nobody was logged in.
		assertEquals(0, PreferenceManager.getUserId());
	}

	@Test
	public void aResetPasswordLogsInAndTheOldOneIsRefused() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.forget_text).performClick();
		FindPassWordActivity find = next(login, FindPassWordActivity.class);
		type(find, R.id.edit_phone, "13800138000");
		find.findViewById(R.id.send_verifCode).performClick();
		waitUntil(() -> "验证码已发送".equals(toast()));
		// The code the app kept matches the server's, so checks made on the device use the sent
		// code.
		assertEquals(StubServer.sentCode("13800138000"), SendCodeView.codeString);
		type(find, R.id.code_text, StubServer.sentCode("13800138000"));
		// A quote in the password must reach the server unaltered for the later login to match.
		type(find, R.id.pw_edit, "6543\"21");
		type(find, R.id.pw_again_edit, "6543\"21");
		find.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> find.isFinishing());
		assertEquals("找回成功", toast());

		type(login, R.id.et_userName, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The old password is refused once the reset has gone through.
		waitUntil(() -> "error:密码错误".equals(toast()));
		logInThrough(login, "13800138000", "6543\"21");
		waitUntil(() -> "小明".equals(text(mApp.get(), R.id.login_status)));
		// The password is not kept on the device after login.
		assertEquals("", PreferenceManager.getPassword());
	}

	@Test
	public void aTokenTheServerDidNotIssueSendsTheUserToTheLoginScreen() throws Exception {
		logIn("13800138000", "123456");
		// Overwriting the saved token with one the server never issued makes the next user request
		// fail on the token.
		PreferenceManager.saveToken("not-issued-by-the-server");
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		main.findViewById(R.id.b3_layout).performClick();
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).peekNextStartedActivity();
		// The login screen is opened with tag 1, which goes with the signed-in-elsewhere toast
		// checked below.
		assertEquals(1, intent.getIntExtra("tag", 0));
		next(main, LoginActivity.class);
		assertEquals("您的账号在其他设备登录，请重新登录", toast());
		// The user id is cleared along with the session.
		assertEquals(0, PreferenceManager.getUserId());
		// Back from the login screen, the mine tab shows no user.
		app.pause().resume();
		assertEquals("您还没有登录，点击登录", text(main, R.id.login_status));
	}

	/** Taps the WeChat icon on the login screen; WeChat opens its entry screen, which trades the code and closes. */
	private LoginActivity signInWithWeChat() throws Exception {
		mApp = Robolectric.buildActivity(MainActivity.class).setup();
		mApp.get().findViewById(R.id.b3_layout).performClick();
		mApp.get().findViewById(R.id.top_layout).performClick();
		// The login screen is built from the started intent so that its own controller can pause
		// and resume it below.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(mApp.get()).getNextStartedActivity()).setup();
		login.get().findViewById(R.id.wx_login).performClick();
		WXEntryActivity entry = next(login.get(), WXEntryActivity.class);
		// The entry screen exchanges the code with the server and finishes on its own.
		waitUntil(() -> entry.isFinishing());
		// Resuming the login screen lets it act on the WeChat result and close.
		login.pause().resume();
		waitUntil(() -> login.get().isFinishing());
		return login.get();
	}

	@Test
	public void aNewWeChatAccountBindsAPhoneThenSignsInAgainWithoutBinding() throws Exception {
		// A WeChat account with no phone is sent to the bind screen.
		ChangePhoneActivity bind = next(signInWithWeChat(), ChangePhoneActivity.class);
		assertEquals("绑定手机号", text(bind, R.id.actionbar_title));
		type(bind, R.id.edit_phone, "13900003333");
		bind.findViewById(R.id.send_verifCode).performClick();
		waitUntil(() -> "验证码已发送".equals(toast()));
		type(bind, R.id.code_text, StubServer.sentCode("13900003333"));
		bind.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> bind.isFinishing());
		// Null shows the server used up the code when binding.
		assertNull(StubServer.sentCode("13900003333"));
		mApp.pause().resume();
		waitUntil(() -> "微信用户小李".equals(text(mApp.get(), R.id.login_status)));
		// No toast came after the code was sent.
		assertEquals("验证码已发送", toast());
		int userId = PreferenceManager.getUserId();

		answer(l -> UserManager.logOut(context(), l));
		// Logging out clears the stored WeChat open id.
		assertEquals("", PreferenceManager.getWXOpenId());
		// The second sign-in starts no bind screen, because the account already has a phone.
		assertNull(shadowOf(signInWithWeChat()).getNextStartedActivity());
		// The same user id shows the WeChat account maps to the user created on binding.
		assertEquals(userId, PreferenceManager.getUserId());
		mApp.pause().resume();
		waitUntil(() -> "微信用户小李".equals(text(mApp.get(), R.id.login_status)));
	}
}
