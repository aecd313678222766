/*
 * Drives the home tab's route and date choices through Robolectric against the stub server,
 * asserting what each picker screen sends back and shows. open() taps a home-tab row, checks which
 * screen it started for a result, and builds that screen from the started intent. back() then
 * replays the lifecycle the home tab goes through as the screen closes. So open() must come before
 * back() for the same screen, and mHome, mMain and mOpened carry state between them. home() must
 * run first in every test because the helpers read mMain. The letter-bar and calendar helpers turn
 * a wanted row or day into the index a tap needs.
 */
package com.melmetor.busproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.loopj.android.http.RequestHandle;
import com.melmetor.busproject.AppTest;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.StationData;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.util.Utils;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The departure station, the destination city and the travel date on the home tab. */
public class RouteChoiceTest extends AppTest {

	/**
	 * The home activity's controller, set by home() and driven by open() and back() through stop,
	 * restart and resume.
	 */
	private ActivityController<MainActivity> mHome;
	private MainActivity mMain;
	/**
	 * The last result-request intent open() saw. back() needs it to route the result to the right
	 * request.
	 */
	private IntentForResult mOpened;

	/** Taps a row of the home tab and opens the screen it starts for a result over it. */
	private <T extends Activity> T open(int rowId, Class<T> type) {
		mMain.findViewById(rowId).performClick();
		// This consumes the queued start, so a second open() sees only the next one.
		mOpened = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(type.getName(), mOpened.intent.getComponent().getClassName());
		// The home tab must ask with Config.RefreshCode; a different code would make receiveResult
		// land on another branch.
		assertEquals(com.melmetor.busproject.main.Config.RefreshCode, mOpened.requestCode);
		// The home tab is paused and stopped as the new screen covers it, so back() can restart it
		// in a real order.
		mHome.pause().stop();
		return Robolectric.buildActivity(type, mOpened.intent).setup().get();
	}

	/** The finished screen's result reaches the home tab as it comes back to the front. */
	private void back(Activity screen) {
		assertTrue(screen.isFinishing());
		// restart() must come before receiveResult and resume(), matching the order Android
		// delivers a result to an activity returning to the front.
		mHome.restart();
		shadowOf(mMain).receiveResult(mOpened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		mHome.resume();
		// This runs whatever the result handler posted, so the caller's assertions see the updated
		// text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list position (headers counted) of the row with that name. */
	private static int row(ListView list, String name) {
		// Header rows are not StationData, so the instanceof check skips them while the index
		// still counts them, which matches what performItemClick expects.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof StationData && ((StationData) item).name.equals(name)) {
				return i;
			}
		}
		// An AssertionError here fails the test with the missing name instead of tapping a wrong
		// row.
		throw new AssertionError(name + " not listed");
	}

	private static void tap(AdapterView<?> view, int position) {
		// A null view with the position as id is enough, because the pickers here read only the
		// position.
		view.performItemClick(null, position, position);
	}

	/** Starts the app and waits for the nearest station on the home tab. */
	private void home() throws Exception {
		mHome = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = mHome.get();
		// The station name is filled in asynchronously, so the test waits until it shows the stub
		// server's nearest station.
		waitUntil(() -> text(mMain, R.id.station_name).equals("天门西客运站"));
	}

	private SelectBusStationActivity openStations() throws Exception {
		final SelectBusStationActivity stations = open(R.id.from_city, SelectBusStationActivity.class);
		// The adapter is set only once the station list has loaded, so taps before this would hit
		// nothing.
		waitUntil(() -> ((ListView) stations.findViewById(R.id.city_list)).getAdapter() != null);
		return stations;
	}

