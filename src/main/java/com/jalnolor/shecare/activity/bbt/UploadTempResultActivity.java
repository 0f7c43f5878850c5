/*
 * Shows a list of uploaded temperature records, newest first, and lets the user mark one as a
 * day's basal body temperature (BBT), edit its value and time, or delete it. The list arrives as
 * the "upload_temp_list" intent extra and is kept in the temperatureList field. It is handed to
 * UploadTempRecordPresenter2, whose callback showTempRecordList builds the adapter. Each change
 * updates both the day's records read from DbProvider and the in-memory list, rebuilds the view
 * through refreshUi, then saves those day records with TemperatureRecordSaver2. Edits from the
 * edit dialog are applied when a TemperatureEventBus event reaches editTemperature.
 */
package com.jalnolor.shecare.activity.bbt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.adapter.UploadTempRecordAdapter;
import com.jalnolor.shecare.activity.bbt.contract.TempRecordContract;
import com.jalnolor.shecare.activity.bbt.contract.UploadTempRecordPresenter2;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.TemperatureEventBus;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.TemperatureEditDialog;
import com.jalnolor.shecare.common.eventbusmsg.RemindMessageNumEventBus;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.stickycalendar.http.TemperatureRecordSaver2;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other screens open it by path rather than by class.
 */
@Route(path = "/app/bbt/upload_temp_result")
public class UploadTempResultActivity extends BaseActivity implements TempRecordContract.TempRecordView {

    /**
     * Reference to this activity, used as the Context for dialogs, the database provider and the
     * record saver.
     */
    private Activity activity = UploadTempResultActivity.this;
    private TopBar topBar;
    private Button openChartsButton;
    private RecyclerView recyclerView;
    /**
     * The records on screen, kept newest first. Methods below also declare a local List named
     * temperatureList holding one day's records from the database, which shadows this field; only
     * "this.temperatureList" means the screen list.
     */
    private ArrayList<UserTemperatureInfo> temperatureList;
    private UploadTempRecordAdapter adapter;
    private UploadTempRecordPresenter2 presenter;

    /**
     * Normalizes a record's value to the unit the user prefers before it is shown in the edit
     * dialog. With preference 1 (Celsius), a four-character value gets a trailing zero: 36.5
     * becomes "36.50" and is returned as 36.5. A value of 95 or more is treated as the other scale
     * and passed to TemperatureUtils.convertTempStr. With any other preference the test is
     * reversed, so only values below 95 are converted. The final 0.0 is reached only when neither
     * comparison holds, as for NaN.
     */
    public static Double checkChildTemperature(UserTemperatureInfo milkTemperatureInfo) {
        String temp = String.valueOf(milkTemperatureInfo.getTemperature());
        int type = milkTemperatureInfo.getType();
        if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
            //摄氏度
            if (temp.length() == 4) {
                temp = temp + "0";
            }
            if (Double.parseDouble(temp) < 95) {
                return Double.valueOf(temp);
            }
            //95及以上按华氏度数值转换
            else if (Double.parseDouble(temp) >= 95) {
                return Double.valueOf(TemperatureUtils.convertTempStr(temp));
            }
        } else {
            //华氏度，低于95的数值需要转换
            if (Double.parseDouble(temp) < 95) {
                return Double.valueOf(TemperatureUtils.convertTempStr(temp));
            }
            else if (Double.parseDouble(temp) >= 95) {
                return Double.valueOf(temp);
            }
        }

