/*
 * Shows the user's pregnancy records in a list, lets them add a past pregnancy through a dialog,
 * and removes records by marking them deleted. Records load from PregnancyInfoRepository on an IO
 * thread and are handed to the main thread, where they refill the list the adapter was given; an
 * empty result shows a web view placeholder instead of the list. Adding uses two date pickers that
 * write into a shared two-slot array of seconds. CycleRangeClassifier then checks the range
 * against cycle starts and stored pregnancies before the record is saved. Each save or delete
 * reloads the list and calls CycleAlgorithm.syncCycle.
 */
package com.jalnolor.shecare.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.record.adapter.PregnancyListAdapter;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Route(path = "/app/record/pregnancy")
public class PregnancyRecordListActivity extends BaseActivity {
	/**
	 * Either request code, when it comes back with RESULT_OK, makes onActivityResult reload the
	 * list.
	 */
	public static final int REQUEST_ADD = 1001;
	public static final int REQUEST_DETAIL = 1002;

	private TopBar topBar;
	private AlphaImage addButton;
	private RecyclerView recyclerView;
	private NestedScrollView resultScrollView;
	private FrameLayout emptyLayout;
	private ImageView bannerView;

	/**
	 * Passed to the adapter when it is built; loadPregnancyList clears and refills this same
	 * instance instead of assigning a new one, then calls notifyDataSetChanged.
	 */
	private ArrayList<PregnancyInfo> pregnancyList;
	private PregnancyListAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		this.setContentView(R.layout.activity_record_pregnancy_list);
		topBar = this.findViewById(R.id.topBar);
		emptyLayout = this.findViewById(R.id.emptyLayout);
		// Only the left button acts, and it closes the screen; the other three callbacks do
		// nothing.
		topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void midRightClick() {
			}

