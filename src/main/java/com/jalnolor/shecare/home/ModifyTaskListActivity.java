/*
 * Lets the user choose which daily tasks to track and saves the choice locally and to the server.
 * Eight ListBars stand for task IDs 1 to 8, and BBT (ID 1) is always included. The saved "taskIDs"
 * string from the database, or "1,2,3" if none is stored, sets the initial selection. The right
 * TopBar button starts a sync when online. A SyncTaskItemMsg then triggers saveTasks, and the
 * presenter's callbacks post a TaskListMsg. The taskIDs subscriber stores the selection with a
 * synced flag and finishes with result 8. When offline, the failure message is posted directly, so
 * the selection is still saved, but marked as not synced.
 */
package com.jalnolor.shecare.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.db.RecordDao2;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.common.db.sync.TaskItemSyncTask;
import com.jalnolor.shecare.common.eventbusmsg.TaskListMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncTaskItemMsg;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.TaskReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.umeng.analytics.MobclickAgent;

import presenter.TaskPresenterImpl;

import contract.TaskContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyTaskListActivity extends BaseActivity implements TaskContract.TaskView
        ,View.OnClickListener, ListBar.OnRightButtonClickListener{
    private TopBar topBar;
    private ListBar bbtBar,waterBar,medicineBar,sportBar,fruitBar,mucusBar,lhPaperBar,ultrasonicBar;
    /**
     * Response codes carried in TaskListMsg. The taskIDs subscriber acts only on these two values.
     */
    private static final int RESPONSE_SUCCESS =1;
    private static final int RESPONSE_FAILED =2;
    private RecordDao2 dbManager;
    /**
     * Result code returned to the caller whenever this screen closes, whether or not anything was
     * saved.
     */
    private static final int RESULT_TASKS_CHANGED = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_task_list);
        // Must be set before initView, because restoreSelection reads the stored IDs through it.
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

            @Override
            public void leftClick() {
                // The back button returns the same result code without saving, so the caller can't
                // tell from the code alone whether tasks changed.
                Intent intent = new Intent();
                setResult(RESULT_TASKS_CHANGED, intent);
                finish();
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void rightClick() {
                syncTasks();//加入请求服务器任务ID
            }

            @Override
            public void midRightClick() {

            }
        });

        bbtBar = findViewById(R.id.taskBBT);
        waterBar = findViewById(R.id.taskWater);
        medicineBar = findViewById(R.id.taskMedicine);
        sportBar = findViewById(R.id.taskSport);
        fruitBar = findViewById(R.id.taskFruit);
        mucusBar = findViewById(R.id.taskMucus);
        lhPaperBar = findViewById(R.id.taskLHPaper);
        ultrasonicBar = findViewById(R.id.taskBUltrasonic);

        // Each bar toggles both from a tap on the bar and from its right button, and the two
        // handlers below map IDs the same way.
        bbtBar.setOnClickListener(this);
        bbtBar.setOnListBarClickListener(this);
        waterBar.setOnClickListener(this);
        waterBar.setOnListBarClickListener(this);
        medicineBar.setOnClickListener(this);
        medicineBar.setOnListBarClickListener(this);
        sportBar.setOnClickListener(this);
        sportBar.setOnListBarClickListener(this);
        fruitBar.setOnClickListener(this);
        fruitBar.setOnListBarClickListener(this);
        mucusBar.setOnClickListener(this);
        mucusBar.setOnListBarClickListener(this);
        lhPaperBar.setOnClickListener(this);
        lhPaperBar.setOnListBarClickListener(this);
        ultrasonicBar.setOnClickListener(this);
        ultrasonicBar.setOnListBarClickListener(this);

        restoreSelection();
    }

    /**
     * BBT is selected without being looked up, and ID 1 in the stored string has no branch. For
     * example, "1,3,5" selects BBT, medicine and fruit. IDs outside 2 to 8 are ignored.
     * Integer.valueOf throws NumberFormatException on a non-numeric entry, and that includes an
     * empty stored string.
     */
    private void restoreSelection() {
        bbtBar.setSelected(true);
        String taskIDs = dbManager.getSqliteKeyValue(UserInfoManager.getInstance().getUserName(), "taskIDs");
        // With nothing stored, water and medicine start selected, matching "1,2,3".
        if(taskIDs == null){
            taskIDs = "1,2,3";
        }
        String split[] = taskIDs.split(",");
        for (int i = 0; i < split.length; i++) {
            if(Integer.valueOf(split[i]) == 2){
                waterBar.setSelected(true);
            }else if(Integer.valueOf(split[i]) == 3){
                medicineBar.setSelected(true);
            }else if(Integer.valueOf(split[i]) == 4){
                sportBar.setSelected(true);
            }else if(Integer.valueOf(split[i]) == 5){
                fruitBar.setSelected(true);
            }else if(Integer.valueOf(split[i]) == 6){
                mucusBar.setSelected(true);
            }else if(Integer.valueOf(split[i]) == 7){
                lhPaperBar.setSelected(true);
            }else if(Integer.valueOf(split[i]) == 8){
                ultrasonicBar.setSelected(true);
            }
        }
    }

    /**
     * Runs on the main thread when a SyncTaskItemMsg is posted, and turns it into the server save
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncTaskItem(SyncTaskItemMsg msg){
        saveTasks();//加入请求服务器任务ID
    }

    /**
     * 请求
     */
    private void saveTasks() {
        // The request carries the current bar selection, read at the time the message arrives.
        TaskReq taskReq = new TaskReq(UserInfoManager.getInstance().getAuthToken(),getTaskIDs());
        new TaskPresenterImpl(this).onSaveTask(taskReq);
    }

    /**
     * Builds the ID string in a fixed ascending order, whatever order the bars were tapped in. For
     * example, water and sport selected gives "1" + ",2" + ",4" = "1,2,4", and nothing optional
     * selected gives "1".
     */
    private String getTaskIDs() {
        String waterID = "";
        String medicineID = "";
        String sportID = "";
        String fruitID = "";
        String mucusID = "";
        String lhID = "";
        String ultrasonicID="";
        if (waterBar.isSelected()) {
            waterID = ",2";
        }
        if (medicineBar.isSelected()) {
            medicineID = ",3";
        }
        if (sportBar.isSelected()) {
            sportID = ",4";
        }
        if (fruitBar.isSelected()) {
            fruitID = ",5";
        }
        if (mucusBar.isSelected()) {
            mucusID = ",6";
        }
        if (lhPaperBar.isSelected()) {
            lhID = ",7";
        }
        if (ultrasonicBar.isSelected()) {
            ultrasonicID = ",8";
        }

        return "1" + waterID + medicineID + sportID + fruitID + mucusID + lhID+ultrasonicID;//下标 1 开始计算
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskBBT:   //默认选中
                // BBT cannot be deselected, so tapping it only shows a notice.
                Toast.makeText(ModifyTaskListActivity.this, R.string.ModifyToast, Toast.LENGTH_SHORT).show();
                break;
            case R.id.taskWater:
                toggleBar(waterBar);
                break;
            case R.id.taskMedicine:
                toggleBar(medicineBar);
                break;
            case R.id.taskSport:
                toggleBar(sportBar);
                break;
            case R.id.taskFruit:
                toggleBar(fruitBar);
                break;
            case R.id.taskMucus:
                toggleBar(mucusBar);
                break;
            case R.id.taskLHPaper:
                toggleBar(lhPaperBar);
                break;
            case R.id.taskBUltrasonic:
                toggleBar(ultrasonicBar);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightButtonClick(ListBar listBar) {
        switch (listBar.getId()) {
            case R.id.taskBBT:
                Toast.makeText(ModifyTaskListActivity.this, R.string.ModifyToast, Toast.LENGTH_SHORT).show();
                break;
            case R.id.taskWater:
                toggleBar(waterBar);
                break;
            case R.id.taskMedicine:
                toggleBar(medicineBar);
                break;
            case R.id.taskSport:
                toggleBar(sportBar);
                break;
            case R.id.taskFruit:
                toggleBar(fruitBar);
                break;
            case R.id.taskMucus:
                toggleBar(mucusBar);
                break;
            case R.id.taskLHPaper:
                toggleBar(lhPaperBar);
                break;
            case R.id.taskBUltrasonic:
                toggleBar(ultrasonicBar);
                break;
            default:
                break;
        }
    }

    private void toggleBar(ListBar listBar){
        // Flips the selection. getTaskIDs and the save path read this state.
        listBar.setSelected(!listBar.isSelected());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskIDs(TaskListMsg taskListMsg){
        Intent intent = new Intent();
        // Both branches store the same current selection. Only isTaskIDSynced differs: 1 after a
        // server success, 0 after a failure, so a later sync can tell the list is unsent. Any
        // other code leaves the screen open.
        switch(taskListMsg.getRespCode()){
            case RESPONSE_SUCCESS:
                dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(),"taskIDs",getTaskIDs(),"isTaskIDSynced",1);
                setResult(RESULT_TASKS_CHANGED, intent);
                finish();
                Logger.i("update task ids onResponse success!");
                break;
            case RESPONSE_FAILED:
                dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(),"taskIDs",getTaskIDs(),"isTaskIDSynced",0);//更新任务后，标识未同步服务器
                setResult(RESULT_TASKS_CHANGED, intent);
                finish();
                Logger.i("update task ids onResponse failed!");
                break;
        }
    }

    private void syncTasks() {
        // Online, the selection is handed to TaskItemSyncTask. Offline, the failure path runs at
        // once, which saves locally and closes the screen.
        if(NetworkUtils.hasInternet()){
            SyncTaskItemMsg syncTaskItemMsg = new SyncTaskItemMsg();
            syncTaskItemMsg.setTaskIDs(getTaskIDs());
            new TaskItemSyncTask(ModifyTaskListActivity.this,syncTaskItemMsg).syncTaskItemWithNetwork();
        }else{
            postFailureEvent(RESPONSE_FAILED);
            Toast.makeText(ModifyTaskListActivity.this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
        }
        //友盟事件统计
        MobclickAgent.onEvent(ModifyTaskListActivity.this, "UM_AddTask");
    }

    @Override
    public void onTaskSuccess() {
        // Reported through the event bus, so the local save and finish happen in taskIDs on the
        // main thread.
        postResultEvent(RESPONSE_SUCCESS);
        Logger.i("update task ids onResponse success!");
    }

    @Override
    public void showTaskError(int errCode) {

    }

    @Override
    public void showTaskError() {
        Logger.i("update task ids onResponse failed!");
        // Goes through the same failure path as the offline case, keeping the selection locally as
        // unsynced.
        postFailureEvent(RESPONSE_FAILED);
    }


    /**
     * Builds a TaskListMsg carrying the given code and posts it on the default EventBus, where the
     * taskIDs subscriber handles it.
     */
    private void postFailureEvent(int failed){
        TaskListMsg taskListMsg = new TaskListMsg();
        taskListMsg.setRespCode(failed);
        EventBus.getDefault().post(taskListMsg);
    }

    /**
     * Works the same way as postFailureEvent: it posts a TaskListMsg carrying the given code to
     * the taskIDs subscriber.
     */
    private void postResultEvent(int responseSuccess) {
        TaskListMsg taskListMsg = new TaskListMsg();
        taskListMsg.setRespCode(responseSuccess);
        EventBus.getDefault().post(taskListMsg);
    }
}
