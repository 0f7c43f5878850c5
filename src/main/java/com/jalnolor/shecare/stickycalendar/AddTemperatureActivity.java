/*
 * Lets the user pick a basal body temperature and a time, then hands both back to the calling
 * screen as an activity result. onCreate sets the layout and builds the picker adapter before
 * initView reads the "dateRecord" extra, fills in the default temperature and the current time,
 * and wires the three click targets to onClick. Tapping a row opens a picker dialog whose positive
 * button writes the chosen value straight into the matching TextView. The save button then reads
 * the text of both TextViews and passes it to saveTemperature.
 */
package com.jalnolor.shecare.stickycalendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.TemperatureDialog2;
import com.jalnolor.shecare.common.dialog.TimeAlertDialog;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.adapter.MucusPickerAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.orhanobut.dialogplus.DialogPlus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import date.DateUtils2;
import app.db.RecordDao2;

public class AddTemperatureActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private TextView temperatureView;
    private TextView timeView;
    /**
     * Date key taken from the caller's "dateRecord" extra; it is null when the caller did not put
     * that extra.
     */
    private String dateRecord;
    private DialogPlus dialog;
    private MucusPickerAdapter adapter;
    private List<String> items;
    private List<CalendarDayRecord> recordDataList;
    private RecordDao2 dbManager;

    private void initView() {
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

            }
        });
        dateRecord = getIntent().getStringExtra("dateRecord");

        temperatureView =  findViewById(R.id.bbt);
        timeView =  findViewById(R.id.bbt_time);
        // The time field starts at the current time, so saving works without ever opening the time
        // picker.
        timeView.setText(DateUtils2.getCurrentTime());
        findViewById(R.id.bbt_layout).setOnClickListener(this);
        findViewById(R.id.bbt_time_layout).setOnClickListener(this);
        findViewById(R.id.save_bbt).setOnClickListener(this);
        // A stored preference type of 1 starts the field at the Celsius default; every other value
        // starts it at the Fahrenheit default.
        if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
            temperatureView.setText("36.50℃");
        } else {
            temperatureView.setText("97.7℉");
        }

        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
    }

    /**
     * Validation is only a non-empty check on the displayed text; both fields are pre-filled in
     * initView, so tapping save normally returns a result.
     */
    private void saveTemperature(String temp, String timeResult) {
        if (!temp.equals("") && !timeResult.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("temperature", temp);
            intent.putExtra("time", timeResult);
            // The caller receives result code 1 with "temperature" and "time" extras holding the
            // text exactly as shown, for example "36.50℃" when the default was left untouched.
            setResult(1, intent);
            MobclickAgent.onEvent(AddTemperatureActivity.this, "kAppMethod_UM_ManualInputBBT");
            finish();
        } else {
            // If either field is empty, the screen stays open and a short toast asks for both
            // values.
            Toast.makeText(AddTemperatureActivity.this, "请正确输入基础体温和时间~", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAdapterDialog(int position, int flag) {
        dialog = DialogPlus.newDialog(AddTemperatureActivity.this)
                .setAdapter(adapter)
                .create();
        dialog.show();
    }

    private void showTemperaturePicker(String _temperature, final int position) {
        // The dialog is kept in the inherited baseShecareDialogs list. Its positive button copies
        // the static TemperatureDialog2.temperatureResult() into the field, and cancel leaves the
        // field unchanged.
        baseShecareDialogs.add(new TemperatureDialog2(AddTemperatureActivity.this).builder()
                .setTitle(getString(R.string.bbt_set))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        temperatureView.setText(TemperatureDialog2.temperatureResult());
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(false)
                .show());
    }

    private void showTimePicker(String wheelPickerValue, final int position) {
        // The time picker opens at the current moment; confirming copies
        // TimeAlertDialog.timeResult() into the time field.
        baseShecareDialogs.add(new TimeAlertDialog(AddTemperatureActivity.this, System.currentTimeMillis()).builder()
                .setTitle(getString(R.string.time_setting))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeView.setText(TimeAlertDialog.timeResult());
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(false)
                .show());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbt_layout:
                showTemperaturePicker(temperatureView.toString(), 1);
                break;
            case R.id.bbt_time_layout:
                showTimePicker(timeView.toString(), 1);
                break;
            case R.id.save_bbt:
                saveTemperature(temperatureView.getText().toString(), timeView.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_temperature);
        // The "recordDataList" extra is cast without a type check, so a caller must supply a
        // serializable list of CalendarDayRecord.
        recordDataList = (List<CalendarDayRecord>) getIntent().getSerializableExtra("recordDataList");
        items = new ArrayList<>();
        items.add("1");
        adapter = new MucusPickerAdapter(this, items);
        // initView must come after setContentView because it looks up views in the inflated
        // layout.
        initView();
    }
}
