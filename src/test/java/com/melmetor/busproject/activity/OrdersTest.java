/*
 * Drives the trips tab's bus order list against the stub server. Orders are made and paid through
 * AppTest helpers, and the server clock is moved on to finish trips or settle refunds. The tests
 * check row statuses, tab filtering, paging, pull-to-refresh, and the detail, pay, cancel, delete,
 * refund, complaint and comment flows. The helpers build orders on one shift, open the list and
 * wait for its first load, read every data row's status through the adapter, and fake pull
 * gestures on the list's wrapper view. Each test logs in first.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.OrdreDetailResponse;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.OrderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class OrdersTest extends AppTest {

	/** An unpaid order on shift TX0700 (天门西 to 武汉, 07:00) so many days from today. */
	private static int order(int days, int passengers, int insuranceId) throws Exception {
		// The shift runs between station ids 5 and 104; passengers and insuranceId pass straight
		// through, and only the new order's id is kept.
		return order("TX0700", 5, 104, departure(days, 7, 0), passengers, insuranceId).id;
	}

	/** Moves the server's clock past the departure so many days from today. */
	private static void pastDeparture(int days) {
		// The step is the departure minus now, plus one minute; for a departure exactly 24 h ahead
		// the clock moves 24 h and 60 s, so that trip has already left.
		StubServer.advance(departure(days, 7, 0) - new Date().getTime() + 60_000);
	}

	/** From the trips tab's bus entry; the list has loaded its first page. */
	private static OrderActivity openOrders(MainActivity main) throws Exception {
		main.findViewById(R.id.b2_layout).performClick();
		main.findViewById(R.id.bus_order_layout).performClick();
		OrderActivity orders = next(main, OrderActivity.class);
		// The loading view turning GONE marks the end of the first page's load.
		waitUntil(() -> orders.findViewById(R.id.loading).getVisibility() == View.GONE);
		return orders;
	}

	private static ListView list(OrderActivity orders) {
		// This is the ListView inside the pull wrapper. Its position 0 is not an order row, which
		// is why statuses(), confirm() and the item clicks start at 1.
		return orders.mPullListView.getRefreshableView();
	}

	/** The rows' status texts, top to bottom, as the list draws them when scrolled to. */
	private static List<String> statuses(OrderActivity orders) {
		ListView list = list(orders);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount(); i++) {
			// getView with a null convertView builds a fresh row for every position, so rows that
			// are off screen are read as well.
			out.add(text(list.getAdapter().getView(i, null, list), R.id.status_text));
		}
		return out;
	}

	private static void waitForStatuses(OrderActivity orders, String... statuses) throws Exception {
		// The whole sequence must match in order; with no arguments this waits for a list with no
		// order rows.
		waitUntil(() -> statuses(orders).equals(Arrays.asList(statuses)));
	}

	/** Taps a button of the first row and confirms the dialog it opens. */
	private static void confirm(OrderActivity orders, int button) throws Exception {
		// Idling the main looper first lets pending layout finish, so child 1 is the current first
		// order row.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list(orders).getChildAt(1).findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** A finger scrolling the list to its end in the drag's direction, then dragging it by dy (down is positive). */
	private static void drag(OrderActivity orders, float dy) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A downward drag (dy > 0) needs the list at its top, so the list scrolls in direction -1
		// until it can go no further; an upward drag first scrolls to the bottom instead.
		int direction = dy > 0 ? -1 : 1;
		while (list(orders).canScrollList(direction)) {
			list(orders).scrollListBy(direction * 100);
		}
		View v = orders.mPullListView;
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// The events go to the pull wrapper, not the inner list, and the two moves (half of dy,
		// then all of it) make the drag span several events.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void ordersFallIntoTheirStatusTabsAndPageByTheConfiguredCount() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		pay(main, order(1, 1, 0));
		// Moving past the first order's departure finishes it, while the orders made after it on
		// day 3 stay open.
		pastDeparture(1);
		pay(main, order(3, 1, 0));
		// Config.itemCount unpaid orders, newer than the two paid ones, fill the first page
		// exactly and push the paid and finished orders onto page two.
		for (int i = 0; i < Config.itemCount; i++) {
			order(3, 1, 0);
		}
		OrderActivity orders = openOrders(main);
		List<String> unpaid = Collections.nCopies(Config.itemCount, "待付款");
		waitForStatuses(orders, unpaid.toArray(new String[0]));

		// A next page that fails to load comes with the next pull-up.
		network(false);
		// The offline pull-up fails; the online pull-up that follows must fetch the same page, so
		// both orders appear exactly once at the end.
		drag(orders, -300);
		network(true);
		drag(orders, -300);
		List<String> all = new ArrayList<String>(unpaid);
		all.addAll(Arrays.asList("已支付", "已完成"));
		waitForStatuses(orders, all.toArray(new String[0]));
		// Pulling down reloads only the first page, dropping page two.
		drag(orders, 300);
		waitForStatuses(orders, unpaid.toArray(new String[0]));

		orders.findViewById(R.id.waitting).performClick();
		waitUntil(() -> orders.findViewById(R.id.loading).getVisibility() == View.GONE);
		// The unpaid tab holds exactly itemCount orders, so its first page equals the full unpaid
		// list.
		assertEquals(unpaid, statuses(orders));
		orders.findViewById(R.id.handeng).performClick();
		waitForStatuses(orders, "已支付");
		orders.findViewById(R.id.done).performClick();
		waitForStatuses(orders, "已完成");
		assertEquals(View.VISIBLE, list(orders).getChildAt(1).findViewById(R.id.bt_comment).getVisibility());
	}

	@Test
	public void anUnpaidOrderIsPaidAgainFromItsDetailAndCancelledThenDeletedFromItsRow() throws Exception {
		logIn("13800138000", "123456");
		OrderActivity orders = openOrders(startApp());
		assertEquals(View.VISIBLE, orders.findViewById(R.id.empty_text).getVisibility());
		order(1, 2, 0);
		// The order is made after the list loaded, so it shows up only through a pull-down
		// refresh.
		drag(orders, 300);
		waitForStatuses(orders, "待付款");

		ListView list = list(orders);
		list.performItemClick(list.getChildAt(1), 1, 0);
		BusOrderDetailActivity detail = next(orders, BusOrderDetailActivity.class);
		waitUntil(() -> text(detail, R.id.status_text).equals("待付款"));
		// Two passengers and no insurance come to ￥100.0, which is 50 each; the refund test relies
		// on the same fare.
		assertEquals("￥100.0", text(detail.findViewById(R.id.pay_layout), R.id.price_text));
		assertEquals(View.GONE, detail.findViewById(R.id.barcode_layout).getVisibility());
		detail.findViewById(R.id.pay_text).performClick();
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals("(共2人)", text(next(detail, PayActivity.class), R.id.person_num_text));

		// The list row is still present in OrderActivity while the detail and pay screens are
		// open, so it can be cancelled from there.
		confirm(orders, R.id.bt_cancel);
		waitForStatuses(orders, "已取消");
		confirm(orders, R.id.bt_delete);
		waitForStatuses(orders);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.empty_text).getVisibility());
	}

	@Test
	public void cancellingAnOrderPaidSinceTheListLoadedIsRefused() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		int id = order(1, 1, 0);
		OrderActivity orders = openOrders(main);
		waitForStatuses(orders, "待付款");
		// Paying after the list loaded leaves a stale row that still offers cancel; the server
		// refuses the cancel, and only the refresh that follows shows the new status.
		pay(main, id);
		confirm(orders, R.id.bt_cancel);
		waitUntil(() -> "error:该订单不能取消".equals(toast()));
		drag(orders, 300);
		waitForStatuses(orders, "已支付");
	}

	@Test
	public void refundingOneOfTwoPassengersReturnsWhatThatPassengerPaid() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		// Insurance 2 (5 yuan) is not refundable; each passenger paid 50 + 5, and that is shown and refunded.
		pay(main, order(1, 2, 2));
		OrderActivity orders = openOrders(main);
		waitForStatuses(orders, "已支付");
		list(orders).getChildAt(1).findViewById(R.id.bt_refund).performClick();
		RefundActivity refund = next(orders, RefundActivity.class);
		// The refund screen fills its passenger rows from a request, so the test waits for the
		// second row before ticking it.
		waitUntil(() -> text(refund, R.id.name2).equals("李四"));
		refund.findViewById(R.id.playout2).performClick();
		// With only the second passenger ticked, the refund is that passenger's 55.0, and the
		// count is one.
		assertEquals("￥55.0", text(refund, R.id.price_text));
		assertEquals("(共1人)", text(refund, R.id.person_num_text));
		refund.findViewById(R.id.pay_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(refund).peekNextStartedActivity() != null);
		assertEquals("￥55.0", text(next(refund, RefundSuccessActivity.class), R.id.price));

		// The refund screen's result is handed back to the list as RESULT_OK, which makes the list
		// reload and show the refunding status.
		shadowOf(orders).receiveResult(refund.getIntent(), Activity.RESULT_OK, null);
		waitForStatuses(orders, "退款中");
		// Settled half an hour later, the order is paid again for the passenger left.
		StubServer.advance(31 * 60_000);
		drag(orders, 300);
		waitForStatuses(orders, "已支付");
		// allDatas.get(0) is the test's only order, and sub-order 1 belongs to the refunded
		// passenger.
		OrdreDetailResponse order = answer(l -> OrderManager.loadOrderDetail(context(), orders.allDatas.get(0).id, l));
		assertEquals("55.0", order.result.refundPrice);
		assertEquals(8, order.result.subOrders.get(1).status);
	}

	@Test
	public void aFinishedTripsDetailLeadsToAComplaintAndACommentThatTheServerKeeps() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		int id = order(1, 1, 0);
		pay(main, id);
		pastDeparture(1);
		OrderActivity orders = openOrders(main);
		waitForStatuses(orders, "已完成");
		ListView list = list(orders);
		list.performItemClick(list.getChildAt(1), 1, 0);
		BusOrderDetailActivity detail = next(orders, BusOrderDetailActivity.class);
		waitUntil(() -> text(detail, R.id.status_text).equals("已完成"));
		// A finished trip with both flags true can still be rated and complained about, and the
		// cover view shows for it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cover).getVisibility());
		assertTrue(detail.data.ratingFlag && detail.data.complaintFlag);

		detail.findViewById(R.id.comment_text).performClick();
		CommentActivity comment = next(detail, CommentActivity.class);
		comment.findViewById(R.id.complaints_text).performClick();
		ComplainsActivity complain = next(comment, ComplainsActivity.class);
		LinearLayout issues = (LinearLayout) complain.findViewById(R.id.layout);
		// The complaint rows load from the server, so the test waits until the layout holds four
		// children before using one.
		waitUntil(() -> issues.getChildCount() == 4);
		assertEquals("车辆卫生", text(issues.getChildAt(1), R.id.nametext));
		issues.getChildAt(1).findViewById(R.id.start2).performClick();
		((EditText) complain.findViewById(R.id.edit_text)).setText("座位有垃圾");
		complain.findViewById(R.id.sent_text).performClick();
		waitUntil(() -> "投诉成功".equals(toast()));

		comment.findViewById(R.id.start4).performClick();
		((EditText) comment.findViewById(R.id.edit_text)).setText("司机很准时");
		comment.findViewById(R.id.sent_text).performClick();
		waitUntil(() -> "评论成功".equals(toast()));
		OrdreDetailResponse order = answer(l -> OrderManager.loadOrderDetail(context(), id, l));
		// Both flags turning false shows the server recorded the complaint and the comment against
		// this order.
		assertFalse(order.result.ratingFlag);
		assertFalse(order.result.complaintFlag);
	}
}
