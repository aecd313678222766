package com.melmetor.busproject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.melmetor.busproject.activity.BuyBusActivity;
import com.melmetor.busproject.activity.MainActivity;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stand-in back end: the server starts once and is
 * reset before each test, and so is the app's static state that outlives one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetServerAndApp() throws Exception {
		StubServer.start();
		StubServer.reset();
		Field preferences = PreferenceManager.class.getDeclaredField("sharedPreferences");
		preferences.setAccessible(true);
		preferences.set(null, null);
		TicketManager.stationDatas.clear();
		TicketManager.fromStationData = null;
		TicketManager.toCity = null;
		Config.kefuPhoneString = "";
		WXAPIStandIn.testPayResult = null;
		PayTask.testResultStatus = null;
		BuyBusActivity.insuranceData = null;
		BuyBusActivity.contactorList.clear();
	}

	/** Cancels requests still in flight, so no answer reaches the next test's app. */
	@After
	public void cancelRequests() throws Exception {
		Field client = BaseHttpManager.class.getDeclaredField("mAsyncHttpClient");
		client.setAccessible(true);
		if (client.get(null) != null) {
			((AsyncHttpClient) client.get(null)).cancelAllRequests(true);
		}
	}

	/** Runs the main looper until the condition holds, as the user waits for the server's answer. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				fail("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Logs in through UserManager, as LoginActivity does, and waits for the user's token. */
	protected static void logIn(String phone, String password) throws Exception {
		final boolean[] done = new boolean[1];
		UserManager.login(context(), phone, password, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				done[0] = true;
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				fail("login refused: " + toast());
			}
		});
		waitUntil(() -> done[0] && PreferenceManager.getToken().length() > 0);
	}

	protected static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activity that the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to open, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
