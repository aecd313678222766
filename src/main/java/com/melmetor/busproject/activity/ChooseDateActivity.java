/*
 * Shows a one-month calendar grid where the user picks a travel date, writes the pick into the
 * static TicketManager.chosenDate, and finishes with RESULT_OK. onCreate wires the views, then
 * loadData captures the current time and uses Config.lastBookableDay to decide whether the
 * bookable window spills into the next month. It also resolves the preselected date. setDate
 * rebuilds the shared datas list for one month, marks each day bookable or not through isBookable
 * and getBetweenDay, and highlights the cell matching chooseDate. When the window spans two
 * months, the previous and next arrows toggle between those two months.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.bean.CalendarData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.ui.adapter.CalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChooseDateActivity extends BaseActivity {
	GridView gridview;
	CalendarAdapter mAdapter;
	TextView today_button, tomorrow_button, data_text;
	ImageView pre_image, next_image;
	/**
	 * Starts true, so the arrows stay hidden unless checkSameMonth finds the bookable window
	 * crossing into another month.
	 */
	boolean isSameMonth = true;
	private long todayDate;// 当前时间
	private long defaultDate;// 默认选中的日期
	private long chooseDate;// 选中的日期
	/**
	 * Set in loadData before the first setDate call, because isBookable measures every cell
	 * against it.
	 */
	private Date today;
	private int todayInYear;// 今天在一年中的第几天
	private int todayOfMonth;// 今天在一月中的第几号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosedate_layout);
		initTitle();
		initView();
		loadData();
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.back_image);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseDateActivity.this.finish();
			}
		});
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_text)).setText("选择日期");
	}

	private void initView() {
		data_text = (TextView) findViewById(R.id.data_text);
		pre_image = (ImageView) findViewById(R.id.pre_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		gridview = (GridView) findViewById(R.id.gridview);
		today_button = (TextView) findViewById(R.id.today_button);
		tomorrow_button = (TextView) findViewById(R.id.tomorrow_button);
		mAdapter = new CalendarAdapter(this);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells whose date is 0 and days outside the bookable window are ignored. Only the
				// tapped date moves into the shared chosenDate.
				CalendarData data = datas.get(position);
				if (data.date != 0&&data.isClickable) {
					chooseDate = data.date;
					TicketManager.chosenDate = chooseDate;
					mAdapter.setSelectPosition(position);
					mAdapter.notifyDataSetChanged();
					// Closing 300 ms later leaves the new highlight on screen briefly. The caller
					// reads the date from TicketManager.chosenDate, not from the result intent.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							setResult(RESULT_OK);
							ChooseDateActivity.this.finish();
						}
					}, 300);

				}

			}
		});
		today_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the instant captured in loadData, clock time included, and closes at once
				// without the delayed highlight used for grid taps.
				TicketManager.chosenDate = todayDate;
				setResult(RESULT_OK);
				ChooseDateActivity.this.finish();
			}
		});
		tomorrow_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar tomorrowCalendar = Calendar.getInstance();
				tomorrowCalendar.setTimeInMillis(todayDate);
				// Calendar.add rolls over month and year ends, so tomorrow of a month's last day
				// is day 1 of the next month.
				tomorrowCalendar.add(Calendar.DATE, 1);
				TicketManager.chosenDate = tomorrowCalendar.getTimeInMillis();
				setResult(RESULT_OK);
				ChooseDateActivity.this.finish();

			}
		});
	}

	/**
	 * Cells in grid order, leading and trailing blanks included, so a GridView position indexes
	 * this list directly; setDate clears and refills it.
	 */
	ArrayList<CalendarData> datas = new ArrayList<CalendarData>();

	private void loadData() {
		todayDate = Calendar.getInstance().getTimeInMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(todayDate);
		todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);// 今天在一月中的第几号
		today = new Date(todayDate);
		todayInYear = calendar.get(Calendar.DAY_OF_YEAR);
		checkSameMonth();
		if (isSameMonth) {
			pre_image.setVisibility(View.GONE);
			next_image.setVisibility(View.GONE);
		}
		defaultDate = TicketManager.chosenDate;
		// A zero chosenDate means nothing was picked yet, so tomorrow is preselected. Example: on
		// a month's last day, tomorrow is day 1 of the next month, isChooseDayInTheSameMonth
		// returns false, and the else branch opens with the previous arrow shown.
		if (defaultDate == 0) {
			Calendar tomorrowCalendar = Calendar.getInstance();
			tomorrowCalendar.setTimeInMillis(todayDate);
			tomorrowCalendar.add(Calendar.DATE, 1);
			defaultDate = tomorrowCalendar.getTimeInMillis();
		}
			chooseDate = defaultDate;
		if (!isSameMonth) {// 是当此月则放弃切换按钮
			// If the default date is in today's month, the grid opens there and next moves one
			// month past todayDate. Otherwise the grid opens on the later month, previous returns
			// to todayDate's month, and next comes back. Each arrow hides itself and shows the
			// other.
			if (isChooseDayInTheSameMonth()) {
				pre_image.setVisibility(View.GONE);
				next_image.setVisibility(View.VISIBLE);
				pre_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pre_image.setVisibility(View.GONE);
						next_image.setVisibility(View.VISIBLE);
						setDate(defaultDate);
					}
				});
				next_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pre_image.setVisibility(View.VISIBLE);
						next_image.setVisibility(View.GONE);
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(todayDate);
						cal.add(Calendar.MONTH, 1);
						setDate(cal.getTimeInMillis());
					}
				});
			} else {
				pre_image.setVisibility(View.VISIBLE);
				next_image.setVisibility(View.GONE);
				pre_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pre_image.setVisibility(View.GONE);
						next_image.setVisibility(View.VISIBLE);
						setDate(todayDate);
					}
				});
				next_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pre_image.setVisibility(View.VISIBLE);
						next_image.setVisibility(View.GONE);
						setDate(defaultDate);
					}
				});
			}
		}

		// Opens on defaultDate's month, which is also chooseDate's, so its cell starts
		// highlighted.
		setDate(defaultDate);
	}

	/**
	 * 天数变化调用
	 */
	private void setDate(long dateLong) {
		// Clearing the selection first leaves nothing highlighted when the shown month does not
		// contain chooseDate.
		mAdapter.setSelectPosition(-1);
		mAdapter.notifyDataSetChanged();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateLong);
		int year = cal.get(Calendar.YEAR); // 获取年份
		int month = cal.get(Calendar.MONTH) + 1; // 获取月份
		int day = cal.get(Calendar.DATE); // 获取日
		data_text.setText(year + "年" + month + "月");

		datas.clear();

		int allDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);// 这个月有多少天
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// This is Date.getDay, so 0 means Sunday, and it gives the number of blank cells before
		// day 1. Example: a 31-day month starting on Wednesday gives 3 + 31 = 34 cells, 34 % 7 =
		// 6, so fillCount is 1 and the grid has 35 cells, or 5 rows.
		int firstWeekday = cal.getTime().getDay();// 0-6
		int fillCount = 0;
		int cellCount = allDays + firstWeekday;
		if (cellCount % 7 != 0) {
			fillCount = 7 - cellCount % 7;
		}
		for (int i = 0; i < firstWeekday; i++) {// 填充第一行的空格
			datas.add(new CalendarData());
		}
		for (int i = 1; i <= allDays; i++) {
			cal.set(Calendar.DAY_OF_MONTH,1);
			CalendarData calendarData = new CalendarData();
			cal.set(Calendar.DAY_OF_MONTH,i);
			calendarData.date = cal.getTimeInMillis();
			calendarData.numString = cal.get(Calendar.DAY_OF_MONTH) + "";
			// Weekend means getDay 6, Saturday, or 0, Sunday.
			if (cal.getTime().getDay()==6||cal.getTime().getDay()==0) {
				calendarData.isWeekend=true;
			}
			// Each cell keeps the clock time of dateLong, but getBetweenDay counts calendar days,
			// so only the date decides bookability.
			calendarData.isClickable = isBookable(calendarData.date);
			// The today tag is chosen by matching the day of year.
			if (todayInYear == cal.get(Calendar.DAY_OF_YEAR)) {
				calendarData.tag = "今天";
			}
			datas.add(calendarData);
		}
		for (int i = 0; i < fillCount; i++) {// 最后一行的填充
			datas.add(new CalendarData());
		}

		// Compares year, month and day of each cell with chooseDate rather than raw millis, so
		// differing clock times on the same date still match.
		for (int i = 0; i < datas.size(); i++) {
			long d = datas.get(i).date;
			cal.setTimeInMillis(d);
			int cellYear = cal.get(Calendar.YEAR); // 获取年份
			int cellMonth = cal.get(Calendar.MONTH) + 1; // 获取月份
			int cellDay = cal.get(Calendar.DATE); // 获取日

			cal.setTimeInMillis(chooseDate);
			int chosenYear = cal.get(Calendar.YEAR); // 获取年份
			int chosenMonth = cal.get(Calendar.MONTH) + 1; // 获取月份
			int chosenDay = cal.get(Calendar.DATE); // 获取日
			if (chosenYear == cellYear && chosenMonth == cellMonth && chosenDay == cellDay) {
				mAdapter.setSelectPosition(i);
			}

		}
		mAdapter.setData(datas);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 是不是可选日期
	 * 
	 * @param pDate
	 * @return
	 */
	private boolean isBookable(long pDate) {
		Date date = new Date(pDate);// 定义起始日期
		int daysFromToday = getBetweenDay(today, date);
		// The range is inclusive. Today counts as 0, so Config.lastBookableDay + 1 days are clickable,
		// and past days are negative.
		if (daysFromToday >= 0 && daysFromToday <= Config.lastBookableDay) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算出两个时间差多少天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public int getBetweenDay(Date date1, Date date2) {
		// Counts calendar days from date1 to date2, ignoring time of day: the day-of-year
		// difference is corrected by the lengths of whole years stepped through on d1. Example:
		// date1 on day 364 of a 365-day year and date2 on day 2 of the next year give 2 - 364 =
		// -362, plus 365 = 3. An earlier date2 subtracts year lengths instead, giving a negative
		// count.
		int days = 0;

		Calendar d1 = new GregorianCalendar();
		d1.setTime(date1);
		Calendar d2 = new GregorianCalendar();
		d2.setTime(date2);

		int y2 = d2.get(Calendar.YEAR);

		days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		System.out.println("days=" + days);

		if (d1.get(Calendar.YEAR) < y2) {
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);// 得到当年的实际天数
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		} else if (d1.get(Calendar.YEAR) > y2) {
			// 结束日期在更早的年份，向前累减
			do {
				d1.add(Calendar.YEAR, -1);
				days -= d1.getActualMaximum(Calendar.DAY_OF_YEAR);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	/**
	 * 是不是在同一月
	 * 
	 * @return
	 */
	private boolean isChooseDayInTheSameMonth() {
		// Only the month fields of todayDate and defaultDate are compared.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(todayDate);
		int todayMonth = cal.get(Calendar.MONTH) + 1; // 获取月份

		cal.setTimeInMillis(defaultDate);
		int monthChoose = cal.get(Calendar.MONTH) + 1; // 获取月份
		if (todayMonth == monthChoose) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * 15天后是不是在同一月
	 */
	private void checkSameMonth() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(todayDate);
		int todayMonth = cal.get(Calendar.MONTH) + 1; // 获取月份
		int day = cal.get(Calendar.DATE); // 获取日

		// The last bookable day, as isBookable counts it.
		cal.add(Calendar.DATE, Config.lastBookableDay);
		int lastBookableMonth = cal.get(Calendar.MONTH) + 1; // 获取月份
		int lastBookableDay = cal.get(Calendar.DATE); // 获取日
		// Only months are compared; a different month for the last bookable date makes isSameMonth
		// false, which lets loadData show the arrows.
		if (todayMonth == lastBookableMonth) {
			isSameMonth = true;

		} else {
			isSameMonth = false;
		}
	}

	/**
	 * Holds the date last tapped in the grid, or the preselected default if no cell was tapped.
	 */
	public long getChosenDate() {
		return chooseDate;
	}

}
