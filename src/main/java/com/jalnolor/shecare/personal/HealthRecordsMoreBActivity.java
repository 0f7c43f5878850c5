/*
 * Collects the registration health profile (last period date, period length, cycle length, height
 * and weight) on step one of three, each through a picker dialog or the period-recording screen.
 * Each picker's save callback writes its value into the AppSessionState singleton, updates its
 * label and sets a matching flag. The done button is enabled only once all five values are
 * present. Weight is also stored as a dated UserRecordData row through RecordDao2, so the activity
 * keeps a cached record list that is refreshed in onResume and on sync events. The remaining
 * callbacks handle status and task upload results by updating stored preferences and posting
 * HealthInfoMsg codes on the EventBus.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.calendar.RecordMensActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.WeightEventBus;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.BaselineImageSpan;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.HealthInfoMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.contract.AllTaskContract;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.TaskContract;
import contract.UserInfoContract;
import contract.UserStatusContract;
import date.DateUtils2;
import app.db.RecordDao2;
import presenter.UserStatusPresenterImpl;

@Route(path = "/app/health/records/more")
public class HealthRecordsMoreBActivity extends BaseActivity implements View.OnClickListener, UserInfoContract.UserInfoView, TaskContract.TaskView, UserStatusContract.UserStatusView, AllTaskContract.View2 {
    /**
     * Public constant with no reader in this class; other classes may refer to it by name.
     */
    public static final int ACTIVITY_FROM_HEALTHINFOACTIVITY = 9;

    private TopBar topBar;
    private TextView menstrualView;
    private TextView periodsView;
    private TextView cycleView;
    private TextView weightView;
    private TextView heightView;
    private String menstrual;
    private Button doneButton;
    private RecordDao2 dbManager;
    private String weightValue;
    private boolean hasLastPeriod;
    private int height;
    /**
     * Shared by every picker: each save listener reads pickerDialog rather than a local, so it
     * reads whichever dialog was assigned last by onClick.
     */
    private HealthRecordsDialog pickerDialog;
    private TextView famHintView;

    /**
     * Taken from the launching intent's "status" extra (0 when absent) and passed on to the next
     * screens and to the status upload.
     */
    private int status;
    /**
     * Picker types passed to HealthRecordsDialog's constructor; onClick uses PERIODS, CYCLE,
     * HEIGHT and WEIGHT.
     */
    private static final int TYPE_PERIODS = 1;
    private static final int TYPE_CYCLE = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_HEIGHT = 4;
    private static final int TYPE_WEIGHT = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;
    /**
     * Per-instance completion flags set by the save callbacks; they are not restored, so a
     * recreated activity starts with the button disabled again.
     */
    private boolean periodsSet;
    private boolean cycleSet;
    private boolean heightSet;
    private boolean weightSet;
    private int periodsLength;

    private String birthday;
    private String conceiveTime;

    /**
     * Current user's records in descending order; the weight save scans it for a row already dated
     * today.
     */
    private List<UserRecordData> recordList = new ArrayList<UserRecordData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records_more_b);

        // initData must run first because onResume, which follows onCreate, uses dbManager, and
        // the views must exist before onResume sets the menstrual label.
        initData();
        initViews();
    }


    /**
     * All five values are needed: hasLastPeriod comes from onResume, the other four from the
     * picker save callbacks, and each of those calls this method again.
     */
    private void updateDoneButton() {
        if (cycleSet && hasLastPeriod && periodsSet && heightSet && weightSet) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
    }

    /**
     * Copies the current user name into both the "userName" and "history_userName" preferences,
     * then opens the next profile step with the conception time, birthday and status extras.
     */
    private void openNextPage() {
        dismissProgressDialog();

        AppSessionState.getInstance().saveUserPreference("userName", AppSessionState.getInstance().getUserName());
        AppSessionState.getInstance().saveUserPreference("history_userName", AppSessionState.getInstance().getUserName());
        Intent intent = new Intent(this, HealthRecordsMoreCActivity.class);
        intent.putExtra("conceivetime", conceiveTime);
        intent.putExtra("birthday", birthday);
        intent.putExtra("status", status);
        startActivity(intent);
    }

    /**
     * Strips square brackets so a one-element JSON array becomes a single object, then shows "w u"
     * from HealthWeigthEntity, e.g. {"w":60.5,"u":"kg"} gives "60.5 kg". On any exception the text
     * is shown with " kg" appended.
     */
    private String formatWeight(String weight) {
        String weightStr = "";
        try {
            weight = weight.replaceAll("\\[", "").replaceAll("\\]", "");
            Gson gson = new Gson();
            HealthWeigthEntity retity = gson.fromJson(weight, HealthWeigthEntity.class);
            weightStr = retity.getW() + " " + retity.getU();
        } catch (Exception e) {
            e.printStackTrace();
            weightStr = weight + " kg";
        }
        return weightStr;
    }

    /**
     * Asks the DAO to load the current user's day-unit data into memory.
     */
    private void initDayUnitList() {
        dbManager.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The "1/3" argument fills the step counter in the title format string.
        topBar.setText(String.format(getString(R.string.health_profile_0), "1/3"));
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

        menstrualView = (TextView) findViewById(R.id.tv_health_more_menstrual);
        menstrualView.setOnClickListener(this);

        periodsView = (TextView) findViewById(R.id.tv_health_more_periods);
        periodsView.setOnClickListener(this);
        cycleView = (TextView) findViewById(R.id.tv_health_more_cycle);
        cycleView.setOnClickListener(this);
        heightView = (TextView) findViewById(R.id.tv_health_more_height);
        heightView.setOnClickListener(this);
        weightView = (TextView) findViewById(R.id.tv_health_more_weight);
        weightView.setOnClickListener(this);

        doneButton = (Button) findViewById(R.id.button_health_more_done);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(this);

        famHintView = (TextView) findViewById(R.id.health_fam_hint_tv);
        String famHintStr = getString(R.string.health_fam_hint_str);
        SpannableString spannableString = new SpannableString(famHintStr);
        // Bounds must be set explicitly because an ImageSpan draws its drawable within those
        // bounds; here they use the drawable's minimum size.
        Drawable drawable = getResources().getDrawable(R.drawable.legend_ic_help);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        BaselineImageSpan imgSpan = new BaselineImageSpan(drawable);
        // The "!" in the hint text marks where the help icon goes; if it is absent no spans are
        // added and the view keeps its layout text.
        int index = famHintStr.indexOf("!");
        if (index >= 0) {
            spannableString.setSpan(imgSpan, index, index + 1, 1);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tapping the hint opens a one-button dialog with the fuller hint text; the
                    // button listener does nothing beyond closing it.
                    new SingleOptionDialog(HealthRecordsMoreBActivity.this).builder().title(getString(R.string.warm_prompt)).buttonText(getString(R.string.i_know)).content(getString(R.string
                            .fam_hint_str), 3).initEvent(new SingleOptionDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {

                        }
                    }).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#444444"));
                    ds.setUnderlineText(false);
                }
            };
            // the clickable area covers the three characters before the icon and the icon itself
            spannableString.setSpan(clickableSpan, index - 3, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            famHintView.setText(spannableString);
            // A link movement method is needed for a ClickableSpan to receive taps in a TextView.
            famHintView.setMovementMethod(BeiyunGuideActivity.ClickableLinkMovement.getInstance());
        }
    }

    /**
     * Sends the auth token and current status through a presenter built with this activity as its
     * view.
     */
    private void uploadStatus() {
        UserStatusReq req = new UserStatusReq(AppSessionState.getInstance().getAuthToken(), status);
        new UserStatusPresenterImpl(this).onSaveStatus(req);
    }

    private void markDataDownloaded() {
        // Marks the current user's data as downloaded in the stored preferences.
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "isDataDownloaded", "true");
    }

    private void initData() {
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        // Status defaults to 0 when the launcher supplies no extra.
        status = getIntent().getIntExtra("status", 0);
        recordList = dbManager.getAllRecordDataListDESC(AppSessionState.getInstance().getUserName());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_health_more_menstrual:
                // The "isRegister" extra flags the registration flow; the chosen date is read back
                // from the session in onResume.
                intent = new Intent(this, RecordMensActivity.class);
                intent.putExtra("isRegister", true);
                startActivity(intent);
                break;
            case R.id.tv_health_more_periods:
                pickerDialog = new HealthRecordsDialog(this, TYPE_PERIODS, null, null, -1).builder()//
                        .setTitle(getString(R.string.personal_health_menstrual_periods))//
                        .setCancelable(true)//
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })//
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the chosen length both in the field, forwarded by the
                                // done button, and in the session.
                                periodsLength = pickerDialog.getValue();
                                periodsView.setText(periodsLength + getString(R.string.health_day));
                                AppSessionState.getInstance().setMemory_preference_mensesLen(periodsLength);
                                periodsSet = true;
                                updateDoneButton();
                            }
                        });
                pickerDialog.show();

                break;
            case R.id.tv_health_more_cycle:
                int periodMinLen = AppSessionState.getInstance().getPeriodMinLen();
                int periodMaxLen = AppSessionState.getInstance().getPeriodMaxLen();
                // A stored length of 0 means none chosen yet, so the picker opens at 28 days;
                // stored values of 26 and 32 would open it at 26 and 32.
                int minNum = periodMinLen != 0 ? periodMinLen : 28;
                int maxNum = periodMaxLen != 0 ? periodMaxLen : 28;
                pickerDialog = new HealthRecordsDialog(this, TYPE_CYCLE, null, null, -1).mensType(1).builder()//
                        .setTitle(getString(R.string.personal_health_menstrual_cycle))//
                        .setCancelable(true)//
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })//
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getMensType is static, so the type is read from the dialog class
                                // rather than the instance.
                                int type = HealthRecordsDialog.getMensType();
                                AppSessionState.getInstance().setMensType(type);
                                if (type != 1) {// 固定周期
                                    AppSessionState.getInstance().setPeriodMinLen(pickerDialog.getValue());
                                    AppSessionState.getInstance().setPeriodMaxLen(pickerDialog.getValue());
                                } else { // 不规则周期
                                    int min = pickerDialog.getValue();
                                    int max = pickerDialog.getValue2();
                                    AppSessionState.getInstance().setPeriodMinLen(min);
                                    AppSessionState.getInstance().setPeriodMaxLen(max);
                                }
                                // Unequal bounds show a range, e.g. 26 and 32 give "26-32" plus
                                // the day suffix; equal bounds such as 28 and 28 show "28" with
                                // the suffix.
                                if (AppSessionState.getInstance().getPeriodMinLen() != AppSessionState.getInstance().getPeriodMaxLen()) {
                                    StringBuilder cycleStr = new StringBuilder();
                                    cycleStr.append(AppSessionState.getInstance().getPeriodMinLen()).append("-").append(AppSessionState.getInstance().getPeriodMaxLen()).append(getString(R.string
                                            .health_day));
                                    cycleView.setText(cycleStr);
                                } else {
                                    cycleView.setText(AppSessionState.getInstance().getPeriodMinLen() + getString(R.string.health_day));
                                }
                                cycleSet = true;
                                updateDoneButton();
                                // Shows the hint when the longest cycle exceeds the session's
                                // period length by more than 7 days: 36 - 28 = 8 shows it, 35 - 28
                                // = 7 hides it; the new-fam flag follows the same result.
                                if ((AppSessionState.getInstance().getPeriodMaxLen() - AppSessionState.getInstance().getPeriodLen()) > 7) {
                                    famHintView.setVisibility(View.VISIBLE);
                                    AppSessionState.getInstance().setNewFam(true);
                                } else {
                                    famHintView.setVisibility(View.GONE);
                                    AppSessionState.getInstance().setNewFam(false);
                                }
                            }
                        });
                // Preselects the picker at the current or default minimum and maximum before it is
                // shown.
                pickerDialog.setValue(minNum + getString(R.string.health_day), maxNum + getString(R.string.health_day));
                pickerDialog.show();
                break;
            case R.id.tv_health_more_height:
                pickerDialog = new HealthRecordsDialog(this, TYPE_HEIGHT, null, null, -1).builder().setTitle(getString(R.string.your_height)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setSave(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        height = pickerDialog.getValue();
                        Log.d("myHealth", "height = " + height);
                        heightView.setText(height + " cm");
                        AppSessionState.getInstance().setHeight(height);
                        heightSet = true;
                        updateDoneButton();
                    }
                });
                pickerDialog.show();
                break;

            case R.id.tv_health_more_weight:
                pickerDialog = new HealthRecordsDialog(this, TYPE_WEIGHT, null, null, -1).builder().setTitle(getString(R.string.your_weight)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setSave(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Today's timestamp from DateUtils2 is both the date of a new record and
                        // the key matched against existing records.
                        long currentTime = DateUtils2.getToday12Sec();
                        int smallWeightValueS = pickerDialog.getValue2();
                        // A zero second wheel gives a whole number, e.g. 60 gives "60"; otherwise
                        // the wheels are joined with a dot, e.g. 60 and 5 give "60.5", which
                        // parseDouble turns into 60.5.
                        if (smallWeightValueS == 0) {
                            weightValue = String.valueOf(pickerDialog.getValue());
                        } else {
                            weightValue = pickerDialog.getValue() + "." + pickerDialog.getValue2();
                        }
                        HealthWeigthEntity weigthEntity = new HealthWeigthEntity();
                        weigthEntity.setW(Double.parseDouble(weightValue));
                        weigthEntity.setU("kg");

                        Log.d("myHealth", "weigthEntity = " + weigthEntity.toString());
                        Log.d("myHealth", "当前时间 = " + currentTime);
                        // The weight is kept in the session as the entity's string form, which is
                        // what the label below reads back.
                        AppSessionState.getInstance().setWeight(weigthEntity.toString());
                        UserRecordData userRecordData = new UserRecordData();
                        long currentDate = 0;
                        boolean hasRecordToday = false;
                        if (recordList != null && recordList.size() > 0) {
                            // Scans the cached list for a record whose date equals today's
                            // timestamp; an empty or null list leaves hasRecordToday false.
                            for (int i = 0; i < recordList.size(); i++) {
                                if (recordList.get(i).getRecordDate() == currentTime) {
                                    hasRecordToday = true;
                                    currentDate = recordList.get(i).getRecordDate();
                                }
                            }
                        }
                        if (hasRecordToday) {
                            // Loads the stored row for that day so the weight is merged into it
                            // instead of creating a second record for the same date.
                            userRecordData = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate(currentDate));
                            // A row without an id gets a random UUID so the save has a key.
                            if (TextUtils.isEmpty(userRecordData.getId())) {
                                userRecordData.setId(UUID.randomUUID().toString());
                            }
                            userRecordData.setUserName(AppSessionState.getInstance().getUserName());
                            // A row with no date takes today's; an existing dated row instead gets
                            // its edit time set to the current time in seconds.
                            if (0 == userRecordData.getRecordDate()) {
                                userRecordData.setRecordDate(currentDate);
                            } else {
                                userRecordData.setRecordEditDate(System.currentTimeMillis() / 1000);
                            }
                        } else {
                            // New row: random id, with both the record date and edit date set to
                            // today's timestamp.
                            userRecordData.setId(UUID.randomUUID().toString());
                            userRecordData.setUserName(AppSessionState.getInstance().getUserName());
                            userRecordData.setRecordDate(currentTime);
                            userRecordData.setRecordEditDate(currentTime);
                        }
                        // Setting the synced flag to 0 marks the row as changed locally.
                        userRecordData.setIsSynced(0);
                        userRecordData.setWeightsInfo(weigthEntity.toString());
                        dbManager.saveRecordData(userRecordData);
                        SyncRecordInfoMsg syncRecordInfoMsg = new SyncRecordInfoMsg();
                        syncRecordInfoMsg.setSyncInActivity(SyncRecordInfoMsg.SYNC_RECORD_IN_RECORDFRAGMENT);
                        // Notifies subscribers that a weight record was written.
                        EventBus.getDefault().post(new WeightEventBus());

                        // 选择好重量
                        weightValue = AppSessionState.getInstance().getWeight();
                        // An empty or "0" session weight shows the choose prompt; otherwise
                        // formatWeight turns the stored entity into a label.
                        if (TextUtils.isEmpty(weightValue) || "0".equals(weightValue)) {
                            weightView.setText(getString(R.string.health_profile_choose));
                        } else {
                            weightView.setText(formatWeight(weightValue));
                        }
                        weightSet = true;
                        updateDoneButton();
                    }
                });
                pickerDialog.show();
                break;
            case R.id.button_health_more_done:// done!
                // Passes the last period date, period length, height and status collected here to
                // the next screen.
                intent = new Intent(this, HealthRecordsMoreActivity.class);
                intent.putExtra("menstrual", menstrual);
                intent.putExtra("periods", periodsLength);
                intent.putExtra("height", height);
                intent.putExtra("status", status);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a date chosen in RecordMensActivity appears on return and
        // counts toward enabling the done button.
        String date = AppSessionState.getInstance().getLastPeriodDate();
        menstrual = date;
        // Reloads records so the today-check in the weight save sees rows written while the
        // activity was paused.
        recordList = dbManager.getAllRecordDataListDESC(AppSessionState.getInstance().getUserName());
        hasLastPeriod = !TextUtils.isEmpty(date);
        menstrualView.setText(date);
        updateDoneButton();
    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onStatusSuccess() {
        Logger.i("save status onResponse success!");
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "state", String.valueOf(status), "isStateSynced", 1);
        AppSessionState.getInstance().saveUserPreference("bindType", "bindThermometer");
        AppSessionState.getInstance().setStatus(status);
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(2);
        EventBus.getDefault().post(healthInfoMsg);
    }

    @Override
    public void showStatusError() {
        dismissProgressDialog();
        Logger.i("save status onResponse failed! ");
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(1);
        EventBus.getDefault().post(healthInfoMsg);
    }

    @Override
    public void showStatusError(int respCode) {

    }

    @Override
    public void onAllTaskSuccess(AllTaskInfo allTaskInfo) {

    }

    @Override
    public void onTaskSuccess() {
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "taskIDs", "1,2,3", "isDataDownloaded", 1);
        healthInfoMsg.setRespCode(5);
        Logger.i("update task ids onResponse success!");
        EventBus.getDefault().post(healthInfoMsg);
    }

    @Override
    public void showTaskError() {
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(6);
        Logger.i("update task ids onResponse respCode failed!");
        EventBus.getDefault().post(healthInfoMsg);
    }

    @Override
    public void showTaskError(int respCode) {

    }

    /**
     * Runs on the main thread; only messages tagged for the record fragment trigger a reload of
     * the cached list, while all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncRecordDataInMainActivity(SyncRecordInfoMsg message) {
        if (message.getSyncInActivity().equals(SyncRecordInfoMsg.SYNC_RECORD_IN_RECORDFRAGMENT)) {
            recordList = dbManager.getAllRecordDataListDESC(AppSessionState.getInstance().getUserName());
        }
    }

    @Override
    public void showAllTaskError(int respCode) {

    }

    @Override
    public void showAllTaskError() {

    }
}
