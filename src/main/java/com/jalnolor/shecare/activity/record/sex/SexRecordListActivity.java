/*
 * Shows records grouped into periods, one period at a time. loadSexData fetches a sorted map from
 * period key to records on an io thread. Back on the main thread it picks the current entry: the
 * same key as before, the period holding a requested date, or else the last one. refreshContent
 * then refills the item list the adapter reads and enables each arrow by whether a lower or higher
 * key exists. Deleting, adding or editing a record reloads the map.
 */
package com.jalnolor.shecare.activity.record.sex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.SexListAdapter;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.SexHelpScoreDialog;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import reactive.RxConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.SexInfo;

@Route(path = "/app/record/sex")
public class SexRecordListActivity extends BaseActivity {

	private TopBar topBar;
	private FrameLayout emptyLayout;
	private View contentView;// listView内容布局
	private RecyclerView recyclerView;
	/**
	 * Same list object the adapter was built with; refreshContent replaces its contents rather
	 * than the reference, so the adapter keeps seeing it.
	 */
	private ArrayList<SexInfo> items;
	private SexListAdapter adapter;
	private AlphaImage addButton;

	private View cycleView;// 循环标记布局
	private View cycleLeft;
	private View cycleRight;
	private TextView cycleTitle;// 循环标记

	// 按日期整理的性爱记录数据
	private TreeMap<String, ArrayList<SexInfo>> dateMap;
	/**
	 * Period shown now; null means none chosen yet. After a reload it still belongs to the old
	 * map, so loadSexData matches it again by key.
	 */
	private Entry<String, ArrayList<SexInfo>> mCurEntry;
	/**
	 * Date from the "dateRecord" extra, used on the first load to choose the period that contains
	 * it, then cleared.
	 */
	private String goDate;

	private void setupRecyclerView(RecyclerView recyclerView) {
		// use a linear layout manager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
	}

