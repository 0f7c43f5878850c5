/*
 * Shows the current user's weight history as an expandable list grouped by month, and lets the
 * user add, edit or clear a weight. initData loads the user's records from RecordDao2 and keeps
 * those that carry a weight. It then splits runs of consecutive records that share a month into
 * groups: monthHeaders holds one header per group, and listDateMap_map maps the same group index
 * to that group's rows. Both are handed to HealthWeightAdapter. Edits open AddWeightDialog, while
 * saves and deletes go through addOrEditWeight, which writes to the DAO, hands the changed records
 * to RecordSyncTask and posts a WeightEventBus. A SyncRecordInfoMsg carrying the record-fragment
 * tag rebuilds the lists and replaces the adapter on the main thread.
 */
package com.jalnolor.shecare.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.WeightEventBus;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.RecordSyncTask;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AddWeightDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.http.postreq.HealthWeigthListEntity;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;
import app.db.RecordDao2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/health/weight")
public class HealthRecordsWeightActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private TopBar topBar;
    private ExpandableListView expandListView;

    /**
     * Database access for user records. onCreate fetches it before initData runs, because every
     * load and save goes through it.
     */
    private RecordDao2 recordDao;

    /**
     * Every record of the current user, as the DAO returns them. addOrEditWeight searches this
     * field to find an existing record for a timestamp, or the record an edit moved away from.
     */
    private List<UserRecordData> userRecordList = new ArrayList<>();
    /**
     * The records from userRecordList whose weight text is neither empty nor "0", kept in the same
     * order. The grouping in initData walks this list.
     */
    private List<UserRecordData> weightRecordList = new ArrayList<>();
    /**
     * One header entity per month group, with the same index as the keys of listDateMap_map. The
     * adapter holds this list object, so initData refills it in place rather than replacing it.
     */
    private List<HealthWeigthListEntity> monthHeaders = new ArrayList<>();
    /**
     * Rows collected for the group currently being built. At each month change it is replaced by a
     * fresh list, so each map value is a separate list.
     */
    private List<HealthWeigthListEntity> dateWeigthList = new ArrayList<>();
    /**
     * Maps a group index to that group's rows. LinkedHashMap keeps keys in insertion order, which
     * is ascending group order.
     */
    private Map<Integer, List<HealthWeigthListEntity>> listDateMap_map = new LinkedHashMap<>();
    /**
     * Working record that initRecordData fills. addOrEditWeight declares its own local of the same
     * name and does not touch this field.
     */
    public UserRecordData recordData = new UserRecordData();

    /**
     * Rebuilds all list data from the database. Each record is compared only with the one before
     * it, so same-month records must be adjacent to share a group. Example with records in months
     * A, A, B: i=0 adds header A and starts rows [r0] as group 0. At i=1 the month matches, so r1
     * is appended. At i=2 the month differs: header B is added, group 0 is stored as [r0, r1],
     * group becomes 1, and the new list [r2] is stored under 1 because r2 is the last record.
     */
    private void initData() {
        // Clearing in place matters for monthHeaders and listDateMap_map, because the adapter
        // holds these same objects.
        weightRecordList.clear();
        userRecordList.clear();
        monthHeaders.clear();
        dateWeigthList.clear();
        listDateMap_map.clear();
        userRecordList = recordDao.getAllRecordDataListDESC(UserInfoManager.getInstance().getUserName());
        Log.d("myHealth", "userRecordDataList = " + userRecordList.size());

        if (null != userRecordList && userRecordList.size() > 0) {
            for (int i = 0; i < userRecordList.size(); i++) {
                String weightInfo = userRecordList.get(i).getWeightsInfo();
                // A record whose weight text is empty or exactly "0" counts as having no weight
                // and is left out of the list.
                if (!TextUtils.isEmpty(weightInfo) && !"0".equals(weightInfo)) {
                    weightRecordList.add(userRecordList.get(i));
                }
            }
        }

        if (null != weightRecordList && weightRecordList.size() > 0) {
            int group = 0;

            for (int i = 0; i < weightRecordList.size(); i++) {
                if (i > 0) {
                    // The first seven characters of each formatted record date act as the month
                    // key.
                    String time1 = DateUtils2.getDateTimeStr2bit(weightRecordList.get(i).getRecordDate()).substring(0, 7);
                    String time2 = DateUtils2.getDateTimeStr2bit(weightRecordList.get(i - 1).getRecordDate()).substring(0, 7);
                    if (time1.equals(time2)) {
                        HealthWeigthListEntity entity = new HealthWeigthListEntity();
                        entity.setRecordId(weightRecordList.get(i).getId());
                        entity.setTime(weightRecordList.get(i).getRecordDate());
                        entity.setRecordeDateMD(DateUtils2.getDateTimeStr2bitZHOrOther(weightRecordList.get(i).getRecordDate(),
                                UserInfoManager.getInstance().getCurrentLanguate(), "zh").substring(5));
                        entity.setWeight(weightRecordList.get(i).getWeightsInfo());
                        dateWeigthList.add(entity);
                        // A group is stored only when the month changes or the input ends, so the
                        // last record must store the open group here.
                        if (i == weightRecordList.size() - 1) {
                            listDateMap_map.put(group, dateWeigthList);
                        }
                    } else {
                        HealthWeigthListEntity entity = new HealthWeigthListEntity();
                        entity.setRecordeDateYM(DateUtils2.getDateTimeStr2bitZHOrOther(weightRecordList.get(i).getRecordDate(),
                                UserInfoManager.getInstance().getCurrentLanguate(), "zh").substring(0, 7));
                        monthHeaders.add(entity);
                        // Stores the finished previous group under the current index before the
                        // increment, so header k and map key k always describe the same month.
                        listDateMap_map.put(group, dateWeigthList);
                        group++; //每次遍历到最后时group++，为下次循环储存
                        dateWeigthList = new ArrayList<>();
                        // The header entity also serves as the first row of its group, so it is
                        // given the day text, id, time and weight as well.
                        entity.setRecordeDateMD(DateUtils2.getDateTimeStr2bitZHOrOther(weightRecordList.get(i).getRecordDate(),
                                UserInfoManager.getInstance().getCurrentLanguate(), "zh").substring(5));
                        entity.setRecordId(weightRecordList.get(i).getId());
                        entity.setTime(weightRecordList.get(i).getRecordDate());
                        entity.setWeight(weightRecordList.get(i).getWeightsInfo());
                        dateWeigthList.add(entity);
                        if (i == weightRecordList.size() - 1) {
                            listDateMap_map.put(group, dateWeigthList);
                        }
                    }
                } else {
                    // The first record always opens group 0 with its own header. If it is also the
                    // only record, the group is stored at once.
                    HealthWeigthListEntity entity = new HealthWeigthListEntity();
                    entity.setRecordeDateYM(DateUtils2.getDateTimeStr2bitZHOrOther(weightRecordList.get(i).getRecordDate(),
                            UserInfoManager.getInstance().getCurrentLanguate(), "zh").substring(0, 7));
                    monthHeaders.add(entity);
                    entity.setRecordeDateMD(DateUtils2.getDateTimeStr2bitZHOrOther(weightRecordList.get(i).getRecordDate(),
                            UserInfoManager.getInstance().getCurrentLanguate(), "zh").substring(5));
                    entity.setRecordId(weightRecordList.get(i).getId());
                    entity.setTime(weightRecordList.get(i).getRecordDate());
                    entity.setWeight(weightRecordList.get(i).getWeightsInfo());
                    dateWeigthList.add(entity);
                    if (i == weightRecordList.size() - 1) {
                        listDateMap_map.put(group, dateWeigthList);
                    }
                }
            }
        }
    }

    /**
     * Returning false leaves expand and collapse to the list's default handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Finds the tapped row by group index and child position in listDateMap_map and opens the
     * edit/delete sheet for it. It returns false whether or not a row was found.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
        if (null != listDateMap_map) {
            List<HealthWeigthListEntity> value = listDateMap_map.get(groupPosition);
            if (null != value) {
                final HealthWeigthListEntity entry = value.get(childPosition);
                if (null != entry) {
                    showEditDeleteDialog(entry, groupPosition);
                }
            }
        }
        return false;
    }

    /**
     * Offers edit and delete for one row. Edit opens the weight dialog with the row's id, time and
     * JSON weight. Delete asks for confirmation, collapses and re-expands the group, then calls
     * addOrEditWeight with an empty weight for the row's time. The record is therefore saved with
     * blank weight text, not removed.
     */
    private void showEditDeleteDialog(final HealthWeigthListEntity entry, final int groupPosition) {
        // 添加自定义Dialog
        baseShecareDialogs.add(new ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.record_bbt_edit), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showWeightDialog(entry.getRecordId(), entry.getTime(), entry.getJsonWeight());
                    }
                }).addSheetItem(getString(R.string.record_bbt_delete), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        baseShecareDialogs.add(new AlertDialogBuilder(HealthRecordsWeightActivity.this).builder().setTitle(getString(R.string.warm_prompt))
                                .setMsg(getString(R.string.del_sure)).setPositiveButton(getString(R.string.sure),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                expandListView.collapseGroup(groupPosition);
                                                expandListView.expandGroup(groupPosition);
                                                long time = entry.getTime();
                                                addOrEditWeight(time, "","");
                                            }
                                        }).setNegativeButton(getString(R.string.cancel),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show());
                    }
                }).show());
    }

    /**
     * Prepares the recordData field. A missing or empty id gets a random UUID, and the user name
     * is refreshed. A record date of 0 is treated as a new record and set from the given date
     * string at " 12:00:00". Any other date instead stamps the edit time in epoch seconds.
     */
    private void initRecordData(String date) {
        if ("".equals(recordData.getId()) || recordData.getId() == null) {
            recordData.setId(UUID.randomUUID().toString());
        }
        recordData.setUserName(UserInfoManager.getInstance().getUserName());
        if (0l == recordData.getRecordDate()) {
            recordData.setRecordDate(DateUtils2.getStringToDate(date + " 12:00:00"));
        } else {
            recordData.setRecordEditDate(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * An empty jsonWeight opens the dialog for a new entry at the given time. Otherwise the dialog
     * opens for editing, with the record id and the existing weight.
     */
    private void showWeightDialog(final String id, long time, String jsonWeight) {
        AddWeightDialog weightDialog = new AddWeightDialog(this).builder();
        if (TextUtils.isEmpty(jsonWeight)) {
            weightDialog.withMeasureTime(time);
        } else {
            weightDialog.withWeight(id, time, jsonWeight);
        }
        weightDialog.show();
    }

    /**
     * Must run after initData: the adapter is built from the lists it filled, and the first group
     * is expanded only when weight records exist.
     */
    private void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                HealthRecordsWeightActivity.this.finish();
            }

            @Override
            public void rightClick() {
                // The right top-bar button adds a new weight with no record id, timed by
                // DateUtils2.getToday12Sec.
                showWeightDialog("", DateUtils2.getToday12Sec(), "");
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        expandListView = (ExpandableListView) findViewById(R.id.expand_health_listview);
        expandListView.setOnGroupClickListener(this);
        expandListView.setOnChildClickListener(this);
        expandListView.setAdapter(new HealthWeightAdapter(this, monthHeaders, listDateMap_map));
        if (weightRecordList.size() > 0) {
            expandListView.expandGroup(0);
        }
    }

    /**
     * Saves a weight on the record at the given time, and an empty weight clears it. Non-numeric
     * text makes Double.parseDouble throw NumberFormatException before anything is saved. If id
     * names a record other than the one saved, that record's weight is blanked too, which covers
     * moving a weight to another day. The saved records are marked unsynced and passed to
     * RecordSyncTask, then WeightEventBus is posted.
     */
    public void addOrEditWeight(long time, String weigth, String id) {
        UserRecordData recordData = new UserRecordData();
        HealthWeigthEntity weigthEntity = new HealthWeigthEntity();
        if (!TextUtils.isEmpty(weigth)) {
            weigthEntity.setW(Double.parseDouble(weigth));
            weigthEntity.setU("kg");
            // The weight is also stored as the user's current weight, and an empty weight clears
            // it there.
            UserInfoManager.getInstance().setWeight(weigthEntity.toString());
        } else {
            UserInfoManager.getInstance().setWeight("");
        }
        Log.d("myHealth", "weigthEntity = " + weigthEntity.toString());
        Log.d("myHealth", "当前时间 = " + time);
        long recordTime = 0l;
        boolean isExist = false;
        if (userRecordList != null && userRecordList.size() > 0) {
            for (int i = 0; i < userRecordList.size(); i++) {
                // Matches on the exact timestamp. If several records match, the last one wins.
                if (userRecordList.get(i).getRecordDate() == time) {
                    recordTime = userRecordList.get(i).getRecordDate();
                    isExist = true;
                }
            }
        }

        if (isExist) {
            // An existing record is re-read from the DAO for its day via getSimpleDate. It gets a
            // random UUID only if the returned id is empty.
            recordData = recordDao.getSelectedDayRecordData(UserInfoManager.getInstance().getUserName(), DateUtils2.getSimpleDate(recordTime));
            if (TextUtils.isEmpty(recordData.getId())) {
                recordData.setId(UUID.randomUUID().toString());
            }
            recordData.setUserName(UserInfoManager.getInstance().getUserName());
            if (0l == recordData.getRecordDate()) {
                recordData.setRecordDate(recordTime);
            } else {
                recordData.setRecordEditDate(System.currentTimeMillis() / 1000);
            }
        } else {
            // With no record at this time, a new record gets a random id, and both its record date
            // and edit date are set to the given time.
            recordData.setId(UUID.randomUUID().toString());
            recordData.setUserName(UserInfoManager.getInstance().getUserName());
            recordData.setRecordDate(time);
            recordData.setRecordEditDate(time);
        }
        if (!TextUtils.isEmpty(weigth)) {
            recordData.setWeightsInfo(weigthEntity.toString());
        } else {
            recordData.setWeightsInfo("");
        }
        // Reset to 0 on every save, as is the blanked record below.
        recordData.setIsSynced(0);
        recordDao.saveRecordData(recordData);
        // This local list shadows the field and holds only the records to sync. The field, written
        // this.userRecordList, is still used for the lookup below.
        List<UserRecordData> userRecordList = new ArrayList<>();
        userRecordList.add(recordData);
        if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, recordData.getId())) {
            UserRecordData delRecordData = null;
            for (int i = 0; i < this.userRecordList.size(); i++) {
                if (TextUtils.equals(id, this.userRecordList.get(i).getId())) {
                    delRecordData = this.userRecordList.get(i);
                    break;
                }
            }

            if (delRecordData != null) {
                delRecordData.setUserName(UserInfoManager.getInstance().getUserName());
                if (0l == delRecordData.getRecordDate()) {
                    delRecordData.setRecordDate(DateUtils2.getStringToDate(recordTime + " 12:00:00"));
                } else {
                    delRecordData.setRecordEditDate(System.currentTimeMillis() / 1000);
                }
                delRecordData.setWeightsInfo("");
                delRecordData.setIsSynced(0);
                recordDao.saveRecordData(delRecordData);
                userRecordList.add(delRecordData);
            }
        }

        // The message carries the record-fragment tag, the same tag syncRecordDataInMainActivity
        // checks before it reloads.
        SyncRecordInfoMsg infoMsg = new SyncRecordInfoMsg();
        infoMsg.setSyncInActivity(SyncRecordInfoMsg.SYNC_RECORD_IN_RECORDFRAGMENT);
        RecordSyncTask recordSyncTask = new RecordSyncTask(this, infoMsg);
        recordSyncTask.syncRecordInfoWithNetwork(userRecordList);

        EventBus.getDefault().post(new WeightEventBus());
    }

    /**
     * The DAO is fetched before initData, and initData runs before initViews, so the adapter and
     * the first-group expansion see loaded data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records_weight);
        recordDao = DbProvider.getInstance(App.getInstance()).getDBManager();
        initData();
        initViews();
    }

    /**
     * Runs on the main thread for any posted SyncRecordInfoMsg, but only the record-fragment tag
     * triggers a reload. After the reload, a new adapter built from the refilled lists replaces
     * the old one, and the first group is expanded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncRecordDataInMainActivity(SyncRecordInfoMsg syncRecordInfoMsg) {
        if (syncRecordInfoMsg.getSyncInActivity().equals(SyncRecordInfoMsg.SYNC_RECORD_IN_RECORDFRAGMENT)) {
            initData();
            BaseExpandableListAdapter healthWeightAdapter = new HealthWeightAdapter(this, monthHeaders, listDateMap_map);
            expandListView.setAdapter(healthWeightAdapter);
            expandListView.expandGroup(0);
            healthWeightAdapter.notifyDataSetChanged();
        }
    }
}
