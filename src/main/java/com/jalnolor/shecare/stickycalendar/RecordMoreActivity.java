/*
 * Shows a week calendar and the full list of records for one day, with tabs that follow which part
 * of the list is on screen. onCreate reads the date and any cached weeks; initData fetches the
 * weeks if needed and then calls refreshCalendar. refreshCalendar sets up the calendar after a
 * delay and calls loadRecords, which fetches the day's records and passes them to showRecords.
 * showRecords keeps the first record in calendarInfo and rebuilds the adapter and the scroll and
 * tab listeners. EventBus events drop the cached weeks and rerun initData, and a pending period
 * change is posted before switching day or on back press.
 */
package com.jalnolor.shecare.stickycalendar;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.MLEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDate;
import com.jalnolor.shecare.base.widget.calendar.view.ExtMonthView;
import com.jalnolor.shecare.base.widget.calendar.view.WeekCalendarView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.stickycalendar.adapter.RecordMoreAdapter;
import com.jalnolor.shecare.stickycalendar.http.MensesRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import date.DateUtils2;
import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/record/more")
public class RecordMoreActivity extends BaseActivity {
	private WeekCalendarView calendarView;
	/**
	 * Set true by initData and cleared only when the record fetch succeeds or fails, or when the
	 * week fetch fails, so calls to initData that arrive during a load return at once.
	 */
	private boolean loading;
	/**
	 * Cached weeks. When this is null or empty, initData fetches them again, which the EventBus
	 * handlers force by nulling it.
	 */
	private ArrayList<CalendarDate> calendarWeeks;
	private String date;
	private TopBar topBar;
	private ViewStub normalStateStub;
	private ViewStub periodStateStub;
	private ViewStub pregnantStateStub;
	private RecyclerView recordList;
	private RecordMoreAdapter adapter;
	private TabLayout tabLayout;
	/**
	 * Shared by the scroll and tab listeners to stop them triggering each other: the side that
	 * changes the other sets it, and the other side consumes it and returns. Because it starts
	 * true, the first scroll event after records are shown is swallowed.
	 */
	private boolean ignoreNextScroll = true;
	/**
	 * First record of the shown day, or null when none loaded; its changed-period state decides
	 * whether day clicks and back presses post a period save first.
	 */
	private CalendarDayRecord calendarInfo;

