/*
 * Exercises the message centre and its customer-message and late-notice lists against the stub
 * server behind AppTest. Orders are created, cancelled or paid through the managers, which makes
 * the server post notices, and the tests then open the screens to check red dots, tips, paging and
 * deletion. The private helpers set up those preconditions and navigate between screens, while
 * notices() reads the server's own copy so that UI effects can be checked against it. Each test
 * logs in first because orders and notices belong to the logged-in user, and most checks poll with
 * waitUntil because requests answer asynchronously.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.data.responsedata.NoticeData;
import com.melmetor.busproject.data.responsedata.SubmitResponseData;
import com.melmetor.busproject.manager.NoticeManager;
import com.melmetor.busproject.manager.NoticeManager.NoticeType;
import com.melmetor.busproject.manager.OrderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessagesTest extends AppTest {

	/** An unpaid order for 张三 on tomorrow's departure of a shift, submitted as BuyBusActivity does. */
	private static SubmitResponseData order(String shiftNo, int startId, int terminalId, int hour, int minute) throws Exception {
		// departure(1, ...) puts the departure one day ahead; the trailing 1 and 0 are the
		// passenger count and insurance id, in the order OrdersTest.order passes them.
		return order(shiftNo, startId, terminalId, departure(1, hour, minute), 1, 0);
	}

	private static void cancel(int orderId) throws Exception {
		// Cancelling through OrderManager rather than the UI is what makes the server post the
		// order-cancelled notice the tests then look for.
		answer(l -> OrderManager.cancelOrder(context(), orderId, l));
	}

	/** The user's notices of a type as the server holds them (the first page, or the unread ones). */
	private static List<NoticeData> notices(NoticeType type, boolean unread) throws Exception {
		// With unread set this reads the unread list, which empties once a list screen has marked
		// its notices read; otherwise it reads page 1 of all notices, which keeps read ones until
		// they are deleted.
		return ((NoticeResponse) answer(l -> {
			if (unread) {
				NoticeManager.loadUnreadList(context(), type, l);
			} else {
				NoticeManager.loadNoticeByType(context(), type, 1, l);
			}
		})).result;
	}

	private static ListView list(Activity activity) {
		// Both CustomerMessageActivity and LateNoticeActivity use this list id, so
		// scrollToTheNextPage and confirmDelete work on either screen.
		return (ListView) activity.findViewById(R.id.sett_latenaotice);
	}

	private static MessageActivity messageCentre(MainActivity main) {
		// The message entry lives on the mine tab (b3), so that tab must be opened first; next()
		// then yields the MessageActivity the click started.
		main.findViewById(R.id.b3_layout).performClick();
		main.findViewById(R.id.message_layout).performClick();
		return next(main, MessageActivity.class);
	}

	private static CustomerMessageActivity customerMessages() {
		MessageActivity messages = messageCentre(startApp());
		messages.findViewById(R.id.customermessage).performClick();
		return next(messages, CustomerMessageActivity.class);
	}

	/** Swipes the row left to show its delete view, taps it and confirms. */
	private static void confirmDelete(ListView list, int position) {
		// getChildAt indexes the rows laid out on screen, so position is a visible index; the
		// tests pass 0 with the list at its top.
		View row = list.getChildAt(position);
		// The gesture starts 10 px inside the right edge at the row's vertical middle and moves
		// 200 px left. The assert that follows requires the row to have scrolled by exactly the
		// delete view's width, meaning the delete view is fully open.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertEquals(row.findViewById(R.id.delete).getWidth(), row.getScrollX());
		row.findViewById(R.id.delete).performClick();
		// The delete view only asks for confirmation; nothing is removed until the dialog's
		// positive button is clicked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void anOrderEventLightsTheDotsAndOpeningTheMessagesReadsThemSoTheDotsGo() throws Exception {
		logIn("13800138000", "123456");
		SubmitResponseData order = order("HJ0730", 1, 101, 7, 30);
		// The notice must exist before MainActivity is built so that the activity's first load of
		// unread state sees it.
		cancel(order.id);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The bottom bar and the mine tab each have a dot with the same id, so each lookup is
		// scoped to its own container.
		View bottomRed = main.findViewById(R.id.bottom_layout).findViewById(R.id.red);
		waitUntil(() -> bottomRed.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.b3_layout).performClick();
		View mineRed = main.findViewById(R.id.realtabcontent).findViewById(R.id.red);
		waitUntil(() -> mineRed.getVisibility() == View.VISIBLE);

		MessageActivity messages = messageCentre(main);
		waitUntil(() -> messages.findViewById(R.id.red1).getVisibility() == View.VISIBLE
				&& text(messages, R.id.kefu_tip).length() > 0);
		assertEquals("您的订单" + order.orderNo + "已取消", text(messages, R.id.kefu_tip));
		// A customer notice lights only the customer dot, leaving the late-notice dot hidden and
		// its tip empty.
		assertEquals(View.GONE, messages.findViewById(R.id.red2).getVisibility());
		assertEquals("", text(messages, R.id.late_tip));
		messages.findViewById(R.id.latenotice).performClick();
		// Reached from here, the late-notice entry only shows a toast; the late-notice tests build
		// LateNoticeActivity directly instead.
		assertEquals("研发中，敬请期待", toast());

		messages.findViewById(R.id.customermessage).performClick();
		CustomerMessageActivity list = next(messages, CustomerMessageActivity.class);
		waitUntil(() -> list(list).getChildCount() == 1);
		assertEquals("订单通知", text(list(list).getChildAt(0), R.id.title_text));
		// Opening the list marks its notices read on the server, and polling the unread list
		// confirms this before the dots are checked.
		waitUntil(() -> notices(NoticeType.kefu, true).isEmpty());

		// Pausing and resuming makes MainActivity ask for its unread state again, and
		// waitForRequests lets those answers arrive before the dots are read.
		controller.pause().resume();
		waitForRequests();
		assertEquals(View.GONE, bottomRed.getVisibility());
		assertEquals(View.GONE, mineRed.getVisibility());
	}

	@Test
	public void aMessageOpensTheDetailOfTheOrderItNames() throws Exception {
		logIn("13800138000", "123456");
		SubmitResponseData order = order("HJ0730", 1, 101, 7, 30);
		cancel(order.id);
		CustomerMessageActivity list = customerMessages();
		waitUntil(() -> list(list).getChildCount() == 1);
		list(list).getChildAt(0).findViewById(R.id.content_layout).performClick();
		// The detail screen does not start on the click itself, so the test waits for the
		// started-activity queue to fill.
		waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		BusOrderDetailActivity detail = next(list, BusOrderDetailActivity.class);
		// The notice carries its order's id, which reaches the detail screen as the "orderId"
		// extra.
		assertEquals(order.id, detail.getIntent().getIntExtra("orderId", 0));
		waitUntil(() -> text(detail, R.id.status_text).equals("已取消"));
	}

	/** Scrolls to the end of a full first page, first with no network: the page that failed comes with the next scroll. */
	private static ListView scrollToTheNextPage(Activity activity) throws Exception {
		// A first page holds 10 rows. Selecting position 9 brings the last row into view, and an
		// idle scroll state at the end is what requests the next page.
		ListView list = list(activity);
		waitUntil(() -> list.getCount() == 10);
		list.setSelection(9);
		waitUntil(() -> list.getLastVisiblePosition() == 9);
		network(false);
		// Offline, this request fails. The online call below must ask for the same page again, so
		// a count of exactly 11 (from 11 notices: 10 on page 1 and 1 on page 2) shows the failed
		// page was neither skipped nor added twice.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		network(true);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> list.getCount() == 11);
		return list;
	}

	@Test
	public void scrollingToTheEndOfAFullPageAddsTheNextPage() throws Exception {
		logIn("13800138000", "123456");
		// Eleven cancelled orders yield eleven notices, one more than a page.
		for (int i = 0; i < 11; i++) {
			cancel(order("HJ0730", 1, 101, 7, 30).id);
		}
		ListView list = scrollToTheNextPage(customerMessages());
		// The oldest message, the first order's, ends the second page.
		assertEquals("1", ((NoticeData) list.getItemAtPosition(10)).param);
	}

	@Test
	public void lateNoticesPageAsTheCustomerMessagesDo() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		for (int i = 0; i < 11; i++) {
			// Each paid ticket on the late FJ0800 shift brings one late notice, so eleven payments
			// fill a page plus one.
			pay(main, order("FJ0800", 2, 103, 8, 0).id);
		}
		// The screen is built from an explicit intent rather than through the message centre.
		scrollToTheNextPage(Robolectric.buildActivity(LateNoticeActivity.class,
				new Intent(context(), LateNoticeActivity.class)).setup().get());
	}

	@Test
	public void aConfirmedDeleteRemovesThatMessageOnTheServer() throws Exception {
		logIn("13800138000", "123456");
		SubmitResponseData first = order("HJ0730", 1, 101, 7, 30);
		cancel(first.id);
		// This second order is cancelled later, so its notice is newest and sits in row 0;
		// deleting that row must leave the first order's notice.
		cancel(order("HJ0730", 1, 101, 7, 30).id);
		CustomerMessageActivity list = customerMessages();
		waitUntil(() -> list(list).getChildCount() == 2);
		confirmDelete(list(list), 0);
		waitUntil(() -> list(list).getChildCount() == 1);
		assertEquals("您的订单" + first.orderNo + "已取消", text(list(list).getChildAt(0), R.id.content));
		List<NoticeData> left = notices(NoticeType.kefu, false);
		assertEquals(1, left.size());
		// A notice's param holds the id of the order it names, as a string.
		assertEquals("" + first.id, left.get(0).param);
	}

	@Test
	public void aPaidTicketOnALateShiftBringsALateNoticeWhichIsReadAndDeleted() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		SubmitResponseData late = order("FJ0800", 2, 103, 8, 0);
		pay(main, late.id);
		// FJ1300 is on time: its ticket brings no late notice.
		pay(main, order("FJ1300", 2, 103, 13, 0).id);
		// The expected notice text is built from the late order's departure time (in MM月dd日HH:mm
		// form) and its two stations, so it matches whatever date the test runs on.
		String notice = "您购买的" + new SimpleDateFormat("MM月dd日HH:mm").format(new Date(late.orderDetail.departureTime))
				+ " " + late.orderDetail.startStation + "至" + late.orderDetail.terminalStation
				+ " FJ0800次班车晚点，请留意车站通知";

		MessageActivity messages = messageCentre(main);
		waitUntil(() -> messages.findViewById(R.id.red2).getVisibility() == View.VISIBLE
				&& text(messages, R.id.late_tip).length() > 0);
		assertEquals(notice, text(messages, R.id.late_tip));

		// The system opens the late notices from a notification.
		LateNoticeActivity notices = Robolectric.buildActivity(LateNoticeActivity.class,
				new Intent(context(), LateNoticeActivity.class)).setup().get();
		waitUntil(() -> list(notices).getChildCount() == 1);
		assertEquals("晚点通知", text(list(notices).getChildAt(0), R.id.title_text));
		assertEquals(notice, text(list(notices).getChildAt(0), R.id.content));
		// Polling the server's unread late notices shows that opening this list marked them read.
		waitUntil(() -> notices(NoticeType.late, true).isEmpty());

		confirmDelete(list(notices), 0);
		waitUntil(() -> list(notices).getChildCount() == 0);
		// The server's full list is empty too, so the delete reached the server and was not only
		// removed from the screen.
		assertTrue(notices(NoticeType.late, false).isEmpty());
	}
}
