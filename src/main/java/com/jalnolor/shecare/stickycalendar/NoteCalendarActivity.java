/*
 * Edits the note for one calendar day and saves it through MemoRecordSaver. onCreate fills the
 * text box from the "memo" extra and takes the day from "dateRecord", falling back to today.
 * initView then formats that day into the top bar title and hooks the right button to the save. On
 * success the screen closes; on failure it stays open and shows a toast.
 */
package com.jalnolor.shecare.stickycalendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.stickycalendar.http.MemoRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.MemoRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import date.DateUtils2;

import org.greenrobot.eventbus.EventBus;

//备注页面
@Route(path = "/app/note/calendar")
public class NoteCalendarActivity extends BaseActivity {
	private String dateRecord;
	private TopBar topBar;
	private EditText memoEdit;

	private void initView() {
		// dateRecord must already be set at this point, which is why onCreate resolves it before
		// calling initView.
		String date = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(DateUtils2.getDateToSencond(dateRecord));

		topBar = findViewById(R.id.topBar);
		topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void midLeftClick() {
			}

			@Override
			public void midRightClick() {
			}

			@Override
			public void rightClick() {
				showProgressDialog();
				// The saver takes a list, but this screen always sends exactly one record: the
				// current day with the box's full text, which may be empty.
				List<MemoRecord> recordList = new ArrayList<>();
				MemoRecord recordData = new MemoRecord();

				recordData.setDateRecord(dateRecord);
				recordData.setMemo(memoEdit.getText().toString());

				recordList.add(recordData);

				Logger.i(String.format("用户添加备注信息时间为:%s  内容:%s",
						dateRecord,
						recordData.getMemo()));

				MemoRecordSaver recordSaver = new MemoRecordSaver(
						NoteCalendarActivity.this,
						recordList,
						new MemoRecordSaver.MemoResultListener() {
							@Override
							public void success() {
								dismissProgressDialog();
								finish();
							}

							@Override
							public void fail() {
								dismissProgressDialog();
								ToastUtils2.show(NoteCalendarActivity.this, getString(R.string.save_fail));
							}
						});
				recordSaver.saveSelectedDayRecord();

				MobclickAgent.onEvent(NoteCalendarActivity.this, "kAppMethod_UM_CRNoteCell");
				// MensesDetailRecord is posted as soon as saveSelectedDayRecord returns, whichever
				// listener method fires later, so subscribers such as
				// RecordMoreActivity.refreshData reload.
				EventBus.getDefault().post(new MensesDetailRecord());
			}

		});
		topBar.setText(date);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notecalendar);

		//备注
		memoEdit = findViewById(R.id.content_edit);
		memoEdit.setText(getIntent().getStringExtra("memo"));
		memoEdit.requestFocus();

		dateRecord = getIntent().getStringExtra("dateRecord");
		// An empty or missing extra falls back to today's date from DateUtils2.getSimpleDate().
		if (TextUtils.isEmpty(dateRecord)) {
			dateRecord = DateUtils2.getSimpleDate();
		}

		initView();
	}
}
