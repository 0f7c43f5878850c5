/*
 * Shows the user's recorded temperatures in an expandable list of parent rows with child rows, and
 * lets the user add, edit, delete or mark one reading of a day as the BBT reading. Reads come from
 * TemperatureRepository on an IO thread and are bound to the list on the main thread. Each change
 * loads the affected day's readings from the local database through DbProvider and rewrites their
 * BBT, delete, type, temperature and time fields. It then posts an "updateBBTView" event through
 * postBbtUpdate and passes the whole list to TemperatureRecordSaver2 through saveTemperatures.
 * Adds and edits arrive as TemperatureEventBus events, and full reloads arrive as BBTListDataMsg
 * events; page and selectedGroup carry state between the loaders and the click handlers.
 */
package com.jalnolor.shecare.stickycalendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.TemperatureEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.TemperatureEditDialog;
import com.jalnolor.shecare.common.eventbusmsg.BBTListDataMsg;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.TemperatureRepository;
import com.jalnolor.shecare.stickycalendar.adapter.BbtExpandableAdapter;
import com.jalnolor.shecare.stickycalendar.http.TemperatureRecordSaver2;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the router path in the annotation rather than a direct Intent to this class
 * name.
 */
@Route(path = "/app/bbt/record")
public class TemperatureListActivity extends BaseActivity {

    private ImageView backButton, helpButton, chartButton;
    private TextView moreButton;
    private ExpandableListView temperatureList;
    /**
     * Group position of the last parent or child row the user tapped; a non-paging reload expands
     * and scrolls back to it.
     */
    private int selectedGroup;
    /**
     * Page number passed to the repository; it starts at 1 and only the "more" button raises it,
     * so it never goes back down while the activity lives.
     */
    private int page = 1;

    /**
     * When b is true the reload came from paging and the list jumps to the first group of the
     * newest page; when false it returns to selectedGroup. Every call builds a fresh adapter and
     * click listener, so any earlier adapter state is dropped.
     */
    private void loadData(final boolean b) {
        TemperatureRepository
                .obtainUserTemperatureObservable(this, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<TemperatureRepository.TemperatureGroup>() {
                    @Override
                    public void accept(TemperatureRepository.TemperatureGroup temperatureGroup) throws Exception {
                        // Dismissed on success and on error alike, so the spinner shown in
                        // initView never stays up after the first load.
                        dismissProgressDialog();
                        final BbtExpandableAdapter adapter = new BbtExpandableAdapter(TemperatureListActivity.this,
                                temperatureGroup.getParent(), temperatureGroup.getChildMap());
                        temperatureList.setAdapter(adapter);
                        // Example: after the second "more" tap page is 3, so groups 62 is expanded
                        // and selected, that is (3 - 1) * 31.
                        if (!b) {
                            temperatureList.expandGroup(selectedGroup);
                            temperatureList.setSelectedGroup(selectedGroup);
                        } else {
                            temperatureList.expandGroup((page - 1) * 31);
                            temperatureList.setSelectedGroup((page - 1) * 31);
                        }
                        // The listener is attached after setAdapter, so taps only reach these
                        // handlers once data for this load has arrived.
                        adapter.setEvent(new BbtExpandableAdapter.BbtClickListener() {
                            @Override
                            public void clickParent(UserTemperatureInfo userTemperatureInfo, int groupPosition) {
                                // Stored before any dialog opens, so the reload that follows a
                                // save reopens this same group.
                                selectedGroup = groupPosition;
                                // A parent row only opens the add dialog when its temperature is
                                // exactly 0; parents that already hold a value ignore the tap.
                                if (userTemperatureInfo.getTemperature() == 0) {
                                    long measureTime = userTemperatureInfo.getMeasureTime();
                                    final String temp = DateUtils2.getTemperatureSimpleDateWithMonthAndDay(
                                            measureTime) + getResources().getString(R.string.temperature);
                                    final TemperatureEditDialog temperatureEditDialog = new TemperatureEditDialog(
                                            TemperatureListActivity.this);
                                    // The title is the short month/day text of the measure time
                                    // followed by the localized "temperature" label; no
                                    // temperature id is given, so a save from this dialog goes
                                    // down the add path of addOrEditTemperature.
                                    temperatureEditDialog.builder().withTitle(temp).withMeasureTime(
                                            measureTime).withAddMoreTemperature(false).withHomeAddTemp(false)
                                            .show();
                                }
                            }

                            @Override
                            public void clickChild(UserTemperatureInfo userTemperatureInfo, int groupPosition) {
                                // Child rows open the action sheet instead of the edit dialog
                                // directly, so the user can choose between setting BBT, editing
                                // and deleting.
                                selectedGroup = groupPosition;
                                showItemDialog(userTemperatureInfo, groupPosition);
                            }
                        });
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The error is only logged; the list keeps whatever adapter it had before.
                        dismissProgressDialog();
                        Logger.i("出现异常:" + e.getMessage());
                    }
                });
    }

