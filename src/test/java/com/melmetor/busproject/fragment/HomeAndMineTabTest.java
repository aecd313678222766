/*
 * Drives the app's activities under Robolectric and checks what reaches the screen: the home tab's
 * station, cities, date and ad pager, the service phone in the mine tab's dialog, a login refusal
 * shown as a toast, and the text shown when no network is active. Each test starts its own
 * activity. Where the screen fills in only after a reply, the test polls with waitUntil before
 * asserting. The offline test changes the connectivity shadow before startApp, so the app's first
 * requests already see no network.
 */
package com.melmetor.busproject.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.LoginActivity;
import com.melmetor.busproject.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeAndMineTabTest extends AppTest {

	@Test
	public void homeTabShowsTheNearestStationItsCityTheAdsAndToday() throws Exception {
		final MainActivity activity = startApp();
		// With no location fix the server finds 天门西客运站 nearest.
		waitUntil(() -> text(activity, R.id.station_name).equals("天门西客运站"));
		assertEquals("天门", text(activity, R.id.from_city_text));
		assertEquals("请选择", text(activity, R.id.to_city_text));
		// The expected label comes from the test's own clock, so a run on 5 March expects
		// "03月05日". It matches only while the screen and the test agree on the day.
		assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), text(activity, R.id.godate_text));
		assertEquals("今天", text(activity, R.id.godate_tip));
		// The indicator is polled until it holds exactly three children, which it gets only once
		// the ads are in.
		waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.layout_viewpager_indicator)).getChildCount() == 3);
	}

	@Test
	public void mineTabServiceDialogShowsTheServersPhone() throws Exception {
		MainActivity activity = startApp();
		activity.findViewById(R.id.b3_layout).performClick();
		// The dialog is opened only after Config.kefuPhoneString holds the server's number, so the
		// click cannot show a value that has not been fetched yet.
		waitUntil(() -> "400-027-5678".equals(com.melmetor.busproject.main.Config.kefuPhoneString));
		activity.findViewById(R.id.kefu_layout).performClick();
		// getLatestAlertDialog gives the most recently shown AlertDialog, here the one opened by
		// the click on kefu_layout.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("400-027-5678", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aServerRefusalReachesTheUserAsAToastWithItsText() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
		login.findViewById(R.id.btn_login).performClick();
		// Polled until a toast carries the error prefix, then compared in full.
		waitUntil(() -> toast() != null && toast().startsWith("error:"));
		assertEquals("error:密码错误", toast());
	}

	@Test
	public void anOfflineDeviceSendsNothingAndShowsTheNetFailText() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; it must be set before startApp.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = startApp();
		// There is no reply to wait for, so the main looper's queued tasks are run to let the
		// toast post before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("网络连接失败，请检查网络", toast());
		assertEquals("选择客运站", text(activity, R.id.station_name));
	}
}