	private static long daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so 3 days after the 30th of a 31-day month
		// lands on the 2nd of the next month.
		c.add(Calendar.DATE, days);
		return c.getTimeInMillis();
	}

	@Test
	public void aChosenStationDestinationAndDateShowOnTheHomeTab() throws Exception {
		home();
		SelectBusStationActivity stations = openStations();
		ListView list = (ListView) stations.findViewById(R.id.city_list);
		tap(list, row(list, "武汉傅家坡客运站"));
		back(stations);
		assertEquals("武汉", text(mMain, R.id.from_city_text));
		assertEquals("武汉傅家坡客运站", text(mMain, R.id.station_name));
		assertEquals(View.GONE, mMain.findViewById(R.id.station_near).getVisibility());

		final SelectCityActivity cities = open(R.id.to_city, SelectCityActivity.class);
		final ListView cityList = (ListView) cities.findViewById(R.id.city_list);
		// The count includes header rows, so 3 means the list has loaded.
		waitUntil(() -> cityList.getCount() == 3);
		tap(cityList, row(cityList, "潜江"));
		back(cities);
		assertEquals("潜江", text(mMain, R.id.to_city_text));

		ChooseDateActivity dates = open(R.id.layout, ChooseDateActivity.class);
		long day = daysFromToday(3);
		GridView grid = (GridView) dates.findViewById(R.id.gridview);
		// Calendar.MONTH is zero-based, hence the +1. When the day 3 ahead falls in the next
		// month, the label ends with that month's number and the grid is paged forward once.
		if (!text(dates, R.id.data_text).endsWith((monthOf(day) + 1) + "月")) {
			dates.findViewById(R.id.next_image).performClick();
		}
		tap(grid, cell(dates, day));
		// This advances the main looper's clock by 300 ms, so tasks the tap posted with a delay of
		// up to that run before back() checks isFinishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		back(dates);
		assertEquals(Utils.getDateString(day), text(mMain, R.id.godate_text));
		assertEquals(Utils.getDateTip(day), text(mMain, R.id.godate_tip));

		mMain.findViewById(R.id.search).performClick();
		BusSearchResultActivity search = next(mMain, BusSearchResultActivity.class);
		// The search screen joins the date string and the tip with two spaces.
		assertEquals(Utils.getDateString(day) + "  " + Utils.getDateTip(day), text(search, R.id.date_text));
	}

	private static int monthOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.MONTH);
	}

	/** The grid position of that calendar day. */
	private static int cell(ChooseDateActivity dates, long day) {
		for (int i = 0; i < dates.datas.size(); i++) {
			long date = dates.datas.get(i).date;
			// Cells with date 0 carry no day, so they are skipped. getBetweenDay of 0 matches the
			// same calendar day whatever the time of day.
			if (date != 0 && Utils.getBetweenDay(new Date(day), new Date(date)) == 0) {
				return i;
			}
		}
		throw new AssertionError("no cell for " + new Date(day));
	}

	@Test
	public void aDayOutsideTheBookingRangeCannotBeChosen() throws Exception {
		home();
		long chosen = TicketManager.chosenDate;
		ChooseDateActivity dates = open(R.id.layout, ChooseDateActivity.class);
		GridView grid = (GridView) dates.findViewById(R.id.gridview);
		int tried = 0;
		for (int i = 0; i < dates.datas.size(); i++) {
			long date = dates.datas.get(i).date;
			int days = Utils.getBetweenDay(new Date(), new Date(date));
			// Only days before today or beyond Config.lastBookableDay are tapped, and padding
			// cells with date 0 are skipped.
			if (date != 0 && (days < 0 || days > com.melmetor.busproject.main.Config.lastBookableDay)) {
				tap(grid, i);
				tried++;
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// This guards against a month view with no out-of-range day, where the test would prove
		// nothing.
		assertTrue(tried > 0);
		assertFalse(dates.isFinishing());
		// Neither the screen closing nor the chosen date changing means every tap was refused.
		assertEquals(chosen, TicketManager.chosenDate);
	}

	@Test
	public void theDestinationRowWithNoStationAsksForOne() throws Exception {
		home();
		// The first toggle clears the departure station; the second one brings the nearest station
		// back.
		mMain.findViewById(R.id.tb_toggle).performClick();
		assertEquals("选择客运站", text(mMain, R.id.station_name));
		mMain.findViewById(R.id.to_city).performClick();
		assertEquals("请选择出发城市和站点", toast());
		// Null here means the refused tap started no picker at all.
		assertNull(shadowOf(mMain).getNextStartedActivityForResult());
		mMain.findViewById(R.id.tb_toggle).performClick();
		assertEquals("天门西客运站", text(mMain, R.id.station_name));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.station_near).getVisibility());
	}

	@Test
	public void theStationRowDialogPicksAnotherStationOfTheCity() throws Exception {
		home();
		mMain.findViewById(R.id.layout2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.station_list);
		// The dialog lists the two stations the stub server has for the current city. Position 1
		// is the one that is not the nearest.
		assertEquals(2, list.getAdapter().getCount());
		tap(list, 1);
		dialog.findViewById(R.id.ok_text).performClick();
		assertEquals("天门汽车客运站", text(mMain, R.id.station_name));
		// The "near" badge shows only while the nearest station is the chosen one.
		assertEquals(View.GONE, mMain.findViewById(R.id.station_near).getVisibility());
	}

	@Test
	public void aChosenCityIsKeptInTheHistory() throws Exception {
		home();
		SelectBusStationActivity stations = openStations();
		final ListView list = (ListView) stations.findViewById(R.id.city_list);
		// Position 1 of the hot-city grid switches the list to that city. The list then holds 3
		// rows, with a station of that city at position 1.
		tap((GridView) stations.findViewById(R.id.hotCity_gridView), 1);
		waitUntil(() -> list.getAdapter().getCount() == 3 && ((StationData) list.getAdapter().getItem(1)).city.equals("天门"));
		tap(list, row(list, "天门汽车客运站"));
		back(stations);
		assertEquals("天门汽车客运站", text(mMain, R.id.station_name));

		stations = openStations();
		final ListView again = (ListView) stations.findViewById(R.id.city_list);
		GridView history = (GridView) stations.findViewById(R.id.history_gridView);
		// Choosing a station stores its city once, so the second visit shows exactly one history
		// entry.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("天门", ((StationData) history.getAdapter().getItem(0)).name);
		// The history and hot headers are rows too; a tap on their titles picks nothing.
		tap(again, 0);
		tap(again, 1);
		// Neither header tap may close the screen.
		assertFalse(stations.isFinishing());
		tap(history, 0);
		// A tap on the history entry reloads the list for that city.
		waitUntil(() -> ((StationData) again.getAdapter().getItem(2)).city.equals("天门"));
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void theLetterBarMovesTheListToThatLettersFirstEntry() throws Exception {
		home();
		SelectBusStationActivity stations = openStations();
		ListView list = (ListView) stations.findViewById(R.id.city_list);
		tap(list, row(list, "武汉傅家坡客运站"));
		back(stations);
		final SelectCityActivity cities = open(R.id.to_city, SelectCityActivity.class);
		final ListView cityList = (ListView) cities.findViewById(R.id.city_list);
		waitUntil(() -> cityList.getCount() == 3);
		View bar = cities.findViewById(R.id.letter_list);
		// Index 11 is J, with 历史 at 0, 热门 at 1 and A from 2. The list must jump to the first entry
		// under it.
		touch(bar, MotionEvent.ACTION_DOWN, 11);
		assertEquals(row(cityList, "荆州"), cityList.getFirstVisiblePosition());
		// Moving to index 1 (热门) scrolls back to the top.
		touch(bar, MotionEvent.ACTION_MOVE, 1);
		assertEquals(0, cityList.getFirstVisiblePosition());
	}

	@Test
	public void searchingOrTouchingALetterAfterTheListFailedShowsNothing() throws Exception {
		home();
		// The screens then open with no list, and search() checks that both keep a count of 0.
		network(false);
		SelectCityActivity cities = open(R.id.to_city, SelectCityActivity.class);
		search(cities, "qian");
		// back() asserts isFinishing, so the screen is finished by hand before the home tab
		// resumes.
		cities.finish();
		back(cities);
		// The same checks run on the station picker, which has its own search field and letter
		// bar.
		search(open(R.id.from_city, SelectBusStationActivity.class), "wu");
	}

	/** Types the key in the screen's search field and touches the letter D while it has no list. */
	private static void search(Activity screen, String key) {
		((EditText) screen.findViewById(R.id.city_search)).setText(key);
		// The text watcher's work runs before the letter touch, so both act on an empty list.
		shadowOf(Looper.getMainLooper()).idle();
		// Index 5 is D, counted from 历史 at 0.
		touch(screen.findViewById(R.id.letter_list), MotionEvent.ACTION_DOWN, 5);
		assertEquals(0, ((ListView) screen.findViewById(R.id.city_list)).getCount());
	}

	@Test
	public void theTappedCityIsChosenWhenTheHotCitiesNeverCome() throws Exception {
		home();
		SelectCityActivity cities;
		// The StubServer class lock is held from opening the screen until the cancel has taken
		// effect.
		synchronized (StubServer.class) {
			cities = open(R.id.to_city, SelectCityActivity.class);
			// A cancel from the main thread runs on a thread of its own: the answer is held until it has.
			RequestHandle hot = requests().get(cities).get(0);
			hot.cancel(true);
			waitUntil(hot::isCancelled);
		}
		final ListView list = (ListView) cities.findViewById(R.id.city_list);
		// Two rows, against the 3 counted when the hot cities come, show that the list loaded
		// without them.
		waitUntil(() -> list.getCount() == 2);
		tap(list, row(list, "仙桃"));
		back(cities);
		assertEquals("仙桃", text(mMain, R.id.to_city_text));
	}

	/** Touches the letter bar's entry at that index: 历史, 热门, then A to Z. */
	private static void touch(View bar, int action, int index) {
		long t = SystemClock.uptimeMillis();
		// The bar is split into 28 equal slots, 2 headers and 26 letters. y is the middle of slot
		// index, so index 11 gives 11.5/28 of the bar's height.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, bar.getHeight() * (index + 0.5f) / 28, 0));
		// Touch handlers may post the list jump, so the looper runs before the caller checks the
		// position.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
