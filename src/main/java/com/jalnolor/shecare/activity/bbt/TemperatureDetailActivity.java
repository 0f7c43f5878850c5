/*
 * Screen for adding or editing one basal body temperature entry: measurement time, value and BBT
 * and exception switches. The value is typed only through a pop-up input dialog, and a text filter
 * trims what reaches the field. A camera scan can fill the value and leave a photo named by
 * tempId. save() validates the input and writes the day's record, storing the exception flag at
 * bit 30 of its symptom field. It then saves the entry and re-files and uploads the scan photo
 * under the returned id. The activity finishes only when an AlgLoadingCompleteEventBus event
 * arrives, which may first open a result screen for a new BBT entry.
 */
package com.jalnolor.shecare.activity.bbt;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ResizableImageView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.TemperatureInputDialog;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/bbt/record/detail")
public class TemperatureDetailActivity extends BaseActivity {
    private TopBar           topBar;
    private TextView         addTimeView;
    private EditText         valueEdit;
    private TextView         unitView;
    private ToggleButton     bbtSwitch;
    private ToggleButton     exceptionSwitch;
    private Button           saveButton;
    /**
     * Launch intent kept for later reads of the "bean" extra in loadData and the "isHome" flag in
     * both loadData and the event handler.
     */
    private Intent           intent;
    /**
     * Entry being edited or created; never null once loadData has run. The click listeners,
     * switches, save and refreshException all read or change it in place.
     */
    private UserTemperatureInfo    temperatureInfo;
    /**
     * Id returned by addOrEditTemperature in save; the event handler uses it to reload the saved
     * entry from the database.
     */
    private String           newTempId;
    /**
     * Id handed back by the scan screen. A photo named "<tempId>.jpg" in the camera path is
     * expected to exist for it. uploadTemperaturePhoto clears it once the photo is moved, so a
     * pending scan is handled at most once.
     */
    private String           tempId;
    private ResizableImageView bannerImage;
    private FrameLayout      webviewContainer;
    private View             studyTestTempView;
    private View             studyTestTempButton;
    private TextView         studyBubbleView;
    private View             studyEmptyView;
    private View             autoScanView;
    /**
     * Request code that onActivityResult matches to recognise results from the auto-scan screen.
     */
    private static final int REQUEST_CODE_AUTO_SCAN = 10001;