        return 0.0;
    }

    /**
     * Rounds to two decimals through text. The separator is forced to '.' so that Double.valueOf
     * can parse the result whatever the device locale. For example, 36.456 becomes "36.46" and
     * then 36.46. Any exception while formatting or parsing yields 0.0.
     */
    public static Double formatDouble(double d) {
        try {
            DecimalFormat df = new DecimalFormat("#.00");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
            return Double.valueOf(df.format(d));
        } catch (Exception e) {
            return 0.0;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_btt_upload_temp_result);
        // A missing extra, or one that is not an ArrayList, leaves the list empty instead of null,
        // so later code can iterate it without a null check.
        Serializable serializable = getIntent().getSerializableExtra("upload_temp_list");
        if (serializable instanceof ArrayList) {
            temperatureList = (ArrayList<UserTemperatureInfo>) serializable;
        }
        if (temperatureList == null) {
            temperatureList = new ArrayList<>();
        }
        // The parameters are named in reverse, so this compares the second record's time to the
        // first's. That gives descending order of the measure time's decimal string, which is
        // newest first when all times have the same number of digits.
        Collections.sort(temperatureList, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo right, UserTemperatureInfo left) {
                return String.valueOf(left.getMeasureTime()).compareTo(String.valueOf(right.getMeasureTime()));
            }
        });
        // The presenter must exist before initData runs, because initData hands it the list.
        // initView must also run before the presenter's callback, which sets the adapter on
        // recyclerView.
        presenter = new UploadTempRecordPresenter2(UploadTempResultActivity.this, UploadTempResultActivity.this);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New uploads are appended to the records already shown. An entry already in the list is
        // added again, not merged.
        Serializable serializable = intent.getSerializableExtra("upload_temp_list");
        if (serializable instanceof ArrayList) {
            ArrayList<UserTemperatureInfo> uploadList = (ArrayList<UserTemperatureInfo>) serializable;
            temperatureList.addAll(uploadList);
            Collections.sort(temperatureList, new Comparator<UserTemperatureInfo>() {
                @Override
                public int compare(UserTemperatureInfo right, UserTemperatureInfo left) {
                    return String.valueOf(left.getMeasureTime()).compareTo(String.valueOf(right.getMeasureTime()));
                }
            });
            // Reloads from the merged and re-sorted list. Nothing happens when the new intent
            // carries no list.
            initData();
        }
    }

    private void initData() {
        // Loading runs one at a time, in call order, on RxJava's single scheduler with a copy of
        // the list, so the presenter's callback arrives off the main thread; showTempRecordList
        // switches back with runOnUiThread.
        final ArrayList<UserTemperatureInfo> snapshot = new ArrayList<>(temperatureList);
        Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                presenter.loadUploadTempRecordList(snapshot);
            }
        });

    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        // Only the left button has an action, which goes back. The other three callbacks are
        // required by the listener interface and are empty.
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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

            }
        });

        openChartsButton = findViewById(R.id.open_charts);

        recyclerView = findViewById(R.id.temp_record_recycler_view);

        // The layout manager is set here, before any adapter is attached in showTempRecordList.
        setupLayoutManager(recyclerView);


        openChartsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same string is passed for both arguments.
                UserInfoResolve.openTestTempClock(UploadTempResultActivity.this,
                        "APP_TEST_TEMP_CLOCK_UPLOAD"
                        , "APP_TEST_TEMP_CLOCK_UPLOAD"
                );
            }
        });


    }

    /**
     * 删除体温记录
     * <p>
     * 1，数据库中当天的记录先标记删除
     * 2，本地数据集合先删除
     * 3，然后刷新页面
     * 4，然后请求接口提交数据
     *
     */
    private void deleteTemperature(String temperature, String date, String temperatureId, int type) {
        // Reads every record of that day for the current user from the local database. These
        // records, not the screen list, are what gets saved. They are sorted oldest first so that
        // index 0 is the day's earliest record.
        List<UserTemperatureInfo> temperatureList = DbProvider.getInstance(activity).getDBManager().getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), date);
        Collections.sort(temperatureList, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo left, UserTemperatureInfo right) {
                return String.valueOf(left.getMeasureTime()).compareTo(String.valueOf(right.getMeasureTime()));
            }
        });

        // Stays null unless the deleted record was the day's BBT and another record exists to take
        // over. The equals check against null in the screen-list loop below then never matches.
        String bbtTemperatureId = null;
        for (int i = 0; i < temperatureList.size(); i++) {
            // The record is only flagged as deleted, not removed, so the save call below still
            // sends it along with the rest of the day.
            if (temperatureList.get(i).getTemperatureId().equals(temperatureId)) {
                temperatureList.get(i).setIsDelete(1);
                if (temperatureList.get(i).getIsBBT() == 1) {//删除的是基础体温，则将当天剩余的第一个温度作为基础体温
                    int is = 0;
                    // Picks the day's earliest remaining record. For a day of A, B, C sorted by
                    // time: deleting BBT A promotes B (index 1), and deleting BBT C promotes A
                    // (index 0). If A is the only record, index 1 is out of range and no record is
                    // promoted.
                    if (i < 1) {//删除的是第一个，取下一个
                        is = i + 1;
                    } else {
                        is = 0;
                    }
                    if (is < temperatureList.size()) {
                        UserTemperatureInfo userTemperatureInfo = temperatureList.get(is);
                        if (userTemperatureInfo != null) {
                            userTemperatureInfo.setIsBBT(1);
                            bbtTemperatureId = userTemperatureInfo.getTemperatureID();
                        }
                    }
                }

                if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
                    // The passed value comes from the record's own double, so usually no unit sign
                    // is present and replaceAll changes nothing. The sign is stripped in case one
                    // is there.
                    temperatureList.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
                } else {
                    temperatureList.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
                }
                // Edit time is stored in whole seconds since the epoch.
                temperatureList.get(i).setEditTime(System.currentTimeMillis() / 1000);
            }
        }
        // Removes the record from the screen list. Stepping i back by one re-checks the element
        // that moved into the freed slot, so repeated entries with the same id are all removed.
        for (int i = 0; i < this.temperatureList.size(); i++) {
            if (this.temperatureList.get(i).getTemperatureId().equals(temperatureId)) {
                this.temperatureList.remove(i);
                i = i - 1;
            } else if (this.temperatureList.get(i).getTemperatureId().equals(bbtTemperatureId)) {//修改为基础体温
                this.temperatureList.get(i).setIsBBT(1);
            }
        }

        // refreshUi only rebuilds the view from memory. The database copy is written by the save
        // call that follows.
        refreshUi();

        // Saves the whole day, including the record flagged as deleted and any newly promoted BBT.
        saveRecordList(temperatureList, date, type);

    }

    /**
     * 更新体温记录
     * <p>
     * 1、更新对应时间的体温
     * 2、更新体温时间
     * 3、重新分组
     * 4、更新ui
     * 5、请求
     *
     */
    private void updateTemperature(String temperature, String date, long time, String temperatureId, int type) {
        // date is the day of the new measure time. If the record is already stored under that day,
        // the loop below finds it there; otherwise it is fetched by id further down.
        List<UserTemperatureInfo> temperatureList = DbProvider.getInstance(activity).getDBManager().getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), date);

        String selectDayDate = ""; //修改前的日期
        for (int i = 0; i < temperatureList.size(); i++) {//更新对应temperatureId的温度和时间
            if (temperatureList.get(i).getTemperatureId().equals(temperatureId)) {
                if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
                    // The type changes on every edit: 0 becomes 2, and any other value becomes 1.
                    // For example, 1 stays 1 and 2 becomes 1. Both unit branches apply the same
                    // change and differ only in the unit sign they strip.
                    temperatureList.get(i).setType(temperatureList.get(i).getType() == 0 ? 2 : 1);
                    temperatureList.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
                } else {
                    temperatureList.get(i).setType(temperatureList.get(i).getType() == 0 ? 2 : 1);
                    temperatureList.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
                }
                // Captures the record's day before its measure time is overwritten, so the two
                // days can be compared below.
                selectDayDate = DateUtils2.getDateTimeStr2bitYMD(temperatureList.get(i).getMeasureTime());
                temperatureList.get(i).setMeasureTime(time);
                temperatureList.get(i).setEditTime(System.currentTimeMillis() / 1000);
            }
        }

        String selectDayBbtId = null;
        String changeDayBbtId = null;
        // The record was not found under the target day, so its time has been moved to another
        // date. It is loaded by id, updated the same way, and joined to the target day. If no
        // record has this id, selectDayDate stays empty and every cross-day step below is skipped.
        if (TextUtils.isEmpty(selectDayDate)) { //当天记录中没有该温度，说明它从其他日期移过来
            UserTemperatureInfo temperatureForId = DbProvider.getInstance(UploadTempResultActivity.this).getDBManager().getTemperatureForId(UserInfoManager.getInstance().getUserName(), temperatureId);
            if (temperatureForId != null) {
                if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
                    temperatureForId.setType(temperatureForId.getType() == 0 ? 2 : 1);
                    temperatureForId.setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
                } else {
                    temperatureForId.setType(temperatureForId.getType() == 0 ? 2 : 1);
                    temperatureForId.setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
                }
                selectDayDate = DateUtils2.getDateTimeStr2bitYMD(temperatureForId.getMeasureTime());
                temperatureForId.setMeasureTime(time);
                temperatureForId.setEditTime(System.currentTimeMillis() / 1000);
                temperatureList.add(temperatureForId);
                Collections.sort(temperatureList, new Comparator<UserTemperatureInfo>() {
                    @Override
                    public int compare(UserTemperatureInfo left, UserTemperatureInfo right) {
                        return String.valueOf(left.getMeasureTime()).compareTo(String.valueOf(right.getMeasureTime()));
                    }
                });
                // After the move the target day's BBT is reset to its earliest record, which may
                // or may not be the moved one. All other records of that day are cleared.
                for (int i = 0; i < temperatureList.size(); i++) {
                    if (i == 0) {
                        selectDayBbtId = temperatureList.get(i).getTemperatureID();
                        temperatureList.get(i).setIsBBT(1);
                    } else {
                        temperatureList.get(i).setIsBBT(0);
                    }
                }
            }
        }
        // Runs only when the record left another day. That day loses the record and its earliest
        // remaining record becomes BBT.
        if (!TextUtils.isEmpty(selectDayDate) && !TextUtils.equals(date, selectDayDate)) { //跨日期更新，原日期需重新选择基础体温
            List<UserTemperatureInfo> dateTimeplaces = DbProvider.getInstance(activity).getDBManager().getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), selectDayDate);
            if (dateTimeplaces.size() > 0) {
                for (int i = 0; i < dateTimeplaces.size(); i++) {
                    // Stepping i back after removal makes the next pass look at index 0 again. So
                    // when the moved record was first, the new first record is still chosen as
                    // BBT. For [X, A, B] with X moved away, A becomes BBT and B is cleared.
                    if (TextUtils.equals(dateTimeplaces.get(i).getTemperatureID(), temperatureId)) {
                        dateTimeplaces.remove(i);
                        i = i - 1;
                    } else {
                        if (i == 0) {
                            changeDayBbtId = dateTimeplaces.get(i).getTemperatureID();
                            dateTimeplaces.get(i).setIsBBT(1);
                        } else {
                            dateTimeplaces.get(i).setIsBBT(0);
                        }
                    }

                }
            }
            // The old day's records are merged into the list to be saved, so one save covers both
            // dates.
            temperatureList.addAll(dateTimeplaces);
            Collections.sort(temperatureList, new Comparator<UserTemperatureInfo>() {
                @Override
                public int compare(UserTemperatureInfo left, UserTemperatureInfo right) {
                    return String.valueOf(left.getMeasureTime()).compareTo(String.valueOf(right.getMeasureTime()));
                }
            });

        }

        // Applies the same edit to the screen list and then fixes BBT flags there. This keeps the
        // screen in step without reloading from the database.
        for (int i = 0; i < this.temperatureList.size(); i++) {//更新对应temperatureId的温度和时间
            if (this.temperatureList.get(i).getTemperatureId().equals(temperatureId)) {
                if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
                    this.temperatureList.get(i).setType(this.temperatureList.get(i).getType() == 0 ? 2 : 1);
                    this.temperatureList.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
                } else {
                    this.temperatureList.get(i).setType(this.temperatureList.get(i).getType() == 0 ? 2 : 1);
                    this.temperatureList.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
                }

                if (!TextUtils.isEmpty(selectDayDate) && !TextUtils.equals(date, selectDayDate)) { //跨日期更新
                    // A moved record first loses its BBT flag. The selectDayBbtId check below runs
                    // later in the same pass and sets it again if the moved record became its new
                    // day's earliest.
                    this.temperatureList.get(i).setIsBBT(0);
                }
                this.temperatureList.get(i).setMeasureTime(time);
                this.temperatureList.get(i).setEditTime(System.currentTimeMillis() / 1000);
            }

            // The old day's new BBT is set, and every other screen record still dated on the old
            // day is cleared. Items on unrelated dates are left alone.
            if (TextUtils.equals(this.temperatureList.get(i).getTemperatureID(), changeDayBbtId)) {
                this.temperatureList.get(i).setIsBBT(1);
            } else if (!TextUtils.isEmpty(selectDayDate) && !TextUtils.equals(date, selectDayDate)
                    && TextUtils.equals(selectDayDate, DateUtils2.getDateTimeStr2bitYMD(this.temperatureList.get(i).getMeasureTime()))) {//之前那天需要重新选择基础体温
                this.temperatureList.get(i).setIsBBT(0);
            }

            // Same rule for the target day. On a cross-day move only selectDayBbtId stays BBT
            // there; on a same-day edit no flag is touched.
            if (TextUtils.equals(this.temperatureList.get(i).getTemperatureID(), selectDayBbtId)) {
                this.temperatureList.get(i).setIsBBT(1);
            } else if (!TextUtils.isEmpty(selectDayDate) && !TextUtils.equals(date, selectDayDate)
                    && TextUtils.equals(date, DateUtils2.getDateTimeStr2bitYMD(this.temperatureList.get(i).getMeasureTime()))) {
                this.temperatureList.get(i).setIsBBT(0);
            }
        }

        // Restores newest-first order, since the edited record's time may have moved its place in
        // the list.
        Collections.sort(this.temperatureList, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo left, UserTemperatureInfo right) {
                return String.valueOf(right.getMeasureTime()).compareTo(String.valueOf(left.getMeasureTime()));
            }
        });

        refreshUi();

        // Saves the target day's records, plus the old day's when the record changed date.
        saveRecordList(temperatureList, date, type);

    }

    private void saveRecord(TemperatureRecordSaver2 saver) {
        // The result is observed on the main thread. Success marks the ovulation day as changed
        // with operate type 3 and resyncs the cycle. Failure is only logged: the screen list was
        // already changed and refreshed before the save, and it is not rolled back.
        saver.saveRecordInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                UserInfoManager.getInstance().setOvulationDayChangeByOperateType(3);
                CycleAlgorithm.syncCycle(activity);
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("体温列表页出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * Wraps the records, the date and the flag into a saver and starts the save. The callers pass
     * 1 as the flag.
     */
    private void saveRecordList(List<UserTemperatureInfo> recordInfos, String date, int isStagedate) {
        TemperatureRecordSaver2 recordSave = new TemperatureRecordSaver2(activity, recordInfos, date, isStagedate);
        saveRecord(recordSave);
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(UploadTempResultActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * 设为基础体温
     * 1、当天其他温度置为非基础体温
     * 2、UI刷新
     * 3、请求
     *
     */
    private void setAsBbt(final UserTemperatureInfo milkTemperatureInfo) {
        // The BBT choice applies per day, so the day is taken from the chosen record's own measure
        // time.
        String date = DateUtils2.getDateTimeStr2bitYMD(milkTemperatureInfo.getMeasureTime());
        String temperatureID = milkTemperatureInfo.getTemperatureId();

        List<UserTemperatureInfo> temperatureList = DbProvider.getInstance(activity).getDBManager().getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), date);
        // In the day's database records, exactly the chosen id is marked as BBT and all others are
        // cleared.
        for (int i = 0; i < temperatureList.size(); i++) {
            if (temperatureList.get(i).getTemperatureId().equals(temperatureID)) {
                temperatureList.get(i).setIsBBT(1);
            } else {
                temperatureList.get(i).setIsBBT(0);
            }
        }

        // On screen only records on the same day are cleared. Records on other dates keep their
        // flags.
        for (int i = 0; i < this.temperatureList.size(); i++) {
            if (this.temperatureList.get(i).getTemperatureId().equals(temperatureID)) {
                this.temperatureList.get(i).setIsBBT(1);
            } else if (TextUtils.equals(date, DateUtils2.getDateTimeStr2bitYMD(this.temperatureList.get(i).getMeasureTime()))) {//同一天的其他温度取消基础体温
                this.temperatureList.get(i).setIsBBT(0);
            }
        }
        refreshUi();
        saveRecordList(temperatureList, date, 1);

    }

    /**
     * Rebuilds the list from memory when an AlgLoadingCompleteEventBus event arrives.
     * ThreadMode.MAIN delivers it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(AlgLoadingCompleteEventBus event) {
        refreshUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editTemperature(TemperatureEventBus event) {
        // Events without a temperature id are ignored. The value is rounded to two decimals first:
        // 36.456 arrives here as "36.46". The target day is derived from the event's measure time,
        // and that day drives the possible cross-day move in updateTemperature.
        if (!TextUtils.isEmpty(event.getTemperatureId())) {
            updateTemperature(UploadTempResultActivity.formatDouble(Double.valueOf(event.getTemperature())).toString(),
                    DateUtils2.getDateTimeStr2bitYMD(event.getMeasureTime()),
                    event.getMeasureTime(),
                    event.getTemperatureId(),
                    1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the close animation with no enter animation for the screen underneath.
        this.overridePendingTransition(0, R.anim.activity_close);
    }

    /**
     * Re-runs the presenter load from the in-memory list. It does not read the database.
     */
    public void refreshUi() {
        initData();
    }

    /**
     * 点击温度弹框处理方法
     * <p>
     * 1、非基础体温：展示【设为基础体温】【编辑】【删除】
     * 2、基础体温：【编辑】【删除】
     *
     */
    public void showEditTempDialog(UserTemperatureInfo temperatureInfo) {
        // Records that are not BBT get an extra first item to set them as BBT. A BBT record offers
        // only edit and delete. With cancel-on-back and cancel-on-outside-touch both turned off,
        // the sheet is not dismissed by the back key or an outside tap.
        if (!temperatureInfo.isBBT()) {
            new ActionSheetDialog(activity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(activity.getString(R.string.record_bbt_set_to_bbt),
                            ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setAsBbt(temperatureInfo);
                                }
                            })
                    .addSheetItem(activity.getString(R.string.record_bbt_edit),
                            ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    long measureTime = temperatureInfo.getMeasureTime();
                                    String simpleDate = DateUtils2.getTemperatureSimpleDateWithMonthAndDay(measureTime) + activity.getString(R.string.temperature);
                                    // The dialog is pre-filled with the value converted to the
                                    // preferred unit by checkChildTemperature. Adding more
                                    // temperatures is turned off.
                                    new TemperatureEditDialog(activity).builder().withTitle(simpleDate).withMeasureTime(measureTime).withTemperature(temperatureInfo.getTemperatureId(), checkChildTemperature(temperatureInfo).toString()).withAddMoreTemperature(false).show();

                                }
                            })
                    .addSheetItem(activity.getString(R.string.record_bbt_delete),
                            ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    new AlertDialogBuilder(activity)
                                            .builder()
                                            .setTitle(activity.getString(R.string.warm_prompt))
                                            .setMsg(activity.getString(R.string.del_sure))
                                            .setPositiveButton(activity.getString(R.string.sure), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Deletion happens only after confirmation. The
                                                    // tapped object is flagged first, then the day's
                                                    // database copy is handled by deleteTemperature.
                                                    // Cancel does nothing.
                                                    temperatureInfo.setIsDelete(1);
                                                    deleteTemperature("" + temperatureInfo.getTemperature(), DateUtils2.getDateTimeStr2bitYMD(temperatureInfo.getMeasureTime()), temperatureInfo.getTemperatureId(), 1);
                                                }
                                            })
                                            .setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                            }).show();
        } else {
            new ActionSheetDialog(activity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(activity.getString(R.string.record_bbt_edit),
                            ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    long measureTime = temperatureInfo.getMeasureTime();
                                    String simpleDate = DateUtils2.getTemperatureSimpleDateWithMonthAndDay(measureTime) + activity.getString(R.string.temperature);
                                    new TemperatureEditDialog(activity).builder().withTitle(simpleDate).withMeasureTime(measureTime).withTemperature(temperatureInfo.getTemperatureId(), checkChildTemperature(temperatureInfo).toString()).withAddMoreTemperature(false).show();

                                }
                            })
                    .addSheetItem(activity.getString(R.string.record_bbt_delete),
                            ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    new AlertDialogBuilder(activity)
                                            .builder()
                                            .setTitle(activity.getString(R.string.warm_prompt))
                                            .setMsg(activity.getString(R.string.del_sure))
                                            .setPositiveButton(activity.getString(R.string.sure), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    temperatureInfo.setIsDelete(1);
                                                    deleteTemperature("" + temperatureInfo.getTemperature(), DateUtils2.getDateTimeStr2bitYMD(temperatureInfo.getMeasureTime()), temperatureInfo.getTemperatureId(), 1);
                                                }
                                            })
                                            .setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                            }).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each value emitted by appMultySignupStatus redraws the current adapter. The null check
        // skips the redraw when no list has been built yet. Errors are only logged.
        UserInfoResolve.appMultySignupStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeRemindMessage(RemindMessageNumEventBus showHomeRemindMessageEvent) {
        // Unlike initData, this calls the presenter directly on the main thread with the live list
        // rather than a copy. runOnUiThread in showTempRecordList then runs its block at once.
        if (UserInfoManager.getInstance().getStatus() == 0) {
            presenter.loadUploadTempRecordList(temperatureList);
        }

    }

    @Override
    public void showTempRecordList(final ArrayList<UploadTempRecordAdapter.TempRecordItem> items) {
        // A new adapter replaces the old one on each load. Storing it in the field lets onResume
        // redraw it. Taps on a record open the action sheet, and the adapter's refresh callback
        // reloads through refreshUi.
        UploadTempResultActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //展示温度列表
                adapter = new UploadTempRecordAdapter(items, UploadTempResultActivity.this);
                adapter.setEvent(new UploadTempRecordAdapter.ItemEventListener() {
                    @Override
                    public void clickChild(UserTemperatureInfo temperatureInfo) {
                        showEditTempDialog(temperatureInfo);

                    }

                    @Override
                    public void refresh() {
                        refreshUi();
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });

    }
}
