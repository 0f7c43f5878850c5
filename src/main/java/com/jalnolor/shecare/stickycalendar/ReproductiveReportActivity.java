/*
 * Shows a screen listing the user's reproductive check records, plus a button whose label and
 * action depend on the user's membership. Each time the screen resumes, initData loads all
 * calendar records off the main thread and passes them to showRecords. showRecords builds a
 * RecordReproductiveAdapter from the first record only and, if that record has no reproductive
 * report, shows a reminder dialog once per activity instance. At the same time the user's status
 * is refreshed, and refreshMasterButton re-reads AppSessionState to set the button. Both
 * subscriptions share one CompositeDisposable that onPause clears, so a load started on resume
 * cannot call back into a paused screen.
 */
package com.jalnolor.shecare.stickycalendar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.stickycalendar.adapter.RecordReproductiveAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import reactive.RxConsumer;

@Route(path = "/app/record/reproductive")
public class ReproductiveReportActivity extends BaseActivity {

    private TopBar topBar;

    private RecyclerView recyclerView;

    private TextView masterButton;

    /**
     * Stays null until the missing-report reminder is first shown; keeping the reference stops
     * later resumes from stacking more dialogs.
     */
    private AlertDialogBuilder alertDialog;

    /**
     * Holds the two subscriptions started by initData. onPause clears it rather than disposing it,
     * so it still accepts new subscriptions on the next onResume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Called from onResume, so every return to the screen reloads the records and the user status.
     * The two requests are independent and may finish in either order.
     */
    private void initData() {
        // The records query runs on the io scheduler and its result is delivered on the main
        // thread, where the RecyclerView and the dialog may be touched.
        disposables.add(CalendarResolve.recordAllInfoObservable(this).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<CalendarDayRecord>>() {
            @Override
            public void accept(List<CalendarDayRecord> calendarDayRecordList) throws Exception {
                dismissProgressDialog();
                showRecords(calendarDayRecordList);
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Logger.info("出现异常:"+throwable.getMessage());
            }
        }));

        // No subscribeOn is applied here, so the refresh runs on whatever scheduler the observable
        // itself uses; only the callback is moved to the main thread. The response is not read,
        // because refreshMasterButton takes its state from AppSessionState.
        disposables.add(UserInfoResolve.refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigInfoResp>() {
            @Override
            public void accept(AppConfigInfoResp appConfigInfoResp) throws Exception {
                refreshMasterButton();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("出现异常:"+throwable.getMessage());
            }
        }));

    }

    private void initView() {
        recyclerView = findViewById(R.id.list_record_more);
        masterButton = findViewById(R.id.master_btn);
        initRecyclerView(recyclerView);
    }

    /**
     * Sets up a vertical list with the divider_bg drawable drawn between rows.
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_bg));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Only the left action does anything, and it closes the screen. The title text gets the VIP
     * icon drawn on its right side.
     */
    private void initTopBar() {
        topBar = findViewById(R.id.topBar);
        TextView modTextView = topBar.getMidTextView();
        modTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.personal_menu_vip_icon, 0);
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
    }

    /**
     * A null or empty list removes the adapter so no stale rows remain. Otherwise only element 0
     * is used, and today's date from DateUtils2 is passed on for the adapter's navigation targets.
     */
    private void showRecords(List<CalendarDayRecord> calendarDayRecordList){
        if(calendarDayRecordList==null || calendarDayRecordList.isEmpty()){
            recyclerView.setAdapter(null);
            return;
        }
        String dateRecord = DateUtils2.getSimpleDate();
        CalendarDayRecord currentRecord = calendarDayRecordList.get(0);
        RecordReproductiveAdapter adapter = new RecordReproductiveAdapter(this, currentRecord, dateRecord);
        recyclerView.setAdapter(adapter);
        // The alertDialog null check means the reminder appears at most once per activity
        // instance, even though initData runs again on every resume.
        if(!currentRecord.hasReproductiveRecord() && alertDialog==null) {
            String msg = "系统检测到您还没有上传过生殖检查报告！\n" +
                    "为了给您提供真正个性化的备孕指导，强烈建议您先上传报告。\n" +
                    "上传后，优孕师可以为您：\n" +
                    "\n" +
                    "1、解读关键指标：帮您看懂激素、AMH、B超等结果的含义。\n" +
                    "2、评估生育力基线：明确您的优势与需要关注的方向。\n" +
                    "3、制定适配方案：将报告数据与您的体温、试纸记录结合，规划最适合您的备孕路径。";
            alertDialog = AlertDialogBuilder.showAlertDialog(ReproductiveReportActivity.this, msg);
        }
    }

    /**
     * Both conditions must hold. For example, isNewVip1 true with a type of 0 falls to the else
     * branch, which shows the VIP offer and opens its web page. Each call replaces the click
     * listener, so only the latest branch's action stays bound.
     */
    private void refreshMasterButton(){
        if (AppSessionState.getInstance().isNewVip1() && AppSessionState.getInstance().getNewVip1Type() > 0) {
            masterButton.setText(R.string.reproductive_master);
            masterButton.setBackgroundResource(R.drawable.right_drawable_bg);
            masterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JpushActionHandler.handleUnionIdOpenMiniProgram(ReproductiveReportActivity.this, WebUrls.getMasterReadReportPath());
                }
            });
        } else {
            masterButton.setText(R.string.reproductive_vip);
            masterButton.setBackgroundResource(R.drawable.vip_dialog_bg2);
            masterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouteNavigator.openWeb(WebUrls.getVipDetail("REPRODUCTIVE"));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button is drawn at once from cached session state so it is not blank while
        // refreshUserStatus is pending; data loading waits for onResume.
        setContentView(R.layout.activity_record_reproductive);
        initTopBar();
        initView();
        refreshMasterButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onPause() {
        // Clearing before super.onPause drops any pending callbacks before the screen is paused.
        disposables.clear();
        super.onPause();
    }

}
