package com.jalnolor.shecare.activity.bbt;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.adapter.TemperatureListAdapter;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.TemperatureRecordSaver2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.RxConsumer;

/**
 * The temperature readings of one day (extra "dateRecord", yyyy-MM-dd; today when absent). A tap
 * opens a reading's detail screen and a long press offers to delete it. Each change saves the whole
 * day through TemperatureRecordSaver2 and then runs the cycle algorithm again.
 * <p>
 * addOrEditTemperature is also the save step of the detail screen, which makes an instance only to
 * call it; it therefore works with the application context, not with this screen.
 */
public class TemperatureListActivity extends BaseActivity {

    /**
     * The rows shown; DeleteClickListener removes a row here before calling editTemperature.
     */
    final ArrayList<UserTemperatureInfo> temperatureList = new ArrayList<>();
    TemperatureListAdapter adapter;
    private String dateRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_list);
        dateRecord = getIntent().getStringExtra("dateRecord");
        if (TextUtils.isEmpty(dateRecord)) {
            dateRecord = DateUtils2.getSimpleDate();
        }
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TemperatureListAdapter(this, temperatureList);
        adapter.setEvent(new TemperatureAdapterListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so edits made on the detail screen show up.
        loadData();
    }

    private void loadData() {
        List<UserTemperatureInfo> dayList = DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), dateRecord);
        temperatureList.clear();
        temperatureList.addAll(dayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the reading: it is marked deleted within its day, and when it was the day's BBT the
     * earliest remaining reading becomes the BBT. The day is then saved.
     */
    void editTemperature(UserTemperatureInfo info) {
        String day = DateUtils2.getDateTimeStr2bitYMD(info.getMeasureTime());
        List<UserTemperatureInfo> dayList = DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), day);
        List<UserTemperatureInfo> remaining = new ArrayList<>();
        for (UserTemperatureInfo temperature : dayList) {
            if (TextUtils.equals(temperature.getTemperatureId(), info.getTemperatureId())) {
                temperature.setIsDelete(1);
                temperature.setIsBBT(0);
                temperature.setEditTime(System.currentTimeMillis() / 1000);
            } else {
                remaining.add(temperature);
            }
        }
        keepOneBbt(remaining);
        saveDay(dayList, day);
    }

    /**
     * Saves a reading entered or changed by hand and returns its id (a new one for a new reading).
     * A reading marked BBT takes the flag from the others of its day; otherwise, when the day has
     * no BBT, its earliest reading becomes the BBT. A reading moved to another day leaves that day
     * with a BBT as well.
     */
    public String addOrEditTemperature(UserTemperatureInfo info) {
        String userName = AppSessionState.getInstance().getUserName();
        String day = DateUtils2.getDateTimeStr2bitYMD(info.getMeasureTime());
        String oldDay = null;
        if (TextUtils.isEmpty(info.getTemperatureId())) {
            info.setTemperatureId(UUID.randomUUID().toString());
            // Readings typed in carry the unit they were entered in: 1 for °C, 9 for °F.
            info.setType(info.getType() | (AppSessionState.getInstance().getMemory_preference_tempType() == 1 ? 1 : 9));
        } else {
            UserTemperatureInfo stored = DbProvider.getInstance(App.getInstance()).getDBManager().getTemperatureForId(userName, info.getTemperatureId());
            if (stored != null && !TextUtils.isEmpty(stored.getTemperatureId())) {
                oldDay = DateUtils2.getDateTimeStr2bitYMD(stored.getMeasureTime());
            }
            // A thermometer reading changed by hand becomes type 2.
            if (info.getType() == 0) {
                info.setType(2);
            }
        }
        info.setUserName(userName);
        info.setEditTime(System.currentTimeMillis() / 1000);

        List<UserTemperatureInfo> dayList = DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayTemperature(userName, day);
        List<UserTemperatureInfo> saveList = new ArrayList<>();
        for (UserTemperatureInfo temperature : dayList) {
            if (!TextUtils.equals(temperature.getTemperatureId(), info.getTemperatureId())) {
                if (info.isBBT()) {
                    temperature.setIsBBT(0);
                }
                saveList.add(temperature);
            }
        }
        saveList.add(info);
        keepOneBbt(saveList);

        if (!TextUtils.isEmpty(oldDay) && !TextUtils.equals(oldDay, day)) {
            List<UserTemperatureInfo> oldDayList = DbProvider.getInstance(App.getInstance()).getDBManager()
                    .getSelectedDayTemperature(userName, oldDay);
            List<UserTemperatureInfo> oldRemaining = new ArrayList<>();
            for (UserTemperatureInfo temperature : oldDayList) {
                if (!TextUtils.equals(temperature.getTemperatureId(), info.getTemperatureId())) {
                    oldRemaining.add(temperature);
                }
            }
            keepOneBbt(oldRemaining);
            saveList.addAll(oldRemaining);
        }
        saveDay(saveList, day);
        return info.getTemperatureId();
    }

    /**
     * Sorts the readings by measure time; when none of them is BBT, the earliest becomes the BBT.
     */
    private static void keepOneBbt(List<UserTemperatureInfo> temperatures) {
        Collections.sort(temperatures, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo lhs, UserTemperatureInfo rhs) {
                return Long.compare(lhs.getMeasureTime(), rhs.getMeasureTime());
            }
        });
        for (UserTemperatureInfo temperature : temperatures) {
            if (temperature.isBBT()) {
                return;
            }
        }
        if (!temperatures.isEmpty()) {
            temperatures.get(0).setIsBBT(1);
        }
    }

    private static void saveDay(List<UserTemperatureInfo> temperatures, String day) {
        new TemperatureRecordSaver2(App.getInstance(), temperatures, day, 1).saveRecordInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        // The cycle follows the new temperatures: operate type 3, then the
                        // algorithm runs again.
                        AppSessionState.getInstance().setOvulationDayChangeByOperateType(3);
                        CycleAlgorithm.syncCycle(App.getInstance());
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("保存体温出现异常:" + throwable.getMessage());
                    }
                });
    }
}