			@Override
			public void midLeftClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		// initView must run before loadPregnancyList, because the load callback uses adapter,
		// recyclerView, emptyLayout and resultScrollView.
		this.initView();
		this.loadPregnancyList();
	}

	private void initView() {
		addButton = findViewById(R.id.addButton);
		recyclerView = this.findViewById(R.id.recyclerView);
		this.setupLayoutManager(recyclerView);
		pregnancyList = new ArrayList<>();
		adapter = new PregnancyListAdapter(this, pregnancyList);
		// Both an explicit delete and the long-press menu end in the same confirmation dialog; a
		// plain tap on an item does nothing.
		adapter.setEvent(new PregnancyListAdapter.PregnancyListener() {
			@Override
			public void deleteItem(PregnancyInfo info) {
				showDeleteDialog(info);
			}

			@Override
			public void longClickItem(View view, final PregnancyInfo info) {
				PopupMenu popupMenu = new PopupMenu(PregnancyRecordListActivity.this, view, Gravity.CENTER);
				popupMenu.getMenuInflater().inflate(R.menu.paper_menu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Only the delete entry acts, but returning true marks every menu click as
						// handled.
						if (item.getItemId() == R.id.delete) {
							showDeleteDialog(info);
						}
						return true;
					}
				});
				popupMenu.show();
			}

			@Override
			public void clickItem(PregnancyInfo info) {
			}
		});
		recyclerView.setAdapter(adapter);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAddHistoryDialog();
			}
		});
		// Replaces the placeholder's children with a ProgressWebView that has JavaScript enabled
		// and a WebJsBridge exposed under the name AnalyticsClickListener. A failure is only
		// logged, so the placeholder stays empty and setup goes on.
		try {
			emptyLayout.removeAllViews();
			WebView mWebView = new ProgressWebView(this);
			emptyLayout.addView(mWebView);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new WebJsBridge(this, mWebView), "AnalyticsClickListener");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("webView 异常：" + e.getMessage());
		}
		resultScrollView = findViewById(R.id.resultScrollView);
		bannerView = findViewById(R.id.bannerView);
	}

	private void setupLayoutManager(RecyclerView recyclerView) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void loadPregnancyList() {
		// Each call subscribes anew, doing the repository read on Schedulers.io and running both
		// callbacks on the main thread. On error the failure is only logged, and the list keeps
		// whatever it showed before.
		PregnancyInfoRepository.obtainPregnancyInfoDataObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<PregnancyInfo>>() {
			@Override
			public void accept(List<PregnancyInfo> pregnancyInfoList) throws Exception {
				// Clearing comes first, so a null result still leaves an empty list rather than
				// stale rows.
				pregnancyList.clear();
				if (pregnancyInfoList != null) {
					pregnancyList.addAll(pregnancyInfoList);
				}
				adapter.notifyDataSetChanged();
				// A null or empty result hides the list and shows the web view placeholder.
				if (pregnancyInfoList == null || pregnancyInfoList.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {
					recyclerView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					// Posting defers the scroll until the RecyclerView has laid out the new rows,
					// so FOCUS_DOWN reaches the real bottom of the content.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							resultScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		}, new io.reactivex.functions.Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				Logger.i("列表出现异常:" + throwable.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches do the same thing: a successful add or detail result just reloads the
		// list.
		if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
			loadPregnancyList();
		} else if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
			loadPregnancyList();
		}
	}
	private void showAddHistoryDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dialog_add_historical_pregnancy, null);
		final TextView startView = dialogView.findViewById(R.id.historyPregnancyStart);
		final TextView endView = dialogView.findViewById(R.id.historyPregnancyEnd);
		final RadioGroup statusGroup = dialogView.findViewById(R.id.historyPregnancyStatus);
		// Selected start and end dates, in seconds
		final long[] selectedDates = new long[2];

		// Slot 0 of selectedDates holds the start date and slot 1 the end date; each picker writes
		// only its own slot.
		startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(startView, selectedDates, 0);
			}
		});
		endView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(endView, selectedDates, 1);
			}
		});

		// The cancel button has no listener.
		final AlertDialogBuilder dialog = new AlertDialogBuilder(this).builder()
				.setTitle(getString(R.string.history_pregnancy_add))
				.setView(dialogView)
				.setNegativeButton(getString(R.string.cancel), null);
		// The listener dismisses the dialog itself, and only after a successful save; every early
		// return leaves it open so the user can correct the input.
		dialog.setPositiveButton(getString(R.string.history_pregnancy_save), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int selectedStatusId = statusGroup.getCheckedRadioButtonId();
				// A slot still at 0 means that date was never picked, since the array starts
				// zeroed; -1 is what RadioGroup returns when no button is checked.
				if (selectedDates[0] == 0 || selectedDates[1] == 0 || selectedStatusId == -1) {
					Toast.makeText(PregnancyRecordListActivity.this, R.string.history_pregnancy_required, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					List<Long> menstruationStarts = new ArrayList<>();
					// Each confirmed menstruation start of the current user is formatted to a date
					// string and parsed back, which gives a date-only value in seconds, the same
					// unit the pickers store.
					CycleData cycleData = DbProvider.getInstance(PregnancyRecordListActivity.this).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), true);
					if (cycleData != null && cycleData.getCycles() != null) {
						for (CycleData.CyclesBean cycle : cycleData.getCycles()) {
							menstruationStarts.add(DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm())));
						}
					}
					List<long[]> pregnancyRanges = new ArrayList<>();
					// Each stored pregnancy becomes a [start, end] pair in seconds, parsed from
					// its date strings.
					for (PregnancyInfo pregnancy : PregnancyInfoRepository.obtainPregnancyInfoData()) {
						pregnancyRanges.add(new long[]{DateUtils2.getStringToDate(pregnancy.getPregStart()), DateUtils2.getStringToDate(pregnancy.getPregEnd())});
					}

					// Today is put through the same format-and-parse round trip, so it compares on
					// equal terms with the picked dates.
					long todayTimestamp = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
					CycleRangeClassifier.DateRangeStatus status = CycleRangeClassifier.classify(selectedDates[0], selectedDates[1], todayTimestamp, menstruationStarts, pregnancyRanges);
					// Zero means no error; any status not listed in the switch leaves it at 0, and
					// the save goes ahead.
					int messageRes = 0;
					switch (status) {
						case INVALID_DATES:
							messageRes = R.string.history_pregnancy_invalid_dates;
							break;
						case OVERLAP:
							messageRes = R.string.history_pregnancy_overlap;
							break;
						case CURRENT_CYCLE:
							messageRes = R.string.history_pregnancy_current_cycle;
							break;
						case CYCLE_BOUNDARY:
							messageRes = R.string.history_pregnancy_cycle_boundary;
							break;
					}
					if (messageRes != 0) {
						Toast.makeText(PregnancyRecordListActivity.this, messageRes, Toast.LENGTH_LONG).show();
						return;
					}

					PregnancyInfo info = new PregnancyInfo();
					// The new record gets a fresh UUID, date strings for its range and the start
					// in seconds as the last menstruation start.
					info.setPregId(UuidUtils.getUUID());
					info.setPregStart(DateUtils2.getSimpleDate(selectedDates[0]));
					info.setPregEnd(DateUtils2.getSimpleDate(selectedDates[1]));
					info.setLastMensStart(selectedDates[0]);
					// 2 for a miscarriage, 3 for any other outcome
					info.setPregFlag(selectedStatusId == R.id.historyPregnancyMiscarriage ? 2 : 3);
					// Marked unsynced and not deleted.
					info.setIsSynced(0);
					info.setDeleted(0);
					// Save, then dismiss, then reload the list, then recompute cycles; the reload
					// reads the record that was just saved.
					PregnancyInfoRepository.savePregnancyInfo(info);
					dialog.dissmiss();
					loadPregnancyList();
					CycleAlgorithm.syncCycle(PregnancyRecordListActivity.this);
				} catch (Exception e) {
					Logger.i("Save historical pregnancy 出现异常:" + e.getMessage());
					Toast.makeText(PregnancyRecordListActivity.this, R.string.history_pregnancy_save_failed, Toast.LENGTH_LONG).show();
				}
			}
		}, false);
		dialog.show();
	}

	private void showDatePicker(final TextView view, final long[] selectedDates, final int index) {
		Calendar selectedDate = Calendar.getInstance();
		// The picker opens on this slot's own date if set, otherwise on the start date, otherwise
		// on now. For example, opening the end picker after choosing only a start opens it at that
		// start.
		long timestamp = selectedDates[index] > 0 ? selectedDates[index] : selectedDates[0];
		if (timestamp > 0) {
			selectedDate.setTimeInMillis(timestamp * 1000);
		}
		Calendar startDate = Calendar.getInstance();
		// clear() zeroes every field before the date is set, so the lower bound is exactly
		// midnight on 1 January 1900; month 0 is January.
		startDate.clear();
		startDate.set(1900, 0, 1);
		// The upper bound is 23:59:59 today, so no future date can be picked.
		Calendar endDate = Calendar.getInstance();
		endDate.set(Calendar.HOUR_OF_DAY, 23);
		endDate.set(Calendar.MINUTE, 59);
		endDate.set(Calendar.SECOND, 59);

		// Only year, month and day are offered. The callback turns the picked millis into seconds,
		// then formats and parses them to drop the time of day, stores the result in this slot and
		// shows it through the start or end label.
		new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, v) -> {
			int label = index == 0 ? R.string.history_pregnancy_start : R.string.history_pregnancy_end;
			selectedDates[index] = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(date.getTime() / 1000));
			view.setText(getString(label, DateUtils2.getSimpleDate(selectedDates[index])));
		}).setDate(selectedDate).setRangDate(startDate, endDate).setType(new boolean[]{true, true, true, false, false, false}).setCancelColor(this.getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitColor(this.getResources().getColor(R.color.pickerview_submit_text_color)).isDialog(true).build()
				.show();
	}

	/**
	 * Asks for confirmation; only the delete button continues, and cancel does nothing.
	 */
	private void showDeleteDialog(final PregnancyInfo info) {
		String message = getString(R.string.del_sure);
		new AlertDialogBuilder(this).builder()
				.setTitle(getString(R.string.warm_prompt))
				.setMsg(message)
				.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deletePregnancy(info);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	/**
	 * A soft delete: the record is flagged deleted and unsynced and saved through the same
	 * repository call used for adds, then the list reloads and cycles are recomputed. This changes
	 * the given object in place, which is also an element of pregnancyList until the reload
	 * replaces the contents.
	 */
	private void deletePregnancy(PregnancyInfo info) {
		info.setDeleted(1);
		info.setIsSynced(0);
		PregnancyInfoRepository.savePregnancyInfo(info);
		loadPregnancyList();
		CycleAlgorithm.syncCycle(this);
	}
}