	private void loadSexData() {
		SexInfoManager.obtainSexInfoObservable(this)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxConsumer<TreeMap<String, ArrayList<SexInfo>>>() {
					@Override
					public void accept(TreeMap<String, ArrayList<SexInfo>> treeMap) throws Exception {
						// With no data, every period view is hidden and only the empty layout is
						// shown.
						if (treeMap == null || treeMap.isEmpty()) {
							cycleView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							contentView.setVisibility(View.GONE);
							recyclerView.setAdapter(null);
							return;
						}
						contentView.setVisibility(View.VISIBLE);
						cycleView.setVisibility(View.VISIBLE);

						dateMap = treeMap;
						// Keeps the user on the same period across reloads; if that key no longer
						// exists, falls back to the last entry, which has the highest key.
						if (mCurEntry != null) {
							boolean found = false;
							for (Entry<String, ArrayList<SexInfo>> entry : dateMap.entrySet()) {
								if (TextUtils.equals(entry.getKey(),
										mCurEntry.getKey())) {
									mCurEntry = entry;
									found = true;
									break;
								}
							}
							if (!found) {
								mCurEntry = dateMap.lastEntry();
							}
						} else {
							if (!TextUtils.isEmpty(goDate)) {
								// 定位到包含指定日期的周期
								long goTime = DateUtils2.getDateToSencond(goDate);
								for (Entry<String, ArrayList<SexInfo>> stringArrayListEntry : dateMap.entrySet()) {
									Entry<String, ArrayList<SexInfo>> t = stringArrayListEntry;
									// Keys are read as "begin - end"; a key that does not split
									// into exactly two parts is skipped.
									String[] date = t.getKey().split(" - ");
									if (date.length != 2) {
										continue;
									}
									// An end part that is blank once ideographic spaces (U+3000)
									// are removed keeps this current-time-in-seconds value, so the
									// period stays open up to now.
									long dateEnd = System.currentTimeMillis() / 1000;
									String sBeginDate4NYR = date[0];
									String sEndDate4NYR = date[1];
									// A blank begin part becomes 0, so the period matches any date
									// before its end.
									long dateBegin = !TextUtils.isEmpty(sBeginDate4NYR.replace(
											"\u3000", "").trim()) ? DateUtils2
													.getNYRStringToDate(sBeginDate4NYR) : 0L;
									if (!TextUtils.isEmpty(sEndDate4NYR
											.replace("\u3000", "").trim())) {
										dateEnd = DateUtils2
												.getNYRStringToDate(sEndDate4NYR);
									}
									// Both bounds are inclusive, so a date equal to the begin or
									// end value picks this period.
									if (goTime >= dateBegin && goTime <= dateEnd) {
										mCurEntry = t;
										break;
									}
								}
								// Cleared so later reloads keep the current period instead of
								// jumping back to this date.
								goDate = null;
								// If no period contains the date, the last period is shown.
								if (mCurEntry == null) {
									mCurEntry = dateMap.lastEntry();
								}
							} else {
								mCurEntry = dateMap.lastEntry();
							}
						}
						refreshContent();
					}
				}, new RxConsumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Errors are only logged; the views keep whatever state they had.
						Logger.i("B超测排列表出现异常:"+ throwable.getMessage());
					}
				});
	}

	private void nextDate() {
		if (dateMap != null && mCurEntry != null) {
			// higherEntry returns null past the last key; refreshContent then shows the empty
			// state.
			mCurEntry = dateMap.higherEntry(mCurEntry.getKey());
			refreshContent();
		}
	}

	private void previousDate() {
		if (dateMap != null && mCurEntry != null) {
			// lowerEntry returns null before the first key, which likewise leads to the empty
			// state.
			mCurEntry = dateMap.lowerEntry(mCurEntry.getKey());
			refreshContent();
		}
	}

	private void refreshContent() {
		// With no entry, the empty layout is shown, both arrows are disabled and the list is
		// detached.
		if (mCurEntry == null || mCurEntry.getValue() == null) {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			cycleView.setVisibility(View.GONE);
			cycleLeft.setEnabled(false);
			cycleRight.setEnabled(false);
			cycleTitle.setText("");
			contentView.setVisibility(View.GONE);
			recyclerView.setAdapter(null);
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		cycleView.setVisibility(View.VISIBLE);
		// A blank key hides the period bar even though the records are still listed.
		if (TextUtils.isEmpty(mCurEntry.getKey())) {
			cycleView.setVisibility(View.GONE);
		}
		cycleTitle.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMDShort(mCurEntry.getKey()));
		// lowerKey returns null when no earlier period exists, which isEmpty treats as empty, so
		// the left arrow is disabled; the right arrow uses higherKey the same way.
		if (TextUtils.isEmpty(dateMap.lowerKey(mCurEntry.getKey()))) {
			cycleLeft.setEnabled(false);
		} else {
			cycleLeft.setEnabled(true);
		}
		if (TextUtils.isEmpty(dateMap.higherKey(mCurEntry.getKey()))) {
			cycleRight.setEnabled(false);
		} else {
			cycleRight.setEnabled(true);
		}
		ArrayList<SexInfo> day = mCurEntry.getValue();
		// An entry whose list is empty shows the empty layout instead of the list.
		if (day == null || day.isEmpty()) {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			contentView.setVisibility(View.GONE);
		} else {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
			contentView.setVisibility(View.VISIBLE);
		}
		items.clear();
		items.addAll(day);
		// Setting the adapter again makes the RecyclerView rebind every row from the refilled
		// list.
		recyclerView.setAdapter(adapter);
	}

	private void initView() {
		// view
		addButton = (AlphaImage) findViewById(R.id.addButton);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		setupRecyclerView(recyclerView);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
				DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_bg));
		recyclerView.addItemDecoration(dividerItemDecoration);
		// Created before the adapter so both share one list.
		items = new ArrayList<>();
		adapter = new SexListAdapter(this, items);
		adapter.setEvent(new ItemEventListener(this));
		recyclerView.setAdapter(adapter);

		cycleView = findViewById(R.id.content_cycle_view);
		cycleLeft = findViewById(R.id.content_cycle_left);
		cycleRight = findViewById(R.id.content_cycle_right);
		cycleTitle = (TextView) findViewById(R.id.content_cycle_title);

		// listener
		cycleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				previousDate();
			}
		});
		cycleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextDate();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// REQUEST_ADD makes onActivityResult reload and possibly show the score dialog.
				RouteNavigator.goWithRequestCode(SexRecordListActivity.this, "/app/record/sex_detail", REQUEST_ADD);
			}
		});

		// Builds a web page for the empty state; any failure is logged and leaves the empty layout
		// blank.
		try {
			// 性爱空布局
			emptyLayout.removeAllViews();
			ProgressWebView webView = new ProgressWebView(this);
			emptyLayout.addView(webView);
			webView.loadUrl(WebUrls.sexEmptyHelpUrl);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Exposes the bridge to the page's JavaScript under the name "AnalyticsClickListener".
			webView.addJavascriptInterface(new WebJsBridge(this, webView), "AnalyticsClickListener");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("webView 异常：" + e.getMessage());
		}
	}

	/**
	 * Marks the record deleted and unsynced, then saves it instead of removing it. Calendar views
	 * and listeners of LHRefreshUtilMsg are notified before the reload.
	 */
	final void deleteSex(SexInfo sexInfo) {
		sexInfo.setDeleted(1);
		sexInfo.setIsSynced(0);
		SexInfoManager.saveSexInfo(sexInfo);
		CalendarResolve.notifyAllView();
		EventBus.getDefault().post(new LHRefreshUtilMsg());
		// Reset so the reload chooses the period afresh rather than matching the old key.
		mCurEntry = null;
		loadSexData();
	}

	/**
	 * Runs on the main thread when an AlgLoadingCompleteEventBus event is posted, and only closes
	 * the progress dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void calendarRefreshComplete(AlgLoadingCompleteEventBus algLoadingCompleteEventBus) {
		dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD) {
			// 跳转页面过来   刷新页面
			if (resultCode == RESULT_OK) {
				// 重新加载数据
				loadSexData();
				if (data != null
						&& data.hasExtra("bean")) {
					SexInfo bean = (SexInfo) data.getSerializableExtra("bean");
					// The score dialog appears only when the returned record gives 1 from
					// divideBytes(sexMethod, 1, 4) and the "popAppSexScore" preference is false or
					// unset.
					if (bean != null && BitUtils.divideBytes(bean.getSexMethod(), 1, 4) == 1
							&& !AppSessionState.getInstance().getBooleanUserPreference("popAppSexScore", false)) {
						new SexHelpScoreDialog(this).builder().show();
						return;
					}
				}
			}
		}else if(requestCode == REQUEST_DETAIL){
			if (resultCode == RESULT_OK) {
				loadSexData();
			}
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell a return from adding apart from a return
	 * from the detail screen.
	 */
	public static final int REQUEST_ADD = 1001;
	public static final int REQUEST_DETAIL = 1002;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the first load so loadSexData can open the period containing this date.
		goDate = getIntent().getStringExtra("dateRecord");
		setContentView(R.layout.activity_record_sex_list);

		topBar = (TopBar) findViewById(R.id.topBar);
		emptyLayout = (FrameLayout) findViewById(R.id.emptyLayout);
		contentView = findViewById(R.id.sexListContent);

		// Only the left button does anything: it closes the screen.
		topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void rightClick() {

			}

			@Override
			public void midLeftClick() {

			}

			@Override
			public void midRightClick() {

			}
		});
		// Must run after emptyLayout is found, because initView fills it with the web view, and
		// before loadSexData, whose callback uses the views it sets up.
		initView();
		loadSexData();
	}
}
