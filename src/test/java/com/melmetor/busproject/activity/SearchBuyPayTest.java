/*
 * Covers the ticket flow against the stub server: searching shifts, sorting and filtering them,
 * filling in an order, and paying or failing to pay. search() starts the app and sets the route
 * through TicketManager's static fields, then opens the result screen. order() builds on it to log
 * in, pick a shift, two passengers and an insurance, and reach the pay screen. The pay tests then
 * read the order back through serverOrder(), so the server's status is checked as well as the UI.
 * StubServer calls such as advance and expire change the server's clock or an order before the app
 * asks again.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.OrdreDetailResponse;
import com.melmetor.busproject.data.response.StartCityResponse;
import com.melmetor.busproject.data.responsedata.OrderDetailResponseData;
import com.melmetor.busproject.data.responsedata.StationData;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class SearchBuyPayTest extends AppTest {

	/**
	 * Starts the app on its nearest station (天门西客运站), sets 武汉 from the station's hot
	 * destinations as SelectCityActivity does, and taps search on the home tab.
	 */
	private static BusSearchResultActivity search(boolean tomorrow) throws Exception {
		MainActivity main = startApp();
		// fromStationData is set only once the nearest station has loaded; loadHotToCity below
		// needs its id.
		waitUntil(() -> TicketManager.fromStationData != null);
		// The id is passed as a string, made by prefixing an empty string.
		StartCityResponse hot = answer(l -> TicketManager.loadHotToCity(context(), "" + TicketManager.fromStationData.id, l));
		for (StationData city : hot.result) {
			// If the hot list has no such city, toCity stays as it was and the rows asserted later
			// will not match.
			if (city.name.equals("武汉")) {
				TicketManager.toCity = city;
			}
		}
		if (tomorrow) {
			// As the home tab's date picker leaves it.
			TicketManager.chosenDate += 24 * 3600 * 1000L;
		}
		main.findViewById(R.id.search).performClick();
		BusSearchResultActivity search = next(main, BusSearchResultActivity.class);
		// The screen asks twice on opening (the can-sell toggle, then onResume); both answers land first.
		waitForRequests();
		return search;
	}

	/** The shifts the list shows, scrolling down, as "time price". */
	private static List<String> rows(BusSearchResultActivity search) {
		// The pull-to-refresh widget wraps a ListView, and the rows live in that inner list.
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.station_list)).getRefreshableView();
		List<String> rows = new ArrayList<String>();
		// The loop starts at 1 because position 0 is not a shift, so the first shift sits at
		// position 1, as the click in order() uses.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so rows off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.time_text) + " " + text(row, R.id.price_text));
		}
		return rows;
	}

	private static void waitForRows(final BusSearchResultActivity search, String... rows) throws Exception {
		// List equality is order-sensitive, so this checks the sort order as well as the content.
		waitUntil(() -> rows(search).equals(Arrays.asList(rows)));
	}

	/** The order as the server holds it, read through OrderManager. */
	private static OrderDetailResponseData serverOrder(int id) throws Exception {
		// The cast is needed because answer() returns the listener's response untyped.
		return ((OrdreDetailResponse) answer(l -> OrderManager.loadOrderDetail(context(), id, l))).result;
	}

	/**
	 * Logged in, searches tomorrow, opens the 07:00 shift, picks both passengers and the 5-yuan
	 * insurance, and submits: the pay screen opens.
	 */
	private static PayActivity order() throws Exception {
		logIn("13800138000", "123456");
		BusSearchResultActivity search = search(true);
		waitForRows(search, "07:00 50.0", "12:30 45.0", "19:00 55.0");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.station_list)).getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 0);
		ActivityController<BuyBusActivity> controller = Robolectric.buildActivity(BuyBusActivity.class,
				shadowOf(search).getNextStartedActivity()).setup();
		final BuyBusActivity buy = controller.get();
		// The contact fields fill in from the logged-in user's data once it has loaded.
		waitUntil(() -> text(buy, R.id.contector_text).equals("张三"));
		assertEquals("13800138000", text(buy, R.id.phonenum_text));

		buy.findViewById(R.id.location_image).performClick();
		// The location screen's map view shows the station name as the first line of its text.
		assertEquals("天门西客运站", text(next(buy, LocationActivity.class), R.id.bmapView).split("\n")[0]);

		buy.findViewById(R.id.add_text).performClick();
		final PassengerActivity picker = next(buy, PassengerActivity.class);
		// Both passengers must be listed before their rows can be ticked.
		waitUntil(() -> picker.mPassengerList.getChildCount() == 2);
		picker.mPassengerList.getChildAt(0).findViewById(R.id.check_layout).performClick();
		picker.mPassengerList.getChildAt(1).findViewById(R.id.check_layout).performClick();
		picker.findViewById(R.id.actionbar_right).performClick();

		buy.findViewById(R.id.insurance).performClick();
		final SelectInsuranceActivity insurance = next(buy, SelectInsuranceActivity.class);
		final ListView insurances = (ListView) insurance.findViewById(R.id.insurance_list);
		waitUntil(() -> insurances.getChildCount() == 3);
		// Row 1 is the 5-yuan insurance the total below counts; row 2 is 不购买.
		assertEquals("乘车意外险（尊享）", text(insurances.getChildAt(1), R.id.choice_name));
		insurances.getChildAt(1).findViewById(R.id.choice_btn).performClick();
		insurance.findViewById(R.id.actionbar_right).performClick();

		// Pausing and resuming makes the order form reread the passengers and insurance the other
		// screens stored.
		controller.pause().resume();
		// Both picked passengers show on the order form, inside its scrolling page.
		ListView riders = (ListView) buy.findViewById(R.id.listname);
		// The passenger list lays out its rows only after the posted work runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, riders.getChildCount());
		assertEquals("李四", text(riders.getChildAt(1), R.id.passenger_name));
		assertEquals("乘车意外险（尊享）", text(buy.findViewById(R.id.safe_layout), R.id.add_text));
		// Two tickets at 50 and two insurances at 5.
		assertEquals("￥110.0", text(buy, R.id.total_price));
		buy.findViewById(R.id.pay).performClick();
		// The pay screen is started only after the server answers the order submission.
		waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
		return next(buy, PayActivity.class);
	}

	private static int orderId(PayActivity pay) {
		// 0 would mean the pay screen was started without an order id.
		return pay.getIntent().getIntExtra("orderId", 0);
	}

	@Test
	public void resultsSortByPriceBothWaysAndNarrowToATimeSlotAndAShiftAsksForLogin() throws Exception {
		final BusSearchResultActivity search = search(true);
		assertEquals("天门——武汉", text(search, R.id.name_text));
		waitForRows(search, "07:00 50.0", "12:30 45.0", "19:00 55.0");
		assertEquals("共3个班次", text(search, R.id.count_text));

		search.findViewById(R.id.price_text_bg).performClick();
		// The first tap sorts by price ascending, and the second sorts descending.
		waitForRows(search, "12:30 45.0", "07:00 50.0", "19:00 55.0");
		search.findViewById(R.id.price_text_bg).performClick();
		waitForRows(search, "19:00 55.0", "07:00 50.0", "12:30 45.0");

		// The time tab lists "不限" and the server's slots; 12:00-18:00 keeps the 12:30 shift.
		search.findViewById(R.id.time_layout).performClick();
		ListView slots = (ListView) search.findViewById(R.id.select_list);
		shadowOf(Looper.getMainLooper()).idle();
		// Four rows: 不限 plus three slots. Position 2 is the afternoon slot.
		assertEquals(4, slots.getChildCount());
		assertEquals("12:00-18:00", text(slots.getChildAt(2), R.id.name_text));
		slots.performItemClick(slots.getChildAt(2), 2, 2);
		search.findViewById(R.id.ok_text).performClick();
		waitForRows(search, "12:30 45.0");
		assertEquals("共1个班次", text(search, R.id.count_text));

		ListView list = ((PullToRefreshListView) search.findViewById(R.id.station_list)).getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 0);
		// With no user logged in, tapping a shift opens the login screen instead of the order
		// form.
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// Tomorrow steps back to today, which has no previous day, and forward again.
		search.findViewById(R.id.pre_layout).performClick();
		// The date text is "date  tip", so the part after the two spaces is the tip.
		assertEquals("今天", text(search, R.id.date_text).split("  ")[1]);
		assertEquals(View.GONE, search.findViewById(R.id.pre_layout).getVisibility());
		search.findViewById(R.id.next_layout).performClick();
		assertEquals("明天", text(search, R.id.date_text).split("  ")[1]);
		assertEquals(View.VISIBLE, search.findViewById(R.id.pre_layout).getVisibility());
	}

	@Test
	public void theCanSellToggleSendsItsValueSoDepartedShiftsShowWhenOff() throws Exception {
		// At 19:01 every shift of today has left.
		Calendar late = Calendar.getInstance();
		late.set(Calendar.HOUR_OF_DAY, 19);
		late.set(Calendar.MINUTE, 1);
		// Math.max keeps the advance at 0 when the clock is already past 19:01.
		StubServer.advance(Math.max(0, late.getTimeInMillis() - new Date().getTime()));
		final BusSearchResultActivity search = search(false);
		// With the toggle on, only shifts not yet departed are listed, so none are left.
		waitUntil(() -> "共0个班次".equals(text(search, R.id.count_text)));
		assertEquals(View.VISIBLE, search.findViewById(R.id.empty_text).getVisibility());
		// Turning the toggle off sends the new value, and the server then lists all three shifts.
		search.findViewById(R.id.cansell_layout).performClick();
		waitForRows(search, "07:00 50.0", "12:30 45.0", "19:00 55.0");
	}

	/** The insurance screen's rows, once its two insurances and 不购买 have come. */
	private static ListView insurances(SelectInsuranceActivity insurance) throws Exception {
		final ListView rows = (ListView) insurance.findViewById(R.id.insurance_list);
		waitUntil(() -> rows.getChildCount() == 3);
		return rows;
	}

	@Test
	public void theInsuranceConfirmTakesTheTickedRowAndKeepsTheChoiceBeforeTheListComes() throws Exception {
		SelectInsuranceActivity insurance;
		// Holding the StubServer class lock keeps the insurance list from arriving, so confirm
		// runs with nothing listed.
		synchronized (StubServer.class) {
			insurance = Robolectric.buildActivity(SelectInsuranceActivity.class).setup().get();
			insurance.findViewById(R.id.actionbar_right).performClick();
		}
		assertTrue(insurance.isFinishing());
		// Confirming before the list arrives closes the screen with no insurance chosen.
		assertNull(BuyBusActivity.insuranceData);

		insurance = Robolectric.buildActivity(SelectInsuranceActivity.class).setup().get();
		ListView rows = insurances(insurance);
		assertEquals("不购买", text(rows.getChildAt(2), R.id.choice_name));
		rows.getChildAt(2).findViewById(R.id.choice_btn).performClick();
		insurance.findViewById(R.id.actionbar_right).performClick();
		// Opened again, the screen ticks 不购买 and confirms it.
		insurance = Robolectric.buildActivity(SelectInsuranceActivity.class).setup().get();
		rows = insurances(insurance);
		assertTrue(((CheckBox) rows.getChildAt(2).findViewById(R.id.choice_btn)).isChecked());
		insurance.findViewById(R.id.actionbar_right).performClick();
		// 不购买 is stored as an insurance with id 0.
		assertEquals(0, BuyBusActivity.insuranceData.id);
	}

	@Test
	public void twoPassengersWithInsuranceMakeAnUnpaidOrderOfTheRightTotal() throws Exception {
		PayActivity pay = order();
		assertEquals("￥110.0", text(pay, R.id.price_text));
		assertEquals("(共2人)", text(pay, R.id.person_num_text));
		assertEquals("座位号:1,2", text(pay, R.id.seat_num_tv));
		OrderDetailResponseData order = serverOrder(orderId(pay));
		// Status 1 is an unpaid order; the pay tests below also see 3 after payment and 6 after
		// expiry.
		assertEquals(1, order.status);
		assertEquals(110.0, order.totalPrice, 0);
		assertEquals(2, order.orderDetail.tickets);
		assertEquals("TX0700", order.orderDetail.shiftNo);
		assertEquals(5.0, order.orderDetail.insurancePrice, 0);
	}

	@Test
	public void theStandInsAnsweringUnpaidLeaveTheOrderUnpaid() throws Exception {
		final PayActivity pay = order();
		pay.findViewById(R.id.pay_text).performClick();
		// No WeChat client is installed, so paying by WeChat only shows this toast.
		waitUntil(() -> "请先安装微信客户端".equals(toast()));

		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// Installing a package under the Alipay name makes the app see an Alipay client.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		pay.findViewById(R.id.ali_layout).performClick();
		pay.findViewById(R.id.pay_text).performClick();
		// The server's order string comes back, then Alipay answers 6001 (cancelled).
		waitUntil(() -> pay.findViewById(R.id.loading).getVisibility() == View.GONE);
		// 300 ms of wall time lets any late answer arrive before the asserts, since a finish or a
		// status change could come late.
		final long end = System.nanoTime() + 300_000_000L;
		waitUntil(() -> System.nanoTime() > end);
		assertFalse(pay.isFinishing());
		assertEquals(1, serverOrder(orderId(pay)).status);
	}

	@Test
	public void aPaidAnswerFromWeChatShowsTheOrderAndTheServerHoldsItPaid() throws Exception {
		PayActivity pay = order();
		// testPayResult makes the WeChat pay call report success.
		WXAPIStandIn.testPayResult = BaseResp.ErrCode.ERR_OK;
		pay.findViewById(R.id.pay_text).performClick();
		// The WeChat answer starts its entry screen from the application context, so the
		// application's shadow is checked rather than the pay screen's.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
		// Building the entry screen delivers the answer, which moves the pay screen on to the
		// after-pay screen.
		Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();
		AfterPayActivity after = next(pay, AfterPayActivity.class);
		assertEquals("订单完成", text(after, R.id.title_text));
		assertEquals(pay.getIntent().getStringExtra("orderNo"), text(after, R.id.indent_num_tv));
		// Status 3 means the server now holds the order as paid.
		assertEquals(3, serverOrder(orderId(pay)).status);
	}

	@Test
	public void anExpiredOrderIsRefusedByTheCheck() throws Exception {
		PayActivity pay = order();
		// The order expires on the server before the pay button asks the server to check it.
		StubServer.expire("" + orderId(pay));
		pay.findViewById(R.id.pay_text).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("订单超时，请重新下单", shadowOf(dialog).getMessage().toString());
		// Refusing the check leaves the order at status 6 on the server.
		assertEquals(6, serverOrder(orderId(pay)).status);
	}
}
