/*
 * Checks the passenger screen in its two roles against the stub server. Opened from the mine tab,
 * it lists, adds, edits and deletes the user's passengers; opened from the ticket screen, it is a
 * picker whose ticked rows return to BuyBusActivity. The helpers log in and open the list, read
 * the names shown in the rows, read the server's names through ContactorManager, fill and save the
 * add or modify form, and send raw touch events for the row slide. Results of child forms are
 * delivered by hand, with receiveResult or by pausing and resuming, because each activity is
 * driven separately.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.ContactorResponse;
import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.responsedata.StationInfoData;
import com.melmetor.busproject.manager.ContactorManager;
import com.melmetor.busproject.manager.TicketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PassengerTest extends AppTest {

	/** Logs the demo user in, opens the mine tab's passenger entry and waits for the server's list. */
	private static ActivityController<PassengerActivity> openFromMineTab() throws Exception {
		logIn("13800138000", "123456");
		MainActivity main = startApp();
		main.findViewById(R.id.b3_layout).performClick();
		main.findViewById(R.id.passenger_layout).performClick();
		// getNextStartedActivity removes the intent from the queue. The activity is built from
		// that intent, and its controller is returned so that callers can pause and resume it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PassengerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PassengerActivity> controller = Robolectric.buildActivity(PassengerActivity.class, intent).setup();
		final PassengerActivity passengers = controller.get();
		// The demo user starts with two passengers on the server, so two rows mean the list has
		// loaded.
		waitUntil(() -> names(passengers).size() == 2);
		return controller;
	}

	/** The names the list's rows show, top to bottom. */
	private static List<String> names(PassengerActivity activity) {
		ListView list = activity.mPassengerList;
		List<String> names = new ArrayList<String>();
		// getChildCount counts only rows laid out on screen; the tests assert on up to four names,
		// all of which fit.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.passenger_name));
		}
		return names;
	}

	/** The names the server keeps for the logged-in user, read through ContactorManager. */
	private static List<String> serverNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (ContactorData c : ((ContactorResponse) answer(l -> ContactorManager.loadAllContactor(context(), l))).result) {
			names.add(c.name);
		}
		return names;
	}

	private static void fill(Activity form, String name, String idCard, String phone) {
		((EditText) form.findViewById(R.id.edit_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_credential)).setText(idCard);
		((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
		form.findViewById(R.id.save_passenger).performClick();
	}

	/** Adds a passenger from the list's add entry and hands the form's result back to the list. */
	private static void add(final PassengerActivity passengers, String name, String idCard) throws Exception {
		// The row count is taken before adding, so the wait below looks for exactly one more row.
		final int rows = names(passengers).size();
		passengers.findViewById(R.id.add_passenger).performClick();
		final EditPassengerActivity form = next(passengers, EditPassengerActivity.class);
		fill(form, name, idCard, "13700137000");
		// The form finishes only after the server has accepted the save, so this wait covers the
		// request.
		waitUntil(() -> form.isFinishing());
		assertEquals("添加成功", toast());
		// The list does not receive the form's result by itself; passing the form's result code
		// and intent to receiveResult makes the list reload.
		shadowOf(passengers).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitUntil(() -> names(passengers).size() == rows + 1);
	}

	private static void touch(View list, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void mineTabListsTheUsersPassengersWithNoConfirm() throws Exception {
		PassengerActivity passengers = openFromMineTab().get();
		assertEquals(Arrays.asList("张三", "李四"), names(passengers));
		assertEquals("身份证:420102199001011234", text(passengers.mPassengerList.getChildAt(0), R.id.passenger_desc));
		assertEquals("", text(passengers, R.id.actionbar_right));
		// From the mine tab the rows have no checkbox and the action bar has no confirm text, so
		// nothing can be picked.
		assertEquals(View.GONE, passengers.mPassengerList.getChildAt(0).findViewById(R.id.passenger_checkbox).getVisibility());
	}

	@Test
	public void addTwoEditOneDeleteTheOtherByASlide() throws Exception {
		ActivityController<PassengerActivity> controller = openFromMineTab();
		final PassengerActivity passengers = controller.get();
		add(passengers, "王五", "420102199202023456");
		add(passengers, "赵六", "42010219930303456X");
		assertEquals(Arrays.asList("张三", "李四", "王五", "赵六"), names(passengers));

		// Edit 王五: the form loads the passenger first.
		passengers.mPassengerList.getChildAt(2).findViewById(R.id.passenger_edit).performClick();
		final ModifyPassengerActivity modify = next(passengers, ModifyPassengerActivity.class);
		// The modify form fills its fields from a request, so the test waits on the credential
		// field before reading the name.
		waitUntil(() -> text(modify, R.id.edit_credential).equals("420102199202023456"));
		assertEquals("王五", text(modify, R.id.edit_name));
		fill(modify, "王小五", "420102199202023456", "13700137001");
		waitUntil(() -> modify.isFinishing());
		assertEquals("修改成功", toast());
		// Pausing and resuming the list makes it reload, which is how the edited name appears.
		controller.pause().resume();
		waitUntil(() -> names(passengers).contains("王小五"));

		// Delete 赵六: slide its row left, then tap the delete view it reveals.
		ListView list = passengers.mPassengerList;
		View row = list.getChildAt(3);
		float y = row.getTop() + row.getHeight() / 2f;
		// Sliding from 40 px to 200 px inside the right edge opens the row, and a positive scrollX
		// shows that it has moved aside.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 40, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 200, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 200, y);
		assertTrue(row.getScrollX() > 0);
		// A tap 20 px inside the right edge lands on the revealed delete view.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 20, y);
		waitUntil(() -> names(passengers).size() == 3);
		assertEquals("删除成功", toast());
		// Once the delete succeeds the row slides back to closed.
		assertEquals(0, row.getScrollX());

		assertEquals(Arrays.asList("张三", "李四", "王小五"), names(passengers));
		// The rows shown and the server's list must agree, including their order.
		assertEquals(names(passengers), serverNames());
	}

	@Test
	public void anEmptyNameOrAMalformedIdCardIsRefusedBeforeAnyRequest() throws Exception {
		PassengerActivity passengers = openFromMineTab().get();
		passengers.findViewById(R.id.add_passenger).performClick();
		EditPassengerActivity form = next(passengers, EditPassengerActivity.class);
		fill(form, "", "420102199202023456", "13700137000");
		// Each refusal is a local validation toast, shown before any request is sent.
		assertEquals("仅支持长度2-20字以内的中文", toast());
		fill(form, "王五", "42010219920202345", "13700137000");
		assertEquals("请输入正确的身份证号", toast());
		// Nothing was sent: the server keeps two and no refusal of its own ("error:...") shows.
		assertEquals(Arrays.asList("张三", "李四"), serverNames());
		// The same toast is still the latest after reading the server, so no request error toast
		// came after it.
		assertEquals("请输入正确的身份证号", toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void theTicketScreensPickerReturnsTheTickedPassengers() throws Exception {
		logIn("13800138000", "123456");
		startApp();
		// BuyBusActivity is built only after the app start has loaded
		// TicketManager.fromStationData.
		waitUntil(() -> TicketManager.fromStationData != null);
		// A StationInfoData with only a terminal and today's date is enough to open the ticket
		// screen here.
		StationInfoData shift = new StationInfoData();
		shift.terminal = "武汉";
		shift.departureDate = System.currentTimeMillis();
		Intent intent = new Intent(context(), BuyBusActivity.class).putExtra("data", shift);
		ActivityController<BuyBusActivity> controller = Robolectric.buildActivity(BuyBusActivity.class, intent).setup();
		BuyBusActivity buy = controller.get();
		buy.findViewById(R.id.add_text).performClick();
		final PassengerActivity picker = next(buy, PassengerActivity.class);
		waitUntil(() -> names(picker).size() == 2);
		// Opened from the ticket screen, the action bar shows the confirm text and tapping it
		// returns the ticked rows.
		assertEquals("确定", text(picker, R.id.actionbar_right));
		picker.mPassengerList.getChildAt(1).findViewById(R.id.check_layout).performClick();
		picker.findViewById(R.id.actionbar_right).performClick();
		assertTrue(picker.isFinishing());
		// The choice comes back in BuyBusActivity.contactorList, which the screen shows on resuming.
		controller.pause().resume();
		final ListView chosen = (ListView) buy.findViewById(R.id.listname);
		// Only the second row was ticked, so exactly one chosen row must appear.
		waitUntil(() -> chosen.getChildCount() == 1);
		assertEquals("李四", text(chosen.getChildAt(0), R.id.passenger_name));
	}
}