    /**
     * Last built input dialog; null until the value field is first clicked or focused. The text
     * filter and focus listener check it for null before use.
     */
    private TemperatureInputDialog temperatureDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard is kept hidden because values come from TemperatureInputDialog rather
        // than the system keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bbt_detail);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                TemperatureDetailActivity.this.finish();
            }

            @Override
            public void rightClick() {
                // Opens the record screen for today's date, given as the "dateRecord" extra.
                RouteNavigator.go("/app/bbt/record", "dateRecord", DateUtils2.getSimpleDate());
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        // initView must run first because loadData binds listeners and text to the views it finds.
        // The intent must also be stored before loadData reads its extras.
        initView();
        intent = getIntent();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scanned photo that was never saved is still re-filed under a fresh random id and
        // uploaded, so it is not left under the scan id.
        if (!TextUtils.isEmpty(tempId)) {
            uploadTemperaturePhoto(UuidUtils.getUUID());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String tempTips = getString(R.string.study_test_temp_fail);
        // A course thermometer value of 3 selects the success tip; any other value keeps the
        // failure tip.
        if (UserInfoManager.getInstance().getCourseThermometer() == 3) {
            tempTips = getString(R.string.study_test_temp_success);
        }
        studyBubbleView.setText(tempTips);
        // Registration happens in onResume and removal in onStop, so save-completion events are
        // handled only while the screen is visible. The isRegistered check stops a second register
        // call when onResume runs again without onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread after a save triggers the algorithm refresh. It always ends by
     * finishing the activity, so this event, not save() itself, is what closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(AlgLoadingCompleteEventBus eventBus) {
        dismissProgressDialog();
        // Coming from home, the record screen for today is opened before this one closes.
        if (intent.getBooleanExtra("isHome", false)) {
            RouteNavigator.go("/app/bbt/record", "dateRecord", DateUtils2.getSimpleDate());
        }

        // The follow-up screen is only considered for an entry that was new when the screen
        // opened, and only when the user status is not 3.
        if (TextUtils.isEmpty(temperatureInfo.getTemperatureId()) && UserInfoManager.getInstance().getStatus() != 3) {
            if (!TextUtils.isEmpty(newTempId)) {
                UserTemperatureInfo newTemperature = DbProvider.getInstance(App.getInstance()).getDBManager().getTemperatureForId(UserInfoManager.getInstance().getUserName(), newTempId);
                // The reloaded entry is used only if it has an id and is marked BBT. It is then
                // sent as a one-element list to the upload result screen.
                if (!TextUtils.isEmpty(newTemperature.getTemperatureId()) && newTemperature.isBBT()) {
                    ArrayList<UserTemperatureInfo> temperatureInfos = new ArrayList<>();
                    temperatureInfos.add(newTemperature);
                    RouteNavigator.goWithAnim(this, "/app/bbt/upload_temp_result", "upload_temp_list", temperatureInfos, R.anim.activity_open, R.anim.activity_self_anim);
                }
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is ignored for other request codes, a cancelled scan or a missing Intent.
        if (requestCode == REQUEST_CODE_AUTO_SCAN && resultCode == RESULT_OK && data != null) {
            String autoTemp = data.getStringExtra("temp");
            // Storing tempId here marks a photo as pending; save, a new scan, or onDestroy will
            // re-file and upload it.
            tempId = data.getStringExtra("tempId");
            // Setting the text passes through the input filter, so the scanned value is trimmed
            // like typed input.
            valueEdit.setText(TemperatureUtils.formatData(autoTemp));
            findViewById(R.id.bbt_auto_scan_tips_view).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        addTimeView = (TextView) findViewById(R.id.bbt_add_time);
        valueEdit = (EditText) findViewById(R.id.bbt_value_et);
        unitView = (TextView) findViewById(R.id.bbt_value_unit_tv);
        bbtSwitch = (ToggleButton) findViewById(R.id.bbt_switch);
        exceptionSwitch = (ToggleButton) findViewById(R.id.exception_switch);
        saveButton = (Button) findViewById(R.id.temp_add_save);
        bannerImage = (ResizableImageView) findViewById(R.id.temperature_detail_banner);
        webviewContainer = (FrameLayout) findViewById(R.id.temperature_detail_webview);
        studyTestTempView = findViewById(R.id.topBar_title_test_temp_study_view);
        studyTestTempButton = findViewById(R.id.topBar_title_test_temp_study);
        studyBubbleView = (TextView) findViewById(R.id.topBar_title_test_temp_study_bubble);
        studyEmptyView = findViewById(R.id.topBar_title_test_temp_study_empty);
        studyTestTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no thermometer in the hardware list, the user is sent to the thermometer
                // choice screen. Otherwise the study screen opens and a statistics event is
                // reported.
                if (HardwareManager.thermometerList(TemperatureDetailActivity.this).isEmpty()) {
                    RouteNavigator.go("/app/bbt/study_test_temp_choose", "test_temp_from", "APP_Entertemp_Templearning_NO");
                } else {
                    RouteNavigator.go("/app/bbt/study_test_temp", "test_temp_from", StudyTestTempActivity.TEST_TEMP_FROM_INFO);
                    StatisticsReporter.statisticsCommon("APP_FROM_INFO_IN_STUDY_TEST_TEMP");
                }
            }
        });

        autoScanView = findViewById(R.id.temp_auto_scan_view);
        autoScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a new scan replaces tempId, the previous unsaved scan photo is re-filed
                // under a random UUID and uploaded.
                if (!TextUtils.isEmpty(tempId)) {
                    uploadTemperaturePhoto(UuidUtils.getUUID());
                }
                PermissionUtils.showRequestCameraPermissionDialog(TemperatureDetailActivity.this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The scanner opens only after camera permission is granted. Its result
                        // comes back through onActivityResult with REQUEST_CODE_AUTO_SCAN.
                        RouteNavigator.goWithRequestCode(TemperatureDetailActivity.this, "/app/bbt/record/auto_scan", REQUEST_CODE_AUTO_SCAN);
                    }
                });
            }
        });
    }

    private void loadData() {
        // Any "bean" extra that is missing or not a UserTemperatureInfo is treated as a new entry.
        Serializable serializableTemp = intent.getSerializableExtra("bean");
        if (serializableTemp instanceof UserTemperatureInfo) {
            temperatureInfo = (UserTemperatureInfo) serializableTemp;
        }

        if (temperatureInfo == null) {
            temperatureInfo = new UserTemperatureInfo();
            // Measure times are epoch seconds, so the milliseconds clock is divided by 1000; for
            // example 1,700,000,000,123 ms becomes 1,700,000,000.
            temperatureInfo.setMeasureTime(System.currentTimeMillis() / 1000);
        }
        // A non-empty temperature id means an existing entry is edited. Only new entries load the
        // banner config and get the home-only extras.
        if (!TextUtils.isEmpty(temperatureInfo.getTemperatureId())) {
            topBar.setText(getString(R.string.edit_record));
        } else {
            // The config result is observed on the main thread because the callbacks change view
            // visibility and add views.
            UserInfoResolve.configJsonObservable("temperature_banner_config").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AppConfigResp.JsonData>() {
                @Override
                public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                    // Only enable == 1 shows promotion content. A non-empty web URL takes priority
                    // over the image banner, and any other value hides both containers.
                    if (jsonData != null && jsonData.getEnable() == 1) {
                        if (!TextUtils.isEmpty(jsonData.getWebviewUrl())) {
                            try {
                                webviewContainer.setVisibility(View.VISIBLE);
                                // Any earlier web view is removed first so the container holds a
                                // single page.
                                webviewContainer.removeAllViews();
                                ProgressWebView webView = new ProgressWebView(TemperatureDetailActivity.this);
                                webviewContainer.addView(webView);
                                webView.loadUrl(jsonData.getWebviewUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.d("webView 异常：" + e.getMessage());
                            }
                        } else {
                            bannerImage.setVisibility(View.VISIBLE);
                            // The English image is used only when the current language is "us" and
                            // an English URL exists. Otherwise the default image URL is loaded.
                            if (TextUtils.equals(UserInfoManager.getInstance().getCurrentLanguate(), "us") && !TextUtils.isEmpty(jsonData.getImageUrlEn())) {
                                Glide.with(TemperatureDetailActivity.this).load(jsonData.getImageUrlEn()).into(bannerImage);
                            } else {
                                Glide.with(TemperatureDetailActivity.this).load(jsonData.getImageUrl()).into(bannerImage);
                            }
                            bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The whole config object is serialised back to JSON and
                                    // handed to JpushActionHandler to decide what the banner click
                                    // opens.
                                    JpushActionHandler.handleJpushContextBean(TemperatureDetailActivity.this, JSON.toJSONString(jsonData));
                                    StatisticsReporter.statisticsCommon("APP_ADD_TEMP_BANNER");
                                }
                            });
                        }
                    } else {
                        webviewContainer.setVisibility(View.GONE);
                        bannerImage.setVisibility(View.GONE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed config load hides both banner forms, the same as a disabled config.
                    webviewContainer.setVisibility(View.GONE);
                    bannerImage.setVisibility(View.GONE);
                }
            });
            // From home, the right button to the record list and the study empty view are shown.
            if (intent.getBooleanExtra("isHome", false)) {
                topBar.setRightButtonVisible(true);
                studyEmptyView.setVisibility(View.VISIBLE);
            }
        }
        addTimeView.setText(DateUtils2.getDateMinStr(temperatureInfo.getMeasureTime()));
        // Only a positive temperature is written into the field, so a new entry starts empty
        // instead of showing 0.
        if (temperatureInfo.getTemperature() > 0.0) {
            String notFormatData = String.valueOf(temperatureInfo.getTemperature());
            valueEdit.setText(TemperatureUtils.formatData(notFormatData));
        }
        bindTemperatureFilter(valueEdit);
        // setShowSoftInputOnFocus needs API 21. Older devices rely only on the window's hidden
        // soft input mode.
        if (Build.VERSION.SDK_INT >= 21) {
            valueEdit.setShowSoftInputOnFocus(false);
        }
        // Click and focus both open the dialog, so the first tap that only gives focus still shows
        // it. showTemperatureDialog ignores the second call while the dialog is showing.
        valueEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemperatureDialog();
            }
        });
        valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTemperatureDialog();
                } else {
                    // Losing focus closes a dialog that is still showing.
                    if (temperatureDialog != null && temperatureDialog.showing()) {
                        temperatureDialog.dissmiss();
                    }
                }
            }
        });
        unitView.setText(TemperatureUtils.getTempUnit());
        // The BBT switch rows stay visible only when an existing entry that is not yet BBT is
        // edited.
        if (temperatureInfo.isBBT() || TextUtils.isEmpty(temperatureInfo.getTemperatureId())) {
            findViewById(R.id.bbt_switch_line_view).setVisibility(View.GONE);
            findViewById(R.id.bbt_switch_view).setVisibility(View.GONE);
        }
        addTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                // With a zero measure time the picker starts at the current moment; otherwise it
                // starts at the stored time converted to milliseconds.
                if (temperatureInfo.getMeasureTime() > 0) {
                    selectedDate.setTime(new Date(temperatureInfo.getMeasureTime() * 1000));
                }
                new TimePickerBuilder(TemperatureDetailActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A time later than now is rejected with a toast and the stored time stays
                        // unchanged.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(TemperatureDetailActivity.this, TemperatureDetailActivity.this.getString(R.string.hormone_not_edit_future_time));
                        } else {
                            temperatureInfo.setMeasureTime(date.getTime() / 1000);
                            addTimeView.setText(DateUtils2.getDateMinStr(date.getTime() / 1000));
                            // A new time can fall on another day, so the exception switch is
                            // reloaded from that day's record.
                            refreshException();
                        }
                    }
                }).setDate(selectedDate).setTitleText(getString(R.string.measure_date)).setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
            }
        });
        bbtSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switches write 1 or 0 straight into the entry; nothing is saved until save()
                // runs.
                temperatureInfo.setIsBBT(isChecked ? 1 : 0);
            }
        });
        exceptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                temperatureInfo.setException(isChecked ? 1 : 0);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.bbt_add_time_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialogBuilder(TemperatureDetailActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.measure_date_tips), 3, ContextCompat.getColor(TemperatureDetailActivity.this, R.color.color_666666)).setNegativeButton(getString(R.string.confirm_close), ContextCompat.getColor(TemperatureDetailActivity.this, R.color.color_999999), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        findViewById(R.id.bbt_switch_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialogBuilder(TemperatureDetailActivity.this).builder().setTitle(getString(R.string.set_bbt_tips_title)).setMsg(getString(R.string.set_bbt_tips), 3, ContextCompat.getColor(TemperatureDetailActivity.this, R.color.color_666666)).setNegativeButton(getString(R.string.confirm_close), ContextCompat.getColor(TemperatureDetailActivity.this, R.color.color_999999), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        findViewById(R.id.exception_switch_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialogBuilder(TemperatureDetailActivity.this).builder().setTitle(getString(R.string.temp_exception_tips_title)).setMsg(getString(R.string.temp_exception_tips_content), 3, ContextCompat.getColor(TemperatureDetailActivity.this, R.color.color_666666)).setNegativeButton(getString(R.string.confirm_close), ContextCompat.getColor(TemperatureDetailActivity.this, R.color.color_999999), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        // The exception switch first reflects the stored record for the entry's day. setChecked
        // there also fires the listener, which writes the same value back.
        refreshException();
    }

    /**
     * 数字输入框过滤
     */
    private void bindTemperatureFilter(final EditText editText) {
        // The cursor may be moved only after the field's own change has been applied, so it is
        // reset in a posted Runnable.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence tempEdit = s;
                // Example: "36.567" has its dot at index 2 and 6-1-2 = 3 digits after it, which
                // exceeds 2, so it is cut to subSequence(0, 5) = "36.56".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        tempEdit = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(tempEdit);
                        editText.setSelection(tempEdit.length());
                    }
                } else {
                    // Without a dot the text is limited to six characters; "1234567" becomes
                    // "123456".
                    if (s.toString().length() > 6) {
                        tempEdit = s.toString().subSequence(0, 6);
                        editText.setText(tempEdit);
                        editText.setSelection(tempEdit.length());
                    }
                }
                // 只输入小数点时在前面补0
                if (tempEdit.toString().trim().substring(0).equals(".")) {
                    // Typing "." alone becomes "0.". setText here runs this watcher again, and the
                    // second pass leaves "0." unchanged.
                    tempEdit = "0" + tempEdit;
                    editText.setText(tempEdit);
                    editText.setSelection(tempEdit.length());
                }
                // A leading zero may only be followed by a dot. "05" becomes "0", while "0.5" is
                // kept.
                if (tempEdit.toString().startsWith("0") && tempEdit.toString().trim().length() > 1) {
                    if (!tempEdit.toString().substring(1, 2).equals(".")) {
                        tempEdit = tempEdit.subSequence(0, 1);
                        editText.setText(tempEdit);
                        editText.setSelection(tempEdit.length());
                    }
                }
                // When the text was altered here, the dialog is given the corrected value so its
                // display matches the field.
                if (!TextUtils.equals(tempEdit, s) && temperatureDialog != null) {
                    temperatureDialog.withTemperature(tempEdit.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that ends with a dot gets its cursor moved to the end after the current
                // edit finishes.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().endsWith(".")) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            editText.setSelection(editText.getText().toString().length());
                        }
                    });
                }
            }
        });
    }


    private void save() {
        // Validation runs before any state changes, so a rejected value leaves the entry and
        // database untouched.
        if (!validateInput()) {
            return;
        }
        // The button is disabled so repeated taps cannot start a second save while the event that
        // finishes the screen is pending.
        saveButton.setEnabled(false);

        // validateInput has already parsed this text, so parseDouble is expected to succeed here.
        temperatureInfo.setTemperature(Double.parseDouble(valueEdit.getText().toString()));
        // Only when a scanned photo is pending is the type passed through BitUtils.convertBitToOne
        // with 4.
        if (!TextUtils.isEmpty(tempId)) {
            temperatureInfo.setType(BitUtils.convertBitToOne(temperatureInfo.getType(), 4));
        }
        // The day's record is looked up by the date string derived from the measure time in
        // seconds. If it has no id, a random UUID is assigned so it is stored as a new record.
        String recordTime = DateUtils2.getDateTimeStr2bitYMD(temperatureInfo.getMeasureTime());
        UserRecordData recordData = DbProvider.getInstance(this).getDBManager().getSelectedDayRecordData(UserInfoManager.getInstance().getUserName(), recordTime);
        if (TextUtils.isEmpty(recordData.getId())) {
            recordData.setId(UUID.randomUUID().toString());
        }

        // Saving a new entry sets the "key_add_temp_hint" preference to true.
        if (TextUtils.isEmpty(temperatureInfo.getTemperatureId())) {
            UserInfoManager.getInstance().saveUserPreference("key_add_temp_hint", true);
        }

        recordData.setUserName(UserInfoManager.getInstance().getUserName());
        // A record date of 0 means no stored record; the date is set to noon of the measured day.
        // Otherwise the record counts as edited and gets the current time in seconds.
        if (0 == recordData.getRecordDate()) {
            recordData.setRecordDate(DateUtils2.getStringToDate(recordTime + " 12:00:00"));
        } else {
            recordData.setRecordEditDate(System.currentTimeMillis() / 1000);
        }
        // Bit 30 of the symptom field holds the exception flag. After BitUtils.convertBitToZero at
        // position 30, the entry's exception is ORed in; an exception of 1 adds 1 << 30 =
        // 1073741824. refreshException reads this same position.
        recordData.setSymptomInfo(BitUtils.convertBitToZero(recordData.getSymptomInfo(), 30) | (temperatureInfo.getException() << 30));
        // The synced flag is set to 0 before the record is written.
        recordData.setIsSynced(0);

        DbProvider.getInstance(this).getDBManager().saveRecordData(recordData);
        // addOrEditTemperature returns the stored entry's id; the event handler reloads the entry
        // from the database with it.
        newTempId = new TemperatureListActivity().addOrEditTemperature(temperatureInfo);

        // A pending scan photo is renamed to the saved entry's id and uploaded; without a pending
        // scan this does nothing.
        uploadTemperaturePhoto(newTempId);
    }

    private void showTemperatureDialog() {
        // A dialog already on screen is kept so its typed state survives repeated focus and click
        // events.
        if (temperatureDialog != null && temperatureDialog.showing()) {

        } else {
            // Each new dialog starts from the field's current text. Its updateTemp callback writes
            // values back into the field.
            temperatureDialog = new TemperatureInputDialog(TemperatureDetailActivity.this).builder().withTemperature(valueEdit.getText().toString()).setiEvent(new TemperatureInputDialog.TemperatureListener() {
                @Override
                public void updateTemp(String temp) {
                    // setText passes through the input filter, and the cursor is then placed at
                    // the end.
                    valueEdit.setText(temp);
                    valueEdit.setSelection(temp.length());
                }
            }).show();
        }
    }

    private boolean validateInput() {
        // Zero means no time; loadData and the picker otherwise keep a positive time.
        if (temperatureInfo.getMeasureTime() == 0) {
            ToastUtils2.show(this, getString(R.string.please_select_time));
            return false;
        }
        String temp = valueEdit.getText().toString();

        if (TextUtils.isEmpty(temp)) {
            ToastUtils2.show(this, getString(R.string.please_input_bbt));
            return false;
        } else if (TemperatureUtils.isTempUnitC()) {
            if (Double.parseDouble(temp) < 35 || Double.parseDouble(temp) > 42) {
                ToastUtils2.show(this, String.format(getString(R.string.add_valid_temperature_hint), temp, "℃", "35", "42", "℃"));
                return false;
            }
        } else {
            if (Double.parseDouble(temp) < 95 || Double.parseDouble(temp) > 102) {
                ToastUtils2.show(this, String.format(getString(R.string.add_valid_temperature_hint), temp, "℉", "95", "102", "℉"));
                return false;
            }
        }
        return true;
    }

    private void refreshException() {
        String recordTime = DateUtils2.getDateTimeStr2bitYMD(temperatureInfo.getMeasureTime());
        UserRecordData recordData = DbProvider.getInstance(this).getDBManager().getSelectedDayRecordData(UserInfoManager.getInstance().getUserName(), recordTime);
        // When the database returns a record, its exception value read at position 30 overwrites
        // the entry's flag and sets the switch to match.
        if (recordData != null) {
            int exception = BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30);
            temperatureInfo.setException(exception);
            exceptionSwitch.setChecked(temperatureInfo.getException() == 1);
        }
    }

    private void uploadTemperaturePhoto(String tempId) {
        // The parameter is the new file name and the field is the pending scan id. The method does
        // nothing unless a scan is pending.
        if (!TextUtils.isEmpty(this.tempId)) {
            String oldPath = MediaFileUtils.getPlayCameraPath() + File.separator + this.tempId + ".jpg";
            String newPath = MediaFileUtils.getPlayCameraPath() + File.separator + tempId + ".jpg";
            // The field is cleared before the file check, so a missing photo still ends the
            // pending state and later calls do nothing.
            this.tempId = null;
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            // The photo is renamed before upload so the server receives a file named by the final
            // id. Upload results are only logged.
            if (oldFile.exists()) {
                MediaFileUtils.moveFile(oldFile, newFile);
                Map<String, Object> params = new HashMap<>();
                params.put("authToken", UserInfoManager.getInstance().getAuthToken());
                params.put("path", "temp");
                DataManager.uploadFile(params, newFile, new BaseCallback<UpLoadFileResp>() {
                    @Override
                    protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                        Logger.i("上传照片到shecare服务器成功");
                    }

                    @Override
                    protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                        Logger.i("上传照片到shecare服务器失败");
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Logger.i("上传照片到shecare服务器失败:" + e.getMessage());
                    }
                });
            }
        }
    }
}
