/*
 * Month calendar screen that colors its header by the cycle phase of the current day and lets the
 * user page between months or go on to record a day. The constructor fixes today's year, month and
 * day. onCreate shows a progress dialog and runs DayStatesOnSubscribe on an io thread, delivering
 * its result to DayStatesSubscriber on the main thread. Paging builds a fresh GridView with
 * setupGridView, gives it a new CalendarAdapter for the static monthOffset, adds it to the
 * ViewFlipper, animates, and removes the old child. setupGridView reads dayStates, so it can only
 * run once they exist.
 */
package com.jalnolor.shecare.home.calendar;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import date.DateUtils2;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calendar.DayState;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 日历功能.
 *
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	/** 上一个月 */
	private ImageView prevMonthView;

	/** 下一个月 */
	private ImageView nextMonthView;

	/** 主要实现手势滑动效果 */
	GestureDetector gestureDetector = null;

	/** 日历功能 */
	CalendarAdapter calendarAdapter = null;

	ViewFlipper viewFlipper = null;
	GridView gridView = null;
	/**
	 * Static, so the offset from today's month survives across instances of this activity; 0 is
	 * today's month and negative values are earlier months.
	 */
	static int monthOffset = 0;
	int year = 0;
	int month = 0;
	int day = 0;
	private String today = "";
	/**
	 * Starts at 0 and nothing in this class changes it, so paging inserts the new grid at index 1.
	 */
	private int flipIndex = 0;

	TextView currentMonthText;

	ImageButton currentButton;

	private ImageButton backButton;

	private ImageButton recordButton;

	private RelativeLayout topLayout;

	ProgressDialog progressDialog;

	TextView lunarYearMonthText;

	private List<UserRecordData> records;
	/**
	 * Index-aligned with App.cycleDayList, as built by getDayStates.
	 */
	List<DayState> dayStates;
	/**
	 * If this is still null when btnRecord is tapped, the day at the stored current position is
	 * used instead.
	 */
	String selectedDay;
	private RelativeLayout states0Layout;

	/**
	 * Passed with monthOffset to each adapter built for paging; resetToToday passes 0 for both
	 * instead.
	 */
	static int baseMonthOffset = 0;

	/**
	 * The pattern has no zero padding and is split on '-', so the 7th day of the third month
	 * yields month 3 and day 7.
	 */
	public CalendarActivity() {
		Date date = new Date();
		today = new SimpleDateFormat("yyyy-M-d").format(date);
		year = Integer.parseInt(today.split("-")[0]);
		month = Integer.parseInt(today.split("-")[1]);
		day = Integer.parseInt(today.split("-")[2]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		EventBus.getDefault().register(this);
		progressDialog = new ProgressDialog(this);
		topLayout = (RelativeLayout) findViewById(R.id.li_top);
		lunarYearMonthText = (TextView) findViewById(R.id.tvLunarYearMonth);
		recordButton = (ImageButton) findViewById(R.id.btnRecord);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		currentButton = (ImageButton) findViewById(R.id.btnCurrent);
		currentMonthText = (TextView) findViewById(R.id.currentMonth);
		prevMonthView = (ImageView) findViewById(R.id.prevMonth);
		nextMonthView = (ImageView) findViewById(R.id.nextMonth);
		states0Layout = (RelativeLayout) findViewById(R.id.states0);

		progressDialog.setMessage(getString(R.string.webcfg_dialog));
		progressDialog.show();
		bindListeners();

		// 主要调用RXJAVA的异步机制实现加载后台数据和UI主线程刷新UI
		Observable.create(new DayStatesOnSubscribe(this))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DayStatesSubscriber(this));

	}

	/**
	 * 去掉日期字符串开头的0（小于10去掉0）
	 *
	 * @param data 日期字符串
	 * @return 去掉开头0的字符串
	 */
	final String stripLeadingZero(String data) {
		// Drops only one leading zero: 07 gives 7, and 007 gives 07. An empty string makes
		// charAt(0) throw.
		String s = data;
		if (s.charAt(0) == '0') {
			s = s.substring(1);
		}
		return s;
	}

	/**
	 * 设置点击今天的回归
	 */
	private void resetToToday(int gvFlag) {
		setupGridView();

		// 如果回归今天就不显示回到今天的按钮
		currentButton.setVisibility(View.GONE);
		// Recomputes today instead of reusing the constructor values, so a screen left open past
		// midnight returns to the new date.
		Date date = new Date();
		today = new SimpleDateFormat("yyyy-M-d").format(date);
		year = Integer.parseInt(today.split("-")[0]);
		month = Integer.parseInt(today.split("-")[1]);
		day = Integer.parseInt(today.split("-")[2]);
		calendarAdapter = new CalendarAdapter(this, this.getResources(), 0, 0, year, month, day, dayStates);
		gridView.setAdapter(calendarAdapter);
		// From an earlier month (offset below 0) the swap uses the same animations as
		// showNextMonth; otherwise it uses those of showPreviousMonth.
		if (monthOffset < 0) {
			monthOffset = 0;

			addTextToTopTextView(currentMonthText);
			// The new grid is inserted after the current child and shown, then the old child at
			// index 0 is removed, so the child count is the same after the swap.
			viewFlipper.addView(gridView, gvFlag + 1);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			viewFlipper.showNext();
			viewFlipper.removeViewAt(0);
		} else {
			monthOffset = 0;

			addTextToTopTextView(currentMonthText);
			viewFlipper.addView(gridView, gvFlag + 1);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			viewFlipper.showPrevious();
			viewFlipper.removeViewAt(0);

		}
	}

	/**
	 * 展示下个月
	 */
	final void showNextMonth(int gvFlag) {
		setupGridView();
		// The offset moves before the adapter is built, so the adapter gets the new month; for
		// example, one tap from 0 gives 1.
		monthOffset++;
		currentButton.setVisibility(View.VISIBLE);
		calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, baseMonthOffset, year, month, day, dayStates);
		gridView.setAdapter(calendarAdapter);
		// 加载下个月信息
		addTextToTopTextView(currentMonthText);
		viewFlipper.addView(gridView, gvFlag + 1);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
	}

	/**
	 * 展示上个月
	 */
	final void showPreviousMonth(int gvFlag) {
		setupGridView();
		monthOffset--;
		currentButton.setVisibility(View.VISIBLE);

		calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, baseMonthOffset, year, month, day, dayStates);
		gridView.setAdapter(calendarAdapter);

		// 加载上个月信息
		addTextToTopTextView(currentMonthText);
		viewFlipper.addView(gridView, gvFlag + 1);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		viewFlipper.showPrevious();
		viewFlipper.removeViewAt(0);
	}

	/**
	 * 关于日历标题加载当前的月份
	 *
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {
		// Reads the adapter, so callers assign the new calendarAdapter first. The Chinese locale
		// shows the year and month with localized unit strings plus the lunar cyclical year,
		// zodiac animal and Chinese month. Other languages show year.month and hide the lunar
		// line.
		switch (Locale.getDefault().getLanguage()) {
			case "zh": {
				StringBuffer textDate = new StringBuffer();
				textDate.append(calendarAdapter.getShowYear()).append(getString(R.string.year))
						.append(calendarAdapter.getShowMonth()).append(getString(R.string.month)).append("\t");
				view.setText(textDate);
				lunarYearMonthText.setText(
						LunarCalendar.cyclical(Integer.valueOf(calendarAdapter.getShowYear())) + LunarCalendar.animalsYear(
								Integer.valueOf(calendarAdapter.getShowYear())) + getString(R.string.year)
								+ calendarAdapter.getShowMonthChina());// 农历年月份
			}
			break;

			default: {
				StringBuffer textDate = new StringBuffer();
				textDate.append(calendarAdapter.getShowYear() + "." + calendarAdapter.getShowMonth()).append("\t");
				view.setText(textDate);
				lunarYearMonthText.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 整合单个界面的元素出来
	 */
	final void setupGridView() {
		// 取得屏幕的宽度和高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		gridView = new GridView(this);

		// Seven columns, one week per row.
		gridView.setNumColumns(7);
		
		gridView.setColumnWidth(40);
		if (Width == 720 && Height == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		// 去掉GridView的点击背景
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 去掉GridView的上下左右的间距
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		/**
		 * 触摸事件
		 */
		gridView.setOnTouchListener(new GridTouchListener(this));

		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setLayoutParams(params);

		// The status bar and top layout take the color of the day at the stored getCurrentPosition
		// index, which must be a valid index into dayStates.
		StatusBarUtil.setColor(CalendarActivity.this,
				getResources().getColor(getStateColorRes(dayStates.get(App.getPreferenceInt("getCurrentPosition")).getState())), 0);
		topLayout.setBackgroundColor(getResources().getColor(
				getStateColorRes(dayStates.get(App.getPreferenceInt("getCurrentPosition")).getState())));
	}

	/**
	 * 方法注册
	 */
	final void bindListeners() {
		gestureDetector = new GestureDetector(this, new CalendarGestureListener(this));
		currentButton.setOnClickListener(this);
		currentButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		prevMonthView.setOnClickListener(this);
		nextMonthView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击后退
			case R.id.btnBack:
				finish();
				break;
			// 点击上个月
			case R.id.prevMonth:
				showPreviousMonth(flipIndex);
				break;
			// 点击下个月
			case R.id.nextMonth:
				// 如果滑动到后面几个月也要显示回到今天这个键
				showNextMonth(flipIndex);
				break;
			// 点击回到今天
			case R.id.btnCurrent:
				resetToToday(0);
				break;
			case R.id.btnRecord:
				// Falls back to the stored current position when no day was picked, then posts the
				// day and closes the screen.
				if (selectedDay == null) {
					selectedDay = dayStates.get(App.getPreferenceInt("getCurrentPosition")).getDay();
				}
				EventBus.getDefault().post(new com.jalnolor.shecare.common.events.RecordDayEvent(selectedDay));
				finish();
				break;
		}
	}

	/**
	 * 根据当天的期号返回这一天的状态
	 */
	private String getDayPeriodLabel(int day) {
		String label;
		// Concatenating with an empty string turns a null period code into the text null, which
		// matches no case and lands in default.
		switch ("" + App.cycleDayList.get(day).getPeriod(App.periodSetting)) {
			case "yjq":
				label = getString(R.string.menstruation);
				break;
			case "lpq":
				label = getString(R.string.follicular_phase);
				break;
			// 黄体期
			case "htq":
				label = getString(R.string.luteal);
				break;
			// Three different codes all map to the same safe label.
			case "jhaqq":
				label = getString(R.string.safe);
				break;
			case "wxq":
				label = getString(R.string.dangerous);
				break;
			case "jqaqq":
				label = getString(R.string.safe);
				break;
			case "aqq":
				label = getString(R.string.safe);
				break;
			default:
				// The default case splits on homePageOvulation: above 0 gives the ovulation label,
				// exactly 0 the ovulation-day label, and below 0 the after-ovulation label.
				label = App.cycleDayList.get(day).homePageOvulation > 0 ? getString(R.string.ovulation)
						: App.cycleDayList.get(day).homePageOvulation == 0 ? getString(R.string.ovulation_day)
						: getString(R.string.after_ovulation);
				break;
		}
		return label;
	}

	/**
	 * 根据周期label获取日子状态对应的颜色资源
	 */
	private int getStateColorRes(String label) {
		int res = R.color.circle_bg_green;
		// Labels are matched against literal text, so a color applies only when the strings from
		// getDayPeriodLabel equal these literals in the current language; any other label gets
		// lpq_color.
		switch (Locale.getDefault().getLanguage()) {
			case "zh":
				switch (label) {
					case "月经期":
						res = R.color.circle_bg_pink;
						break;
					case "排卵日":
						res = R.color.circle_bg_yellow;
						break;
					case "易孕期":
						res = R.color.circle_bg_green;
						break;
					default:
						res = R.color.lpq_color;
						break;
				}
				break;
			default:
				switch (label) {
					case "Menstruation":
						res = R.color.circle_bg_pink;
						break;
					case "Ovulation Day":
						res = R.color.circle_bg_yellow;
						break;
					case "Fertile Window":
						res = R.color.circle_bg_green;
						break;
					default:
						res = R.color.lpq_color;
						break;
				}
				break;
		}

		return res;
	}

	public List<DayState> getDayStates() {
		dayStates = new ArrayList<DayState>();
		records = new ArrayList<UserRecordData>();
		// Reads records from the first to the last cycle day. cycleDayList must not be empty, and
		// records.get(i) needs at least one record per cycle day, in the same order.
		records = UserRecordData.getUserRecordDataList(CalendarActivity.this, App.userName, App.cycleDayList.get(0).date,
				App.cycleDayList.get(App.cycleDayList.size() - 1).date);
		// Each entry pairs the formatted date, the phase label and the sex flag for index i.
		for (int i = 0; i < App.cycleDayList.size(); i++) {

			dayStates.add(new DayState(DateUtils2.getDateStr(App.cycleDayList.get(i).date), getDayPeriodLabel(i),
					records.get(i).isCopulationHaveSex()));

		}
		return dayStates;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
