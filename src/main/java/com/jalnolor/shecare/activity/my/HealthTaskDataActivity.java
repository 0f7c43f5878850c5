/*
 * Shows today's health rows (height, weight, menstruation) and lets the user record height and
 * weight from them. Each onResume calls loadRecordData, which reads the user's stored records and
 * fetches the calendar record for `date` on an io thread. The result reaches showTaskData on the
 * main thread, which refills the taskList shared with the nested adapter. Tapping a row opens a
 * numeric input dialog or routes to the menstruation page, and a dialog save writes to the
 * database and session state, then reloads. The done button opens another page with request code
 * 1000, and a RESULT_OK answer to that code closes this screen as well.
 */
package com.jalnolor.shecare.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.WeightEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.RecordSyncTask;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.adapter.MensesRecordAdapter;
import com.jalnolor.shecare.stickycalendar.adapter.MucusRecordAdapter;
import com.jalnolor.shecare.stickycalendar.adapter.SymptomAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.log.Logger;
import com.orhanobut.dialogplus.DialogPlus;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;

import app.db.RecordDao2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 【我的页面-我的-健康信息资料】
 */
@Route(path = "/app/my/health_task_data")
public class HealthTaskDataActivity extends BaseActivity {

    private TopBar topBar;

    private Button doneButton;
    private RecyclerView recyclerView;

    /**
     * Holds the same list instance as taskList, so showTaskData only has to mutate taskList and
     * notify this adapter.
     */
    private HealthTaskAdapter adapter;

    /**
     * Created once in initView and never replaced; it is cleared and refilled in place so the
     * adapter's reference stays valid.
     */
    private ArrayList<HealthTaskAdapter.HealthTaskItem> taskList;

    private HealthRecordsDialog inputDialog;

    /**
     * Assigned in loadRecordData; the dialog save handlers use it, and they can only run after
     * showTaskData, which loadRecordData triggers.
     */
    private RecordDao2 dbManager;

    private int pendingCount = 0;

    private int syncCount = 0;

    private int failCount = 0;

    private int retryCount = 0;

    private int pageIndex = 0;

    private int resultCode = 0;

    /**
     * Set in onCreate after initView; onResume runs after onCreate, so it is set before
     * loadRecordData uses it.
     */
    private String date;// 当前日期

    private int rowStart;

    private int rowEnd;

    /**
     * Replaced by each loadRecordData; the weight save handler scans it to decide between updating
     * today's record and creating a new one.
     */
    private List<UserRecordData> recordList = new ArrayList<>();// 数据库中的记录数据

    private int mode = 0;

    private MucusRecordAdapter calendarAdapter;

    private MensesRecordAdapter calendarHolder;

    private SymptomAdapter calendarView;

    private DialogPlus plusDialog;

    private DialogPlus pickerDialog;

    private DialogPlus tipDialog;

    private DialogPlus confirmDialog;

    private DialogPlus hintDialog;


