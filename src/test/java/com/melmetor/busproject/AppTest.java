/*
 * Base class of the Robolectric tests that drive the app against StubServer. Each test starts from
 * cleared server and static app state, sends requests either by clicking screens or through the
 * app's managers with answer, and then polls with waitUntil, which runs the main looper until the
 * asynchronous HTTP answers have reached the UI. Helpers reach into BaseHttpManager and
 * AsyncHttpClient by reflection to see and cancel requests in flight, and build activities from
 * the intents that earlier screens started.
 */
package com.melmetor.busproject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.melmetor.busproject.activity.BuyBusActivity;
import com.melmetor.busproject.activity.MainActivity;
import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.response.AlipayResponse;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ContactorResponse;
import com.melmetor.busproject.data.response.SubmitResponse;
import com.melmetor.busproject.data.responsedata.SubmitResponseData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.AlipayManager;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.ContactorManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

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
		// Robolectric gives each test a new application, but static fields outlive it, so each
		// static that the app's screens and managers keep between screens is cleared before the
		// test runs.
		StubServer.start();
		StubServer.reset();
		// The field is private, so it is nulled by reflection; left alone, it would keep whatever
		// object the previous test's application put there.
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
		// true lets running requests be interrupted, so no late answer is posted to the main
		// looper once the next test has started.
		client().cancelAllRequests(true);
	}

	private static AsyncHttpClient client() throws Exception {
		// getAsyncHttpClient is private and static, so it is made accessible and invoked with no
		// receiver.
		Method client = BaseHttpManager.class.getDeclaredMethod("getAsyncHttpClient");
		client.setAccessible(true);
		return (AsyncHttpClient) client.invoke(null);
	}

	/** The requests that the screens have sent, by screen, first sent first. */
	@SuppressWarnings("unchecked")
	protected static Map<Context, List<RequestHandle>> requests() throws Exception {
		// requestMap is private to AsyncHttpClient; the map returned is the client's own object,
		// so requests sent later show up in it too.
		Field requests = AsyncHttpClient.class.getDeclaredField("requestMap");
		requests.setAccessible(true);
		return (Map<Context, List<RequestHandle>>) requests.get(client());
	}

	/** Waits until every request the screens have sent is answered and the answer has reached them. */
	protected static void waitForRequests() throws Exception {
		final Map<Context, List<RequestHandle>> map = requests();
		// A request counts as done once it has finished or been cancelled.
		waitUntil(() -> {
			for (List<RequestHandle> handles : map.values()) {
				for (RequestHandle handle : handles) {
					if (!handle.isFinished() && !handle.isCancelled()) {
						return false;
					}
				}
			}
			return true;
		});
		// One more idle runs the callbacks posted as the last request finished, so the screens
		// have shown its answer when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the user waits for the server's answer. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A ten-second limit in nanoseconds, so a stuck test fails instead of hanging.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				fail("timed out waiting for the app");
			}
			// Idling delivers the callbacks that HTTP threads have posted to the main looper; the
			// short sleep gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Logs in through UserManager, as LoginActivity does, and waits for the user's token. */
	protected static void logIn(String phone, String password) throws Exception {
		answer(l -> UserManager.login(context(), phone, password, l));
		// The token is checked as well as the answer, so the test goes on only once a token is
		// stored.
		waitUntil(() -> PreferenceManager.getToken().length() > 0);
	}

	/** Sends one of the app's requests and waits for its answer; a refusal fails the test. */
	@SuppressWarnings("unchecked")
	protected static <T extends BaseResponse> T answer(Consumer<BaseHttpManager.BaseCallListener> request) throws Exception {
		// A one-element array lets the anonymous listener hand the response back to this method.
		final BaseResponse[] out = new BaseResponse[1];
		request.accept(new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				out[0] = pResponse;
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				// The latest toast text is put into the failure message.
				fail("refused: " + toast());
			}
		});
		waitUntil(() -> out[0] != null);
		// The cast is unchecked; a wrong T shows up as a ClassCastException where the caller uses
		// the result.
		return (T) out[0];
	}

	/** The time of day so many days from today. */
	protected static long departure(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls into the next month or year, so departure(1, 8, 30) is
		// tomorrow at 08:30:00.000 in the default time zone.
		c.add(Calendar.DAY_OF_YEAR, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The logged-in user's unpaid order for his first passengers, submitted as BuyBusActivity does. */
	protected static SubmitResponseData order(String shiftNo, int startId, int terminalId, long departure,
			int passengers, int insuranceId) throws Exception {
		ContactorResponse contacts = answer(l -> ContactorManager.loadAllContactor(context(), l));
		ArrayList<Integer> riders = new ArrayList<Integer>();
		// subList throws when the user has fewer contacts than passengers; riders are contact ids
		// in the order the server lists them.
		for (ContactorData c : contacts.result.subList(0, passengers)) {
			riders.add(c.id);
		}
		SubmitResponse order = answer(l -> TicketManager.submitOrder(context(), departure, shiftNo, startId, terminalId,
				passengers, "张三", "13800138000", riders, insuranceId, 0, l));
		return order.result;
	}

	/** Pays as PayActivity does with Alipay, whose stand-in, set to answer paid, tells the server's notify URL. */
	protected static void pay(Activity activity, int orderId) throws Exception {
		AlipayResponse info = answer(l -> TicketManager.alipay(context(), orderId, l));
		final boolean[] paid = new boolean[1];
		// Set before pay so AlipayManager sees it, and cleared once paid so later steps in the
		// test do not.
		PayTask.testResultStatus = "9000";
		new AlipayManager(activity, new AlipayManager.PayResultListener() {
			@Override
			public void onSuccess(String result) {
				paid[0] = true;
			}

			@Override
			public void onFail(String result) {
				fail(result);
			}
		}).pay(info.result);
		// Success arrives through the listener; onFail ends the test at once.
		waitUntil(() -> paid[0]);
		PayTask.testResultStatus = null;
	}

	protected static MainActivity startApp() {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activity that the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so successive calls check the
		// screens started in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to open, got " + intent);
		}
		// Built from that intent, so the new screen gets the extras the old one sent.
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

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's network goes away, or comes back, as the app sees it. */
	protected static void network(boolean available) {
		// Changes the active NetworkInfo that the app reads, not any real connection.
		shadowOf(((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
				.setAvailableStatus(available);
	}
}