	private void refreshCalendar() {
		if (calendarView != null) {
			// Calendar setup is delayed 500 ms and checks calendarView again, while loadRecords
			// below runs at once, so the list can appear before the calendar is set up.
			calendarView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (calendarView != null) {
						calendarView.setCalendarParams(calendarWeeks, new ExtMonthView.CalendarEventListener() {

							@Override
							public void recordMens() {
							}

							@Override
							public void printDate(Calendar selectedDate) {
							}

							@Override
							public void showTitle(Calendar selectedDate) {
							}

							@Override
							public void dayClick(final Calendar selectedDate) {
								if (selectedDate == null)
									return;

								// The timestamp is passed in seconds.
								final String selected = DateUtils2.getSimpleDate(selectedDate.getTimeInMillis() / 1000);
								// 点击未来的日期不做处理
								if (selected.compareTo(DateUtils2.getSimpleDate()) > 0) {
									return;
								}

								if (calendarInfo != null && calendarInfo.isChangeMensInfo()) {
									// Both callbacks switch the date and reload, so a failed
									// period save still moves to the tapped day.
									adapter.httpPostForMenses(RecordMoreActivity.this, calendarInfo.getChangeMensInfo(), new MensesRecordSaver.MensesCallback() {
										@Override
										public void save() {
											date = selected;
											loadRecords();
										}

										@Override
										public void fail() {
											date = selected;
											loadRecords();
										}
									});
								} else {
									date = selected;
									loadRecords();
								}
							}
						});
						calendarView.initData();
						// Centres the calendar on the current date field, which may be a day
						// picked earlier rather than today.
						calendarView.moveToToday(date);
					}
				}
			}, 500);
		}
		loadRecords();
	}

	/**
	 * 配置布局样式
	 *
	 * @param recyclerView
	 */
	private void setupLayoutManager(RecyclerView recyclerView) {
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
		((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_bg));
		recyclerView.addItemDecoration(divider);
	}

	private void initTopBar() {
		topBar = findViewById(R.id.topBar);
		topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
			@Override
			public void leftClick() {
				onBackPressed();
			}

			@Override
			public void midLeftClick() {
			}

			@Override
			public void midRightClick() {
			}

			@Override
			public void rightClick() {
				RouteNavigator.go(RecordMoreActivity.this, "/app/test/paper/help", "url", WebUrls.helpCenterUrl);
			}
		});
		// The "date" extra picks the day to show, and a missing or empty value means today; the
		// same string later drives loadRecords and the title.
		String dateRecord = getIntent().getStringExtra("date");
		date = dateRecord;
		if (TextUtils.isEmpty(date)) {
			date = DateUtils2.getSimpleDate();
		}
		if (topBar != null) {
			topBar.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(DateUtils2.getDateToSencond(date)));
		}
	}

	private void showRecords(List<CalendarDayRecord> records) {
		// With no records, calendarInfo and adapter become null. That turns off the period save on
		// back press and day click and makes both listeners return early.
		if (records == null || records.isEmpty()) {
			calendarInfo = null;
			adapter = null;
			recordList.setAdapter(null);
			return;
		}

		calendarInfo = records.get(0);
		// Listeners are cleared before being added again so that repeated loads do not stack
		// duplicates on the same list and tabs.
		recordList.clearOnScrollListeners();

		recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (adapter == null || adapter.getItemCount() == 0) {
					return;
				}
				if (ignoreNextScroll) {
					ignoreNextScroll = false;
					return;
				}
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItemPos = manager.findFirstCompletelyVisibleItemPosition();
				int lastVisibleItemPos = manager.findLastCompletelyVisibleItemPosition();
				int nextStartIndex = 0;
				//判断是否含有HCG血检的数据
				if (calendarInfo.getCalendarFuncitonItem().isHasHcgBloodTest()) {
					// The later section starts a fixed number of items from the end: 13 when there
					// is HCG blood-test data, 10 otherwise. For example, 30 items without HCG give
					// a start of 20.
					nextStartIndex = adapter.getItemCount() - 13;
				} else {
					nextStartIndex = adapter.getItemCount() - 10;
				}
				// Scrolling up until the first fully visible item is at or above the start selects
				// tab 0; scrolling down until the last fully visible item reaches it selects tab
				// 1. With a start of 20 on tab 0, a last visible position of 21 selects tab 1.
				if (dy < 0) {
					if (firstVisibleItemPos <= nextStartIndex) {
						if (tabLayout.getSelectedTabPosition() == 1) {
							// The flag is set before select() so that onTabSelected only restyles
							// the tab and does not scroll the list back.
							ignoreNextScroll = true;
							tabLayout.getTabAt(0).select();
						}
					}
				} else {
					if (lastVisibleItemPos >= nextStartIndex) {
						if (tabLayout.getSelectedTabPosition() == 0) {
							ignoreNextScroll = true;
							tabLayout.getTabAt(1).select();
						}
					}
				}
			}
		});

		tabLayout.clearOnTabSelectedListeners();
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each tab needs an Integer tag and a TextView custom view, or these casts fail.
				int pos = (int) tab.getTag();
				TextView tabView = (TextView) tab.getCustomView();
				tabView.setTextColor(Color.WHITE);
				// Styling runs before the early returns, so the selected tab is always highlighted
				// even when the scroll is skipped.
				tabView.setBackgroundResource(pos == 3 ? R.drawable.tablayout_right_bg : R.drawable.tablayout_left_bg);
				if (adapter == null || adapter.getItemCount() == 0) {
					return;
				}
				if (ignoreNextScroll) {
					ignoreNextScroll = false;
					return;
				}
				LinearLayoutManager manager = (LinearLayoutManager) recordList.getLayoutManager();
				int firstVisPos = manager.findFirstCompletelyVisibleItemPosition();
				int lastVisPos = manager.findLastCompletelyVisibleItemPosition();
				int vis = lastVisPos - firstVisPos;
				int nextStartIndex = 0;
				//判断是否含有HCG血检的数据
				if (calendarInfo.getCalendarFuncitonItem().isHasHcgBloodTest()) {
					nextStartIndex = adapter.getItemCount() - 13;
				} else {
					nextStartIndex = adapter.getItemCount() - 10;
				}
				// Tag 3 scrolls down to the later section's start plus one screen of items; any
				// other tag goes back to the top. Example: 30 items with HCG give a start of 17;
				// with positions 5 to 9 fully visible, vis is 4 and the list scrolls to 21.
				if (pos == 3) {
					if (lastVisPos < nextStartIndex + vis) {
						recordList.scrollToPosition(nextStartIndex + vis);
					}
				} else {
					if (firstVisPos > 0) {
						recordList.scrollToPosition(0);
					}
				}
				// This is set whether or not a scroll happened, so the next onScrolled call is
				// ignored and does not switch the tab back.
				ignoreNextScroll = true;
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView tabView = (TextView) tab.getCustomView();
				tabView.setTextColor(getResources().getColor(R.color.color_999999));
				tabView.setBackgroundResource(R.color.transparent);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		adapter = new RecordMoreAdapter(this, tabLayout, RecordMoreActivity.this, calendarInfo, date);
		recordList.setAdapter(adapter);
	}

	private void loadRecords() {
		showProgressDialog();
		if (topBar != null) {
			topBar.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(DateUtils2.getDateToSencond(date)));
		}

		// The fetch runs on an io thread and the result comes back on the main thread. Both
		// branches clear loading and the progress dialog, and an error shows the empty state
		// through showRecords(null).
		CalendarResolve.recordInfoObservable(this, date)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxConsumer<List<CalendarDayRecord>>() {
					@Override
					public void accept(List<CalendarDayRecord> data) throws Exception {
						loading = false;
						dismissProgressDialog();
						showRecords(data);
					}
				}, new RxConsumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						throwable.printStackTrace();
						Logger.i("出现异常:" + throwable.getMessage());
						loading = false;
						dismissProgressDialog();
						showRecords(null);
					}
				});
	}

	// 根据用户状态切换显示的状态布局
	private void updateStateStubs() {
		// Status 0 shows the normal stub, 1 the period stub and 3 the pregnant stub; any other
		// value leaves them as they are. Making a ViewStub visible inflates its layout.
		int status = UserInfoManager.getInstance().getStatus();
		// Returns when any stub is missing from the layout.
		if (null == normalStateStub || null == periodStateStub || null == pregnantStateStub) {
			return;
		}
		if (status == 0) {
			if (null != normalStateStub) {
				normalStateStub.setVisibility(View.VISIBLE);
			}
			if (null != periodStateStub) {
				periodStateStub.setVisibility(View.GONE);
			}
			if (null != pregnantStateStub) {
				pregnantStateStub.setVisibility(View.GONE);
			}
		} else if (status == 1) {
			if (null != normalStateStub) {
				normalStateStub.setVisibility(View.GONE);
			}
			if (null != periodStateStub) {
				periodStateStub.setVisibility(View.VISIBLE);
			}
			if (null != pregnantStateStub) {
				pregnantStateStub.setVisibility(View.GONE);
			}
		} else if (status == 3) {
			if (null != pregnantStateStub) {
				pregnantStateStub.setVisibility(View.VISIBLE);
			}
			if (null != normalStateStub) {
				normalStateStub.setVisibility(View.GONE);
			}
			if (null != periodStateStub) {
				periodStateStub.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		if (loading)
			return;

		loading = true;

		// Cached weeks, whether from the "bean" extra or an earlier fetch, skip the fetch and go
		// straight to refreshCalendar.
		if (calendarWeeks != null && !calendarWeeks.isEmpty()) {
			refreshCalendar();
		} else {
			showProgressDialog();
			// Only the error branch clears loading here; on success, the loadRecords call inside
			// refreshCalendar clears it later.
			CalendarResolve.obtainCalendarWeekInfo(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<ArrayList<CalendarDate>>() {
				@Override
				public void accept(ArrayList<CalendarDate> calendarWeeks2) throws Exception {
					calendarWeeks = calendarWeeks2;
					refreshCalendar();
				}
			}, new RxConsumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					loading = false;
					dismissProgressDialog();
					Logger.i("出现异常:" + throwable.getMessage());
				}
			});
		}
	}

	private void initView() {
		calendarView = (WeekCalendarView) findViewById(R.id.calendar);
		normalStateStub = findViewById(R.id.state_vs1);
		periodStateStub = findViewById(R.id.state_vs2);
		pregnantStateStub = findViewById(R.id.state_vs3);
		recordList = findViewById(R.id.list_record_more);
		tabLayout = findViewById(R.id.rg_tab);
		findViewById(R.id.app_legend_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteNavigator.go("/app/help/legend", "type", 1);
			}
		});
		setupLayoutManager(recordList);

		updateStateStubs();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void calendarRefreshComplete(AlgLoadingCompleteEventBus event) {
		// Dropping the cache makes initData fetch fresh weeks; if a load is still running,
		// initData returns at once and this event triggers no reload.
		calendarWeeks = null;
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("bean")) {
			// The optional "bean" extra preloads the weeks so that initData can skip the fetch.
			calendarWeeks = (ArrayList<CalendarDate>) getIntent().getSerializableExtra("bean");
		}
		setContentView(R.layout.activity_record_more);

		// Order matters: initTopBar sets date, which initData and the record load need, and
		// initView finds calendarView and recordList before they are used.
		initTopBar();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; errors from this check are only logged.
		checkPregnantIn10CyclesInfo();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshData(MensesDetailRecord event) throws Exception {
		Logger.i("刷新页面");
		calendarWeeks = null;
		initData();
	}

	public void checkPregnantIn10CyclesInfo() {
		UserInfoResolve.appPregnantIn10CyclesInfo()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxConsumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {

					}
				}, new RxConsumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Logger.i("出现异常:" + throwable.getMessage());
					}
				});
	}

	/**
	 * 处理来自算法的任务，重新加载数据
	 *
	 * @param mlEventBus
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMLTask(MLEventBus.MLHomeEventBus mlEventBus) {
		calendarWeeks = null;
		initData();
	}

	@Override
	public void onBackPressed() {
		// When a period change is pending, back press posts it through the adapter with no
		// callback and skips the default back handling. The top bar's left button goes through
		// this same path.
		if (calendarInfo != null && calendarInfo.isChangeMensInfo()) {
			adapter.httpPostForMenses(RecordMoreActivity.this, calendarInfo.getChangeMensInfo(), null);
		} else {
			super.onBackPressed();
		}
	}
}