    /**
     * Binds the title bar, done button and list, and attaches an adapter that starts with an empty
     * taskList until data arrives.
     */
    private void initView() {
        // 标题UI相关
        topBar = findViewById(R.id.topBar);

        // Only the left (back) action does anything; the other three callbacks are empty.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() { onBackPressed(); }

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
        doneButton = findViewById(R.id.button_health_task_data_done);
        recyclerView = findViewById(R.id.health_task_data_recycler_view);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is the one onActivityResult checks to close this screen when
                // the next page returns RESULT_OK.
                RouteNavigator.goWithAnimRequest(HealthTaskDataActivity.this, "/app/my/sport_evaluate", R.anim.activity_open, R.anim.activity_close, 1000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        taskList = new ArrayList<>();

        adapter = new HealthTaskAdapter(this, taskList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the three rows from the fetched day records and installs the click handling that
     * drives the input dialogs.
     */
    private void showTaskData(List<CalendarDayRecord> dayRecords) {
        // Clearing first means a null or empty result shows an empty list instead of stale rows.
        taskList.clear();
        if (dayRecords == null || dayRecords.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Only the first record is used, because the request is made for the single day in `date`.
        CalendarDayRecord dayRecord = dayRecords.get(0);

        // Height comes from session state rather than the day record; a height of 165 shows "165
        // cm", while 0 or less gives an empty string, which makes the adapter show the add icon.
        taskList.add(new HealthTaskAdapter.HealthTaskItem(R.drawable.record_icon_color_height, getString(R.string.height), 0, AppSessionState.getInstance().getHeight() > 0 ? AppSessionState.getInstance().getHeight() + " cm" : ""));
        taskList.add(new HealthTaskAdapter.HealthTaskItem(R.drawable.record_icon_color_weight, getString(R.string.weight), 0, dayRecord.getWeight()));
        // The three-argument constructor leaves typeContent as "", so this row always shows the
        // add icon.
        taskList.add(new HealthTaskAdapter.HealthTaskItem(R.drawable.record_icon_color_menstruation, getString(R.string.record_mens_title), 0));

        // The listener is replaced on every refresh, and rows are told apart by comparing the
        // clicked title with the localized strings, so the three titles must stay distinct.
        adapter.setEvent(new HealthTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String title, boolean is_checked) {

            }

            @Override
            public void onItemClick(int position, String title) {
                if (getString(R.string.record_mens_title).equals(title)) {
                    RouteNavigator.go("/app/record/mens", "date", date);
                    MobclickAgent.onEvent(HealthTaskDataActivity.this, "kAppMethod_UM_CRMensAdd");
                }

                if (getString(R.string.weight).equals(title)) {
                    // Dialog type 5 is used for weight; nothing runs on cancel.
                    inputDialog = new HealthRecordsDialog(HealthTaskDataActivity.this, 5, null, null, -1).builder().setTitle(getString(R.string.your_weight)).setCancelable(true).setCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }

                    }).setSave(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Today's date value from DateUtils2, compared with each stored
                            // record's recordDate to find today's entry.
                            long calendar_day = DateUtils2.getToday12Sec();
                            // 点击了体重模块，判断今天有无记录,有就更新当前的，没有就创建当前的
                            boolean todayTag = false;

                            UserRecordData recordData = new UserRecordData();
                            long todayInt = 0;
                            String weightString;
                            // Joins the integer and fraction parts: value 55 with value2 0 gives
                            // "55", and value2 5 gives "55.5".
                            if (inputDialog.getValue2() == 0) {
                                weightString = String.valueOf(inputDialog.getValue());
                            } else {
                                weightString = inputDialog.getValue() + "." + inputDialog.getValue2();
                            }
                            HealthWeigthEntity weigthEntity = new HealthWeigthEntity();
                            // The string is parsed back into a double, so the entity stores 55.5
                            // rather than the text.
                            weigthEntity.setW(Double.parseDouble(weightString));
                            weigthEntity.setU("kg");
                            Log.d("myHealth", "weigthEntity = " + weigthEntity.toString());
                            Log.d("myHealth", "当前时间 = " + calendar_day);
                            // Session weight is updated before the database write, so other
                            // screens read the new value even while the sync is pending.
                            AppSessionState.getInstance().setWeight(weigthEntity.toString());

                            // The loop does not stop at the first match, but every match sets the
                            // same value, so todayInt ends up as today's date whenever any record
                            // matches.
                            if (recordList != null && recordList.size() > 0) {
                                for (int i = 0; i < recordList.size(); i++) {


                                    if (recordList.get(i).getRecordDate() == calendar_day) {
                                        todayInt = recordList.get(i).getRecordDate();
                                        todayTag = true;
                                    }
                                }
                            }
                            if (todayTag) {
                                // When today already has a record, it is re-read from the database
                                // by its formatted date so its other fields are kept when it is
                                // saved again.
                                recordData = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate(todayInt));

                                // A missing id gets a fresh UUID, so the saved record always has
                                // one.
                                if (TextUtils.isEmpty(recordData.getId())) {
                                    recordData.setId(UUID.randomUUID().toString());
                                }
                                recordData.setUserName(AppSessionState.getInstance().getUserName());

                                // A recordDate of 0 means the record has no date yet, so today's
                                // date is filled in; otherwise the record exists and only its edit
                                // time is stamped, in seconds.
                                if (0L == recordData.getRecordDate()) {
                                    recordData.setRecordDate(todayInt);
                                } else {
                                    recordData.setRecordEditDate(System.currentTimeMillis() / 1000);
                                }
                            } else {
                                // No record exists for today, so a new one is built with today's
                                // value as both its record date and its edit date.
                                recordData.setId(UUID.randomUUID().toString());
                                recordData.setUserName(AppSessionState.getInstance().getUserName());
                                recordData.setRecordDate(calendar_day);
                                recordData.setRecordEditDate(calendar_day);
                            }

                            // Marked unsynced before saving, so the stored copy counts as pending
                            // until the network sync finishes.
                            recordData.setIsSynced(0);

                            recordData.setWeightsInfo(weigthEntity.toString());
                            dbManager.saveRecordData(recordData);

                            SyncRecordInfoMsg syncRecordInfoMsg = new SyncRecordInfoMsg();

                            // Only this one record is passed to the sync task, tagged with the
                            // record-fragment source.
                            syncRecordInfoMsg.setSyncInActivity(SyncRecordInfoMsg.SYNC_RECORD_IN_RECORDFRAGMENT);
                            RecordSyncTask recordSyncTask = new RecordSyncTask(HealthTaskDataActivity.this, syncRecordInfoMsg);

                            List<UserRecordData> recordDataList = new ArrayList<>();
                            recordDataList.add(recordData);
                            recordSyncTask.syncRecordInfoWithNetwork(recordDataList);// 同步到网络

                            // Notifies subscribers that the weight changed, then reloads so the
                            // weight row shows the new value.
                            EventBus.getDefault().post(new WeightEventBus());
                            String string = AppSessionState.getInstance().getWeight();
                            loadRecordData();
                        }

                    });
                    inputDialog.show();
                }