    /**
     * Marks the tapped reading as its day's BBT and clears the flag on every other reading of that
     * day; readings are matched by temperature id, not by object identity, because the list is
     * reloaded from the database.
     */
    private void setAsBbt(UserTemperatureInfo userTemperatureInfo) {
        String measureDate = DateUtils2.getDateTimeStr2bitYMD(
                userTemperatureInfo.getMeasureTime());
        String temperatureId = userTemperatureInfo.getTemperatureId();
        // The day key is the year-month-day string of the reading's measure time, the same key
        // every other method here uses for getSelectedDayTemperature.
        List<UserTemperatureInfo> temperatures = DbProvider.getInstance(TemperatureListActivity.this)
                .getDBManager().getSelectedDayTemperature(
                        AppSessionState.getInstance().getUserName(), measureDate);
        // 修改体温的BBT标志，判断这次测量的温度是不是基础体温
        for (int i = 0; i < temperatures.size(); i++) {
            if (temperatures.get(i).getTemperatureId().equals(temperatureId)) { // 找打这次测量的体温
                temperatures.get(i).setIsBBT(1);
                // The posted type follows the user's unit preference (1 when the preference is 1,
                // otherwise 9), not the type stored on the reading.
                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                    postBbtUpdate(temperatures.get(i).getTemperature(), 1);
                } else {
                    postBbtUpdate(temperatures.get(i).getTemperature(), 9);
                }
            } else {
                temperatures.get(i).setIsBBT(0);
            }

        }
        // The whole day's list is saved, so every reading's BBT flag is written back together;
        // flag 1 is passed on unchanged to TemperatureRecordSaver2.
        saveTemperatures(temperatures, measureDate, 1);
        MobclickAgent.onEvent(TemperatureListActivity.this, "kAppMethod_UM_ManualInputBBT");
        MobclickAgent.onEvent(TemperatureListActivity.this, "kAppMethod_UM_TempByHandCount");
    }

    /**
     * Builds a bare UserTemperatureInfo that carries only a temperature, a type and the
     * "updateBBTView" flag string, and posts it on the default EventBus; posting 0 is how callers
     * signal that a day no longer has a BBT value.
     */
    private void postBbtUpdate(Double temperature, int type) {
        UserTemperatureInfo userTemperatureInfo = new UserTemperatureInfo();
        userTemperatureInfo.setTemperature(temperature);
        userTemperatureInfo.setType(type);
        userTemperatureInfo.setEventbusFlag("updateBBTView");
        EventBus.getDefault().post(userTemperatureInfo);
    }

    /**
     * Returns the reading's value in the unit the preference selects, using 95 as the cut point
     * between the two scales; a value that is neither below nor at least 95 (such as NaN) falls
     * through to 0.0.
     */
    private Double checkChildTemperature(UserTemperatureInfo userTemperatureInfo) {
        /**
         * 判断是华氏度还是摄氏度 将度数显示为对应的摄氏度（华氏度）
         */
        String temperature = String.valueOf(userTemperatureInfo.getTemperature());
        int tempType = userTemperatureInfo.getType();
        if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
            // Pads a four-character string with a trailing zero, for example "36.5" becomes
            // "36.50", before it is parsed again; the numeric value stays the same.
            if (temperature.length() == 4) {
                temperature += "0";
            }
            // With preference 1, a value below 95 such as 36.5 is returned as it is, while 98.6 is
            // passed through TemperatureConverter.convertTempStr first.
            if (Double.parseDouble(temperature) < 95) {
                return Double.valueOf(temperature);
            } else if (Double.parseDouble(temperature) >= 95) {
                temperature = TemperatureConverter.convertTempStr(temperature);
                return Double.valueOf(temperature);
            }
        } else {
            // The other preference reverses the rule: 36.5 is converted and 98.6 is returned
            // unchanged.
            if (Double.parseDouble(temperature) < 95) {
                temperature = TemperatureConverter.convertTempStr(temperature);
                return Double.valueOf(temperature);
            } else if (Double.parseDouble(temperature) >= 95) {
                return Double.valueOf(temperature);
            }
        }
        // Only reached when both comparisons are false, which happens for NaN.
        return 0.0;
    }

    /**
     * Rounds to at most two decimal places by formatting and parsing back; for example 36.5
     * formats as "36.50" and parses back as 36.5.
     */
    public static Double formatDouble(double input) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            // The separator is forced to '.', because a locale whose default separator is ','
            // would produce text that Double.valueOf cannot parse.
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            return Double.valueOf(decimalFormat.format(input));
        } catch (Exception e) {
            // Any parse or format failure yields 0.0 instead of an exception, so callers always
            // receive a number.
            return 0.0;
        }
    }

    /**
     * Binds the toolbar views and the list, wires their clicks and then starts the first load;
     * each view is null-checked, so a layout without one of them still loads.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.backOperate);
        helpButton = (ImageView) findViewById(R.id.helpOperate);
        chartButton = (ImageView) findViewById(R.id.chartOperate);
        moreButton = (TextView) findViewById(R.id.moreBtn);
        temperatureList = (ExpandableListView) findViewById(R.id.expand_listview);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (helpButton != null) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                // 点击问号弹出说明界面
                public void onClick(View arg0) {
                    // Opens the help page through the router, passing "BBTHelp" as the
                    // testPaperType extra.
                    RouteNavigator.go("/app/test/paper/help", "testPaperType", "BBTHelp");
                }
            });
        }
        if (chartButton != null) {
            chartButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Asks the host screen, through an EventBus event, to switch to the
                    // "shecare_charts" tab instead of starting a chart screen here, and then
                    // records an analytics event.
                    EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                    MobclickAgent.onEvent(getApplicationContext(), "UM_BasualTemperature");
                }
            });
        }

        // Each tap loads the next page and then selects that page's first group.
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // page is raised before loadData reads it, so the first tap asks the
                    // repository for page 2.
                    page++;
                    loadData(true);
                }
            });
        }
        // The progress dialog shown here is dismissed by either callback in loadData.
        showProgressDialog();
        loadData(false);
    }

    /**
     * Builds the action sheet for one child reading; the "set as BBT" item is offered only when
     * the reading is not already the BBT, and both branches share the same edit and delete
     * actions.
     */
    private void showItemDialog(final UserTemperatureInfo userTemperatureInfo, final int groupPosition) {
        if (!userTemperatureInfo.isBBT()) {
            // Each dialog is added to the inherited baseShecareDialogs list, and cancelling by the
            // back key or by touching outside is turned off, so the user must pick an item.
            baseShecareDialogs.add(new ActionSheetDialog(TemperatureListActivity.this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(getString(R.string.record_bbt_set_to_bbt), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setAsBbt(userTemperatureInfo);
                                }
                            })
                    .addSheetItem(getString(R.string.record_bbt_edit), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    long measureTime = userTemperatureInfo.getMeasureTime();
                                    String temp = DateUtils2.getTemperatureSimpleDateWithMonthAndDay(
                                            measureTime) + getResources().getString(R.string.temperature);
                                    TemperatureEditDialog temperatureEditDialog = new TemperatureEditDialog(
                                            TemperatureListActivity.this);
                                    // The edit dialog gets the reading's temperature id and the
                                    // value returned by checkChildTemperature, so the dialog shows
                                    // it in the preferred unit and a save goes down the edit path
                                    // of addOrEditTemperature.
                                    temperatureEditDialog.builder().withTitle(temp).withMeasureTime(
                                            measureTime).withTemperature(userTemperatureInfo.getTemperatureId(),
                                            checkChildTemperature(userTemperatureInfo).toString()).withAddMoreTemperature(false).withHomeAddTemp(false).show();
                                }
                            })
                    .addSheetItem(getString(R.string.record_bbt_delete), ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Deletion asks for confirmation first; the negative button
                                    // does nothing, so cancelling leaves the reading untouched.
                                    baseShecareDialogs.add(new AlertDialogBuilder(TemperatureListActivity.this)
                                            .builder().setTitle(getString(R.string.warm_prompt)).setMsg(
                                                    getString(R.string.del_sure)).setPositiveButton(getString(R.string.sure),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The flag is set on the object the adapter holds,
                                                            // and the collapse and expand that follow redraw the
                                                            // group at once, before the database save completes.
                                                            userTemperatureInfo.setIsDelete(1);
                                                            temperatureList.collapseGroup(groupPosition);
                                                            temperatureList.expandGroup(groupPosition);
                                                            // The temperature is passed as its own current text,
                                                            // so updateTemperature rewrites the same value; flag
                                                            // 1 is what the saver receives for this delete.
                                                            updateTemperature("" + userTemperatureInfo.getTemperature(),
                                                                    DateUtils2.getDateTimeStr2bitYMD(userTemperatureInfo.getMeasureTime()),
                                                                    userTemperatureInfo.getTemperatureId(), 1);
                                                        }
                                                    }).setNegativeButton(getString(R.string.cancel),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ;
                                                }
                                            }).show());
                                }
                            }).show());
        } else {
            // The reading is already the BBT, so only edit and delete are offered; the actions
            // below match the ones above.
            baseShecareDialogs.add(new ActionSheetDialog(TemperatureListActivity.this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(getString(R.string.record_bbt_edit), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    long measureTime = userTemperatureInfo.getMeasureTime();
                                    String temp = DateUtils2.getTemperatureSimpleDateWithMonthAndDay(
                                            measureTime) + getResources().getString(R.string.temperature);
                                    TemperatureEditDialog temperatureEditDialog = new TemperatureEditDialog(
                                            TemperatureListActivity.this);
                                    temperatureEditDialog.builder().withTitle(temp).withMeasureTime(
                                            measureTime).withTemperature(userTemperatureInfo.getTemperatureId(),
                                            checkChildTemperature(userTemperatureInfo).toString()).withAddMoreTemperature(false).withHomeAddTemp(false).show();
                                }
                            })
                    .addSheetItem(getString(R.string.record_bbt_delete), ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    baseShecareDialogs.add(new AlertDialogBuilder(TemperatureListActivity.this)
                                            .builder().setTitle(getString(R.string.warm_prompt)).setMsg(
                                                    getString(R.string.del_sure)).setPositiveButton(getString(R.string.sure),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Same delete sequence as above: mark, redraw the
                                                            // group, then persist through updateTemperature.
                                                            userTemperatureInfo.setIsDelete(1);
                                                            temperatureList.collapseGroup(groupPosition);
                                                            temperatureList.expandGroup(groupPosition);
                                                            updateTemperature("" + userTemperatureInfo.getTemperature(),
                                                                    DateUtils2.getDateTimeStr2bitYMD(userTemperatureInfo.getMeasureTime()),
                                                                    userTemperatureInfo.getTemperatureId(), 1);
                                                        }
                                                    })
                                            .setNegativeButton(getString(R.string.cancel),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            ;
                                                        }
                                                    })
                                            .show());
                                }
                            }).show());
        }
    }

    /**
     * Used here only for deletes: it loads the day, marks the reading with temperatureId as
     * deleted, moves the BBT flag when the deleted reading held it, and saves the whole day.
     */
    private void updateTemperature(String temperature, String measureDate,
                                   String temperatureId, int flag) {
        List<UserTemperatureInfo> todayUserTemperature = DbProvider.getInstance(TemperatureListActivity.this)
                .getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(),
                        measureDate);
        // Ordering compares the decimal text of the measure times, which agrees with numeric order
        // as long as the times have the same number of digits.
        Collections.sort(todayUserTemperature, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo lhs, UserTemperatureInfo rhs) {
                return String.valueOf(lhs.getMeasureTime())
                        .compareTo(String.valueOf(rhs.getMeasureTime()));
            }
        });
        for (int i = 0; i < todayUserTemperature.size(); i++) {
            UserTemperatureInfo userTemperatureInfo = todayUserTemperature.get(i);
            // Every reading flagged as BBT posts a 0 temperature with the preference type, which
            // tells the listener that the day's BBT value is cleared.
            if (userTemperatureInfo.getIsBBT() == 1) {
                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                    postBbtUpdate(0d, 1);
                } else {
                    postBbtUpdate(0d, 9);
                }

            }

            // Matching is by temperature id; a reading loaded from the database is a different
            // object from the one the adapter changed, so isDelete must be set again here.
            if (userTemperatureInfo.getTemperatureId().equals(temperatureId)) {
                userTemperatureInfo.setIsDelete(1);
                if (userTemperatureInfo.getIsBBT() == 1) {
                    // Picks the replacement BBT: if the deleted reading is at index 1 or later the
                    // earliest reading (index 0) becomes BBT; if it is at index 0 the next one
                    // (index 1) does. For example deleting index 0 of three readings flags index
                    // 1.
                    int centreIndex;
                    if (i >= 1) {
                        centreIndex = 0;
                    } else {
                        centreIndex = i + 1;
                    }

                    // Bounds check for a day with only one reading: deleting it leaves no
                    // replacement to flag.
                    if (centreIndex < todayUserTemperature.size()) {
                        // 当前删除的是基础体温，改设其他时间点为基础体温
                        UserTemperatureInfo newBbtInfo = todayUserTemperature.get(centreIndex);
                        if (newBbtInfo != null) {
                            newBbtInfo.setIsBBT(1);
                        }
                    }

                }
                // The unit sign for the preference is stripped before parsing, so text such as
                // "36.5℃" parses as 36.5.
                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                    userTemperatureInfo.setTemperature(Double.parseDouble(temperature.replaceAll(
                            "℃", "")));
                } else {
                    userTemperatureInfo.setTemperature(Double.parseDouble(temperature.replaceAll(
                            "℉", "")));
                }
                // Edit time is stored in whole seconds since the epoch.
                userTemperatureInfo.setEditTime(System.currentTimeMillis() / 1000);
            }
        }
        // Analytics events are sent after the save is only started, not after it succeeds.
        saveTemperatures(todayUserTemperature, measureDate, flag);
        MobclickAgent.onEvent(TemperatureListActivity.this, "kAppMethod_UM_ManualInputBBT");
        MobclickAgent.onEvent(TemperatureListActivity.this, "kAppMethod_UM_TempByHandCount");
    }

    /**
     * Applies an edit that may also change the reading's date; measureDate is the day of the new
     * measure time, and the day the reading came from is held in movedTo.
     */
    private void editTemperature(String temperature, String measureDate,
                                 long measureTime, String temperatureId, int flag) {
        // Stays null when the reading is found neither in the new day's list nor by id, which
        // skips the cross-day merge below.
        String movedTo = null;
        List<UserTemperatureInfo> todayUserTemperature = DbProvider.getInstance(TemperatureListActivity.this)
                .getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(),
                        measureDate);

        // Searches the new day's readings first; the reading is found here when the edit kept it
        // on the same day.
        for (int i = 0; i < todayUserTemperature.size(); i++) {
            if (todayUserTemperature.get(i).getTemperatureId().equals(temperatureId)) {
                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                    // Stored type 0 becomes 2 and any other type becomes 1, whatever the unit
                    // preference; only the stripped unit sign differs between the branches.
                    todayUserTemperature.get(i).setType(todayUserTemperature.get(i).getType() == 0 ? 2 : 1);
                    todayUserTemperature.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
                } else {
                    todayUserTemperature.get(i).setType(todayUserTemperature.get(i).getType() == 0 ? 2 : 1);
                    todayUserTemperature.get(i).setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
                }
                // The old day key is read before setMeasureTime replaces the time, which is what
                // lets the code tell whether the reading changed days.
                movedTo = DateUtils2.getDateTimeStr2bitYMD(todayUserTemperature.get(i).getMeasureTime());
                todayUserTemperature.get(i).setMeasureTime(measureTime);
                todayUserTemperature.get(i).setEditTime(System.currentTimeMillis() / 1000);
            }
        }


        // Not in the new day's list means the reading was moved from another day, so it is fetched
        // by id and appended to this day's list.
        if (TextUtils.isEmpty(movedTo)) { // 当天列表中没有该体温时，按ID查找
            UserTemperatureInfo userTemperatureInfo = DbProvider.getInstance(TemperatureListActivity.this)
                    .getDBManager().getTemperatureForId(AppSessionState.getInstance().getUserName(), temperatureId);
            if (userTemperatureInfo != null) {
                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                    userTemperatureInfo.setType(userTemperatureInfo.getType() == 0 ? 2 : 1);
                    userTemperatureInfo.setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
                } else {
                    userTemperatureInfo.setType(userTemperatureInfo.getType() == 0 ? 2 : 1);
                    userTemperatureInfo.setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
                }
                movedTo = DateUtils2.getDateTimeStr2bitYMD(userTemperatureInfo.getMeasureTime());
                userTemperatureInfo.setMeasureTime(measureTime);
                userTemperatureInfo.setEditTime(System.currentTimeMillis() / 1000);
                todayUserTemperature.add(userTemperatureInfo);

            }
        }
        // After sorting, the earliest reading of the day becomes the BBT and every other reading
        // loses the flag, so any BBT the user set by hand on this day is replaced.
        Collections.sort(todayUserTemperature, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo lhs, UserTemperatureInfo rhs) {
                return String.valueOf(lhs.getMeasureTime())
                        .compareTo(String.valueOf(rhs.getMeasureTime()));
            }
        });

        for (int i = 0; i < todayUserTemperature.size(); i++) {
            if (i == 0) {
                todayUserTemperature.get(i).setIsBBT(1);
            } else {
                todayUserTemperature.get(i).setIsBBT(0);
            }
        }

        // Only runs when the reading changed days: the old day's remaining readings are relabelled
        // and saved in the same call.
        if (!TextUtils.isEmpty(movedTo) && !TextUtils.equals(measureDate, movedTo)) {

            List<UserTemperatureInfo> todayUserTemperatureMovedTo = DbProvider.getInstance(TemperatureListActivity.this).getDBManager().getSelectedDayTemperature(
                    AppSessionState.getInstance().getUserName(), movedTo);

            // Readings with this id are dropped from the old day's list; the rest are relabelled
            // with the first in list order as BBT.
            if (todayUserTemperatureMovedTo.size() > 0) {
                for (int i = 0; i < todayUserTemperatureMovedTo.size(); i++) {
                    // 去掉原日期列表中被移走的体温
                    if (TextUtils.equals(todayUserTemperatureMovedTo.get(i).getTemperatureID(), temperatureId)) {
                        // Decrementing i after remove keeps the loop on the element that slid into
                        // the freed slot; if index 0 was removed, i becomes -1, then 0, so the new
                        // first reading is flagged as BBT.
                        todayUserTemperatureMovedTo.remove(i);
                        i--;
                    } else {
                        if (i == 0) {
                            todayUserTemperatureMovedTo.get(i).setIsBBT(1);
                        } else {
                            todayUserTemperatureMovedTo.get(i).setIsBBT(0);
                        }
                    }
                }
            }

            // Both days end up in one list and are saved together, with oldDateTime still set to
            // the new day.
            todayUserTemperature.addAll(todayUserTemperatureMovedTo);
            Collections.sort(todayUserTemperature, new Comparator<UserTemperatureInfo>() {
                @Override
                public int compare(UserTemperatureInfo lhs, UserTemperatureInfo rhs) {
                    return String.valueOf(lhs.getMeasureTime()).compareTo(
                            String.valueOf(rhs.getMeasureTime()));
                }
            });
        }

        // The first reading of the merged, sorted list is posted with its own stored type, unlike
        // setAsBbt and saveData, which post a type taken from the preference.
        postBbtUpdate(todayUserTemperature.get(0).getTemperature(), todayUserTemperature.get(0).getType());


        // The same flag passed in by the event handler is forwarded to the saver.
        saveTemperatures(todayUserTemperature, measureDate, flag);
        MobclickAgent.onEvent(TemperatureListActivity.this, "kAppMethod_UM_ManualInputBBT");
        MobclickAgent.onEvent(TemperatureListActivity.this, "kAppMethod_UM_TempByHandCount");
    }

    /**
     * Runs the saver's stream and, when it emits a result, marks the ovulation day as changed with
     * operate type 3 and calls CycleAlgorithm.syncCycle so that cycle data is recomputed from the
     * new readings.
     */
    private void saveRecord(TemperatureRecordSaver2 temperatureRecordSaver) {
        // The inherited disposables holder is cleared before the new subscription is added, so it
        // only ever holds the newest save.
        disposables.clear();
        io.reactivex.disposables.Disposable disposable = temperatureRecordSaver.saveRecordInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Runs on the main thread because of observeOn, whatever thread
                        // saveRecordInfo works on.
                        AppSessionState.getInstance().setOvulationDayChangeByOperateType(3);
                        // 同步周期
                        CycleAlgorithm.syncCycle(TemperatureListActivity.this);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("体温列表页出现异常:" + throwable.getMessage());
                    }
                });
        // Keeping the subscription in disposables lets the base activity dispose it along with the
        // rest.
        disposables.add(disposable);
    }

    /**
     * Wraps the list, the day key and the flag in a TemperatureRecordSaver2; every write path in
     * this activity goes through here.
     */
    private void saveTemperatures(List<UserTemperatureInfo> listTemp,
                                  String oldDateTime, int flag) {
        saveRecord(new TemperatureRecordSaver2(this, listTemp, oldDateTime, flag));
    }

    /**
     * Delivered on the main thread, where the database reads and list updates below run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrEditTemperature(TemperatureEventBus temperatureEventBus) {
        // A non-empty temperature id means an existing reading is being edited; otherwise a
        // non-empty temperature means a new one. An event with neither does nothing.
        if (!TextUtils.isEmpty(temperatureEventBus.getTemperatureId())) {
            // The temperature text is rounded through formatDouble before use; text that is not a
            // number makes Double.valueOf throw, and that exception is not caught here.
            editTemperature(formatDouble(Double.valueOf(temperatureEventBus.getTemperature())).toString(),
                    DateUtils2.getDateTimeStr2bitYMD(temperatureEventBus.getMeasureTime()), temperatureEventBus.getMeasureTime(),
                    temperatureEventBus.getTemperatureId(), 1);
        } else {
            if (!TextUtils.isEmpty(temperatureEventBus.getTemperature())) {
                saveData(formatDouble(Double.valueOf(temperatureEventBus.getTemperature())).toString(),
                        DateUtils2.getDateTimeStr2bitYMD(temperatureEventBus.getMeasureTime()), temperatureEventBus.getMeasureTime(), 1);
            }
        }
    }

    /**
     * The layout is set before initView, because initView looks the views up and starts the first
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_day_list);
        initView();
        // When the session has no auth token, it is restored from the stored "authToken"
        // preference; this runs after initView has already started the first load.
        if (AppSessionState.getInstance().getAuthToken() == null) {
            AppSessionState.getInstance().setAuthToken(
                    AppSessionState.getInstance().getStringUserPreference(
                            "authToken"));
        }
    }

    /**
     * Any BBTListDataMsg reloads with the same page and reopens selectedGroup; the message itself
     * is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExpandableListView(BBTListDataMsg bbtListDataMsg) {
        loadData(false);
    }

    /**
     * Adds a new reading to the day named by bdateTime, then makes the earliest reading of that
     * day the BBT and saves the whole day.
     */
    public void saveData(String temperature, String bdateTime, long mills, int flag) {
        List<UserTemperatureInfo> todayUserTemperature = DbProvider.getInstance(TemperatureListActivity.this)
                .getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(),
                        bdateTime);
        UserTemperatureInfo userTemperatureInfo = new UserTemperatureInfo();
        // A random UUID gives the new reading an id that is not shared with any other reading, and
        // the edit and delete paths look readings up by that id.
        userTemperatureInfo.setTemperatureId(UUID.randomUUID().toString());
        userTemperatureInfo.setUserName(AppSessionState.getInstance().getUserName());
        // Preference 1 stores type 1 and strips "℃"; any other preference stores type 9 and strips
        // "℉". The new value is posted at once, before the BBT choice below.
        if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
            userTemperatureInfo.setType(1);
            userTemperatureInfo.setTemperature(Double.parseDouble(temperature.replaceAll("℃", "")));
            postBbtUpdate(Double.parseDouble(temperature.replaceAll("℃", "")), 1);

        } else {
            userTemperatureInfo.setType(9);
            userTemperatureInfo.setTemperature(Double.parseDouble(temperature.replaceAll("℉", "")));
            postBbtUpdate(Double.parseDouble(temperature.replaceAll("℉", "")), 9);
        }
        userTemperatureInfo.setMeasureTime(mills);
        // The edit time comes from the current date string, unlike the edit and delete paths,
        // which store System.currentTimeMillis() / 1000.
        userTemperatureInfo.setEditTime(DateUtils2.getStringToDate(DateUtils2.getDate()));

        // The new reading is added before sorting, so it becomes the BBT only when it is the
        // earliest of the day.
        todayUserTemperature.add(userTemperatureInfo);
        Collections.sort(todayUserTemperature, new Comparator<UserTemperatureInfo>() {
            @Override
            public int compare(UserTemperatureInfo lhs, UserTemperatureInfo rhs) {
                return String.valueOf(lhs.getMeasureTime()).compareTo(
                        String.valueOf(rhs.getMeasureTime()));
            }
        });
        // Index 0 after sorting is the earliest measure time; the list holds at least the new
        // reading, so it is never empty here.
        for (int i = 0; i < todayUserTemperature.size(); i++) {
            if (i == 0) {
                todayUserTemperature.get(i).setIsBBT(1);
            } else {
                todayUserTemperature.get(i).setIsBBT(0);
            }
        }
        // A second post follows the first, now with the day's actual BBT reading and its stored
        // type, so listeners end with the value the day saves.
        postBbtUpdate(todayUserTemperature.get(0).getTemperature(), todayUserTemperature.get(0).getType());
        // flag comes from the caller; addOrEditTemperature always passes 1.
        saveTemperatures(todayUserTemperature, bdateTime, flag);
        MobclickAgent.onEvent(TemperatureListActivity.this, "UM_ADD_TEMPERATURE_BY_HAND");
        MobclickAgent.onEvent(TemperatureListActivity.this, "UM_TempByHandCount");
    }
}
