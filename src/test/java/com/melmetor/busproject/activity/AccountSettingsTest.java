/*
 * Tests the mine tab and everything reached from it against StubServer: the profile prompt for a
 * new user, nickname, password and phone changes, the version check and download, cache clearing,
 * the service phone, the about and help pages, and logging out. Each test logs in, builds
 * MainActivity through a controller kept in mApp, opens screens by clicking and picks them up with
 * next, and polls with waitUntil for each server answer. The existing account's password and
 * nickname, and the server's version, are the ones the server holds after its reset.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.SendCodeResponse;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.SendCodeView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountSettingsTest extends AppTest {

	/**
	 * Kept as a controller so tests can pause and resume the main screen to see the mine tab after
	 * changes made on other screens.
	 */
	private ActivityController<MainActivity> mApp;

	/** Starts the app as a logged-in user and opens the mine tab. */
	private MainActivity mineTab(String phone, String password) throws Exception {
		// Logging in before the activity is built means MainActivity starts with the user's token
		// already stored.
		logIn(phone, password);
		mApp = Robolectric.buildActivity(MainActivity.class).setup();
		mApp.get().findViewById(R.id.b3_layout).performClick();
		return mApp.get();
	}

	private SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.setting_layout).performClick();
		return next(main, SettingActivity.class);
	}

	private AccountActivity account() throws Exception {
		SettingActivity settings = settings(mineTab("13800138000", "123456"));
		// SettingActivity's account row uses the id setting_layout too, so the same id opens
		// AccountActivity here.
		settings.findViewById(R.id.setting_layout).performClick();
		return next(settings, AccountActivity.class);
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Button handlers may post work, so the looper is idled before the test checks what
		// followed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new user with only a phone and a password, registered as RegisterActivity does. */
	private static void register(final String phone, final String password) throws Exception {
		// The code is taken from the server's own answer, so registration needs nothing typed.
		SendCodeResponse code = answer(l -> UserManager.sendCode(context(), phone, l));
		answer(l -> UserManager.register(context(), phone, password, code.result, l));
	}

	@Test
	public void theProfilePromptOpensTheProfileWhoseSavedNameAndIdCardEndThePrompt() throws Exception {
		register("13700137000", "abc123");
		final MainActivity main = mineTab("13700137000", "abc123");
		// A user with no name or id card gets this prompt once the mine tab has the user's data.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请完善个人资料", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		final ProfileActivity profile = next(main, ProfileActivity.class);
		assertEquals("", text(profile, R.id.et_userName));
		type(profile, R.id.et_userName, "王五");
		// The older 15-digit card is refused before asking, as the server would refuse it.
		type(profile, R.id.et_idcard, "420102920202345");
		profile.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的身份证号", toast());
		assertFalse(profile.isFinishing());
		// An 18-character card is accepted, and the screen closes only after the server has saved
		// it.
		type(profile, R.id.et_idcard, "420102199202023456");
		profile.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> profile.isFinishing());
		assertEquals("保存成功", toast());

		// The server's record fills the profile opened from the header, and the prompt stays away.
		ShadowAlertDialog.reset();
		// The dialog record was reset above, so the null check at the end proves no new prompt
		// appeared; switching to the first tab and back brings the mine tab up again.
		main.findViewById(R.id.b1_layout).performClick();
		main.findViewById(R.id.b3_layout).performClick();
		main.findViewById(R.id.top_layout).performClick();
		final ProfileActivity again = next(main, ProfileActivity.class);
		// The fields are filled from the server after the screen opens, so the test waits for
		// them.
		waitUntil(() -> text(again, R.id.et_idcard).equals("420102199202023456"));
		assertEquals("王五", text(again, R.id.et_userName));
		// With no nickname set, the header shows the phone number.
		assertEquals("13700137000", text(main, R.id.login_status));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewNicknameIsKeptAndShowsOnTheMineTab() throws Exception {
		AccountActivity account = account();
		// The nickname the account holds after the server's reset.
		assertEquals("小明", text(account, R.id.nick_text));
		account.findViewById(R.id.nick_layout).performClick();
		final NickNameActivity nick = next(account, NickNameActivity.class);
		assertEquals("小明", text(nick, R.id.pw_edit));
		// The space is typed on purpose: the mine tab later shows the name without it.
		type(nick, R.id.pw_edit, "小红 2");
		nick.findViewById(R.id.actionbar_right).performClick();
		waitUntil(() -> nick.isFinishing());
		assertEquals("修改成功", toast());

		// Pausing and resuming MainActivity is what brings the new nickname onto the mine tab.
		mApp.pause().resume();
		waitUntil(() -> text(mApp.get(), R.id.login_status).equals("小红2"));
	}

	@Test
	public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
		AccountActivity account = account();
		account.findViewById(R.id.pw_layout).performClick();
		final ChangePassWordActivity change = next(account, ChangePassWordActivity.class);
		type(change, R.id.pw_edit, "654321");
		// The new password holds a double quote, so the final logIn proves it went through the
		// request unchanged.
		type(change, R.id.pw_newedit, "abc\"def");
		type(change, R.id.pw_again_edit, "abc\"def");
		change.findViewById(R.id.btn_login).performClick();
		// The server's refusal reaches the toast with an error: prefix and leaves the screen open
		// for another try.
		waitUntil(() -> "error:原密码错误".equals(toast()));
		assertFalse(change.isFinishing());

		type(change, R.id.pw_edit, "123456");
		change.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> change.isFinishing());
		assertEquals("密码修改成功", toast());
		logIn("13800138000", "abc\"def");
	}

	@Test
	public void thePhoneChangesOnlyWithTheCodeSentToIt() throws Exception {
		AccountActivity account = account();
		assertEquals("138****8000", text(account, R.id.phone_text));
		account.findViewById(R.id.phone_layout).performClick();
		final ChangePhoneActivity change = next(account, ChangePhoneActivity.class);
		type(change, R.id.edit_phone, "13912345678");
		change.findViewById(R.id.send_verifCode).performClick();
		waitUntil(() -> "验证码已发送".equals(toast()));
		// Whatever the server sent, the code typed here differs from it, so the first submit must
		// be refused.
		type(change, R.id.code_text, SendCodeView.codeString.equals("000000") ? "111111" : "000000");
		change.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> "error:验证码错误".equals(toast()));
		assertFalse(change.isFinishing());

		type(change, R.id.code_text, SendCodeView.codeString);
		change.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> change.isFinishing());
		SettingActivity settings = settings(mApp.get());
		settings.findViewById(R.id.setting_layout).performClick();
		// The account screen shows the new number masked, keeping its first three and last four
		// digits.
		assertEquals("139****5678", text(next(settings, AccountActivity.class), R.id.phone_text));
		// Logging in with the new number and the old password proves the account itself moved.
		logIn("13912345678", "123456");
	}

	@Test
	public void theSameVersionAsTheServersIsANotice() throws Exception {
		PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
		// This matches the server's version, so the check ends in a toast and no dialog.
		info.versionName = "1.1";
		shadowOf(context().getPackageManager()).installPackage(info);
		SettingActivity settings = settings(mineTab("13800138000", "123456"));
		settings.findViewById(R.id.version).performClick();
		waitUntil(() -> "当前版本1.1,已是最新版本".equals(toast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anotherVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		final SettingActivity settings = settings(mineTab("13800138000", "123456"));
		settings.findViewById(R.id.version).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Without a change to the package, it reports 1.0, which differs from the server's 1.1, so
		// the update dialog appears.
		assertEquals("当前版本:1.0   \n最新版本:1.1   \n是否更新？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// When the download finishes, the screen starts the package installer with the saved file.
		waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file on disk and the dialog's progress both equal the 4096 bytes served, so progress
		// counts bytes.
		assertEquals(4096, new File(install.getData().getPath()).length());
		assertEquals(4096, progress.getProgress());
		waitUntil(() -> !progress.isShowing());

		// A file the server does not have fails to download: the progress closes and the user is told.
		settings.downLoadApk("https://api.busline.example/download/busproject-1.0.apk");
		// The latest dialog is the progress that the direct downLoadApk call just opened, for a
		// file the server does not have.
		final ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitUntil(() -> "下载失败请重试".equals(toast()) && !failed.isShowing());
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(context().getCacheDir(), "page.html"));
		// 2048 zero bytes, which getFormatSize shows as 2.0KB.
		out.write(new byte[2048]);
		out.close();
		SettingActivity settings = settings(mineTab("13800138000", "123456"));
		assertEquals("2.0KB", text(settings, R.id.catchtext));
		settings.findViewById(R.id.clearTheCache).performClick();
		assertEquals("清除缓存成功", toast());
		// The label is computed again right after the click; the folder itself stays and only its
		// contents go.
		assertEquals("0.0Byte", text(settings, R.id.catchtext));
		assertEquals(0, context().getCacheDir().list().length);
	}

	@Test
	public void theServicePhoneAboutAndHelpOpenFromSettings() throws Exception {
		MainActivity main = mineTab("13800138000", "123456");
		// The service phone reaches Config asynchronously, so the test waits for it before opening
		// settings.
		waitUntil(() -> "400-027-5678".equals(Config.kefuPhoneString));
		SettingActivity settings = settings(main);
		settings.findViewById(R.id.kufu).performClick();
		assertEquals("400-027-5678", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// Confirming the dialog starts ACTION_CALL with a tel: URI of the same number.
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-027-5678", call.getDataString());

		settings.findViewById(R.id.about).performClick();
		WebViewActivity about = next(settings, WebViewActivity.class);
		assertEquals("关于我们", text(about, R.id.actionbar_title));
		// The about and help pages open the same WebViewActivity, told apart by their title and
		// loaded URL.
		assertEquals(Config.aboutURL, shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		settings.findViewById(R.id.help).performClick();
		WebViewActivity help = next(settings, WebViewActivity.class);
		assertEquals("帮助中心", text(help, R.id.actionbar_title));
		assertEquals(Config.helpURL, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void logOutGetsAPublicTokenAndTheMineTabAsksToLogIn() throws Exception {
		final SettingActivity settings = settings(mineTab("13800138000", "123456"));
		// Kept to show that logout replaces the user's token rather than clearing it.
		String userToken = PreferenceManager.getToken();
		settings.findViewById(R.id.btn_logout).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> settings.isFinishing());
		// Logging out ends on the login screen.
		next(settings, LoginActivity.class);
		assertFalse(UserManager.isUserLogin());
		assertTrue(PreferenceManager.getToken().length() > 0);
		assertFalse(userToken.equals(PreferenceManager.getToken()));

		// After a resume, the mine tab shows the logged-out prompt.
		mApp.pause().resume();
		assertEquals("您还没有登录，点击登录", text(mApp.get(), R.id.login_status));
	}
}