                if (getString(R.string.height).equals(title)) {
                    // Dialog type 4 is used for height, which is taken as a whole number.
                    inputDialog = new HealthRecordsDialog(HealthTaskDataActivity.this, 4, null, null, -1).builder().setTitle(getString(R.string.your_height)).setCancelable(true).setCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }

                    }).setSave(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 存数据库
                            int height = inputDialog.getValue();
                            AppSessionState.getInstance().setHeight(height);
                            // Height is kept in session state and in the user preference
                            // "user_height", not in the daily record.
                            dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "user_height", height);
                            // Reloading calls showTaskData again, which reads the new height from
                            // session state.
                            loadRecordData();
                        }

                    });
                    inputDialog.show();
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the screen: reads all of the user's records (newest first) synchronously, then
     * fetches `date`'s calendar record off the main thread.
     */
    private void loadRecordData() {
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        recordList = dbManager.getAllRecordDataListDESC(AppSessionState.getInstance().getUserName());
        // The fetch runs on the io scheduler and is observed on the main thread because
        // showTaskData touches views; on error the exception is only logged and the current rows
        // stay as they are.
        CalendarResolve.recordInfoObservable(this, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<CalendarDayRecord>>() {
                    @Override
                    public void accept(List<CalendarDayRecord> calendarDayRecords) throws Exception {
                        showTaskData(calendarDayRecords);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * A RESULT_OK answer from the page opened with code 1000 closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 回到前页
            onBackPressed();
        }
    }

    /**
     * Every close path (title bar back, the system back button, and the result above) goes through
     * here, so all of them use the same close animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_close);
    }

    /**
     * Builds the views before setting date; the data load itself waits for onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_task_data);

        initView();

        date = DateUtils2.getSimpleDate();
    }

    /**
     * Reloads each time the screen becomes visible, for example after returning from the
     * menstruation page, so edits made elsewhere show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecordData();
    }

    /**
     * Renders HealthTaskItem rows; each row's right side is either an action icon or a toggle, and
     * clicks are forwarded to one OnItemClickListener set through setEvent.
     */
    public static class HealthTaskAdapter extends RecyclerView.Adapter<HealthTaskAdapter.ViewHolder> {

        private ArrayList<HealthTaskItem> items;

        private Context context;

        private OnItemClickListener itemClickListener;

        /**
         * Keeps a reference to the caller's list rather than a copy, so changes to it show after a
         * notify call.
         */
        public HealthTaskAdapter(Context mContext, ArrayList<HealthTaskItem> mItems) {
            this.context = mContext;
            this.items = mItems;
        }

        ///post数据过来与view绑定
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final HealthTaskItem item = items.get(position);
            holder.iconView.setImageResource(item.getImg());
            holder.titleView.setText(item.getTitle());
            // rightType 0 shows the action icon: the revise icon when typeContent is non-empty
            // (with the text shown), and the add icon when it is empty.
            if (item.getRightType() == 0) {// 显示的是一个图片还是switch开关
                holder.toggleSwitch.setVisibility(View.GONE);
                holder.switchTextView.setVisibility(View.GONE);

                holder.actionImageView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(item.getTypeContent())) {
                    holder.contentView.setText(item.getTypeContent());
                    holder.contentView.setVisibility(View.VISIBLE);

                    holder.actionImageView.setImageResource(R.drawable.record_icon_color_revise);
                } else {
                    holder.contentView.setVisibility(View.GONE);

                    holder.actionImageView.setImageResource(R.drawable.record_icon_color_add);
                }
            } else {
                holder.toggleSwitch.setVisibility(View.VISIBLE);
                holder.actionImageView.setVisibility(View.GONE);

                // item.isChecked():根据该变量判断开关的状态
                boolean isOpening = item.isChecked();
                holder.toggleSwitch.setChecked(isOpening);

                // In toggle mode, an empty typeContent hides the text and disables the row, so
                // only rows that have text respond to row clicks.
                if (!TextUtils.isEmpty(item.getTypeContent())) {
                    holder.switchTextView.setText(item.getTypeContent());
                    holder.switchTextView.setVisibility(View.VISIBLE);
                    holder.itemLayout.setEnabled(true);
                    holder.itemLayout.setClickable(true);
                } else {
                    holder.switchTextView.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(false);
                    holder.itemLayout.setEnabled(false);
                }

            }
            // A toggle tap reports the new checked state through the three-argument callback.
            holder.toggleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When session status is 3, the tap is undone by flipping the toggle back, and
                    // nothing is reported.
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        if (v instanceof ToggleButton) {
                            ToggleButton toggleButton = (ToggleButton) v;
                            toggleButton.setChecked(!toggleButton.isChecked());
                            return;
                        }
                    }
                    if (v instanceof ToggleButton) {
                        ToggleButton toggleButton = (ToggleButton) v;
                        boolean isChecked = toggleButton.isChecked();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, item.getTitle(), isChecked);
                        }

                    }

                }
            });

            // A row tap reports position and title through the two-argument callback; the activity
            // dispatches on the title.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item.getTitle());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /// 绑定元素并加载，类似与OnCreat的返回
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_health_task_data, parent, false);
            return new ViewHolder(view);
        }

        /**
         * A null listener is allowed; both click handlers check for null before calling it.
         */
        public void setEvent(OnItemClickListener event) {
            this.itemClickListener = event;
        }

        /**
         * Two overloads: one for row taps and one for toggle changes carrying the new checked
         * state.
         */
        public interface OnItemClickListener {
            void onItemClick(int position, String title);

            void onItemClick(int position, String title, boolean is_checked);
        }

        /**
         * Caches the row's child views once per inflated row, so binding does not search the view
         * tree again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            private ToggleButton toggleSwitch;
            private ImageView actionImageView;
            private TextView titleView;
            private ImageView iconView;
            private ImageView moreImageView;
            private TextView contentView;
            private TextView switchTextView;
            private RelativeLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                toggleSwitch = itemView.findViewById(R.id.title_switch);
                actionImageView = itemView.findViewById(R.id.title_img);

                titleView = itemView.findViewById(R.id.title);
                iconView = itemView.findViewById(R.id.title_icon);
                moreImageView = itemView.findViewById(R.id.title_img_more);
                contentView = itemView.findViewById(R.id.title_text);
                switchTextView = itemView.findViewById(R.id.title_switch_text);
                itemLayout = itemView.findViewById(R.id.itemLayout);
            }
        }

        /**
         * One row's data; typeContent starts as "" and the constructors keep that default for null
         * or empty input, so getTypeContent returns a non-null value unless setTypeContent is
         * given null.
         */
        public static class HealthTaskItem {
            private int img;
            private String title;
            private int rightType;

            private String typeContent = "";
            private boolean checked;//实现switch的状态

            public HealthTaskItem(int img, String title, int rightType) {
                this.img = img;
                this.title = title;
                this.rightType = rightType;
            }

            public HealthTaskItem(int img, String title, int rightType, boolean state) {
                this.img = img;
                this.title = title;
                this.rightType = rightType;
                this.checked = state;
            }

            /**
             * An empty or null typeContent keeps the default "", so the row shows the add icon.
             */
            public HealthTaskItem(int img, String title, int rightType, String typeContent) {
                this.img = img;
                this.title = title;
                this.rightType = rightType;
                if (!TextUtils.isEmpty(typeContent))
                    this.typeContent = typeContent;
            }

            /**
             * Same as the text constructor, plus the initial toggle state used when rightType is
             * not 0.
             */
            public HealthTaskItem(int img, String title, int rightType, String typeContent, boolean state) {
                this.img = img;
                this.title = title;
                this.rightType = rightType;
                if (!TextUtils.isEmpty(typeContent))
                    this.typeContent = typeContent;
                this.checked = state;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean isChecked) {
                this.checked = isChecked;
            }

            public int getImg() {
                return img;
            }

            public void setImg(int img) {
                this.img = img;
            }

            public int getRightType() {
                return rightType;
            }

            public void setRightType(int rightType) {
                this.rightType = rightType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTypeContent() {
                return typeContent;
            }

            /**
             * Stores the value as given, without the empty check the constructors apply.
             */
            public void setTypeContent(String typeContent) {
                this.typeContent = typeContent;
            }

        }
    }
}
