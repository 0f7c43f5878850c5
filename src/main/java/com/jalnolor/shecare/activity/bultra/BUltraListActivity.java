/*
 * Shows the user's BUltra records grouped by cycle key, one group at a time, with arrows to move
 * between keys. It also shows a uterus status tile, a reminder toggle and an optional banner web
 * view. loadData fetches a TreeMap of key to record list off the main thread and stores it in
 * dateEntries. selectedEntry points into that map, and refreshCycleView copies the chosen group
 * into dataList, which backs the adapter. A delete marks the record, reruns the paper analysis and
 * the cycle calculation, then reloads. Results from child screens and the two @Subscribe handlers
 * also trigger reloads.
 */
package com.jalnolor.shecare.activity.bultra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.adapter.BUltraListAdapter;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.bultra.contract.BultraUterusDataRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshRemindViewMsg;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.utils.NotificationHelper;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path lets the router library open this screen by path instead of by class.
 */
@Route(path = "/app/b_ultra")
public class BUltraListActivity extends BaseActivity {
    /**
     * Request codes tell onActivityResult which child screen finished. The first two reload the
     * record list, and the third reloads only the uterus tile.
     */
    public static final int REQUEST_ADD_B_ULTRA = 1001;// 添加B超
    public static final int REQUEST_DETAIL_B_ULTRA = 1002;// B超详情
    public static final int REQUEST_DETAIL_B_ULTRA_UTERUS = 1003;// 子宫查看详情
    private TopBar          topBar;
    private FrameLayout     emptyLayout;
    private View     contentView;
    private TextView tipsView;
    private RecyclerView     recyclerView;
    private ArrayList<BUltraDataInfo> dataList;
    private BUltraListAdapter         adapter;
    private AlphaImage       addButton;
    private View     remindView;
    private CheckBox remindCheckBox;
    private View     cycleView;
    private View     cycleLeftView, cycleRightView;
    private TextView cycleTitleView;
    private TextView ovaTipsView;
    private View     uterusView;
    private TextView uterusStateView;
    private FrameLayout                                 webviewContainer;
    /**
     * Maps each cycle key to its records, from the last non-empty loadData. TreeMap ordering
     * supplies the lastEntry, lowerEntry and higherEntry calls used for arrow navigation. It is
     * null until the first non-empty load.
     */
    private      TreeMap<String, ArrayList<BUltraDataInfo>> dateEntries;
    /**
     * Holds the group on screen. Null means the next loadData picks the last key. After a reload
     * it still points into the old map, so loadData looks it up again by key.
     */
    private Map.Entry<String, ArrayList<BUltraDataInfo>>             selectedEntry;
    /**
     * Holds the first uterus record loaded and is passed to the uterus detail screen. It stays
     * null until a non-empty list arrives.
     */
    private BUltraUterusDataInfo bUltraUterusInfo;

    /**
     * Becomes true once a config with enable equal to 1 arrives, so later refreshCycleView calls
     * neither refetch the config nor rebuild the web view.
     */
    private boolean bannerShown = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(AlgLoadingCompleteEventBus event) {
        // Clearing selectedEntry before the reload makes the list jump to the last key instead of
        // keeping the current one.
        dismissProgressDialog();
        /* 刷新列表数据 */
        selectedEntry = null;
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lhRefreshRemindViewNotify(LHRefreshRemindViewMsg msg) {
        // Re-reads the stored reminder switch whenever a refresh message is posted.
        refreshRemindView(UserInfoManager.getInstance().bUltraListRemindSwitch());
    }

    /**
     * 刷新提醒
     */
    private void refreshRemindView(boolean open) {
        // Guards against the sync callback arriving after the screen has started closing.
        if (isFinishing()) {
            return;
        }
        // When system notifications are disabled, the reminder shows as off whatever the stored
        // switch says.
        if (!NotificationHelper.isNotificationEnable(this)) {
            open = false;
        }
        if (open) {
            String time = UserInfoManager.getInstance().bUltraListRemindSwitchTime();
            // Shows the stored reminder time when one is set, otherwise the generic "on" label.
            remindCheckBox.setText(TextUtils.isEmpty(time) ? getString(R.string.time_remind_open) : time);
            remindView.setBackgroundResource(R.drawable.test_strip_list_remind_bg_select);
        } else {
            remindCheckBox.setText(getString(R.string.time_remind_close));
            remindView.setBackgroundResource(R.drawable.test_strip_list_remind_bg_nor);
        }
        remindCheckBox.setChecked(open);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled child screen leaves the view as it is.
        // selectedEntry is kept here, so the list stays on the same key if that key still exists.
        if (requestCode == REQUEST_ADD_B_ULTRA && resultCode == Activity.RESULT_OK) {
            // on refresh
            loadData();
        } else if (requestCode == REQUEST_DETAIL_B_ULTRA && resultCode == Activity.RESULT_OK) {
            // on refresh
            loadData();
        } else if (requestCode == REQUEST_DETAIL_B_ULTRA_UTERUS && resultCode == Activity.RESULT_OK) {
            // The uterus detail screen only affects the uterus tile, so the record list is not
            // reloaded.
            loadUterusData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bultra_list);
        topBar = (TopBar) findViewById(R.id.topBar);
        emptyLayout = (FrameLayout) findViewById(R.id.emptyLayout);
        contentView = findViewById(R.id.bUltraListContent);
        tipsView = (TextView) findViewById(R.id.b_ultra_list_tips);
        // The layout text contains HTML markup, so it is parsed again to render its styling. A tap
        // opens the main screen and posts a tab change to the charts tab.
        String s = tipsView.getText().toString();
        tipsView.setText(Html.fromHtml(s));
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RouteNavigator.go("/app/main");
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
        });
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go(BUltraListActivity.this, "/app/test/paper/help", "url", WebUrls.bultraHelpUrl);
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }

        });
        // initView must run first. refreshRemindView uses remindCheckBox synchronously, and the
        // load callbacks write into the views and dataList that initView creates.
        initView();
        loadData();
        loadUterusData();
        // Shows the locally stored reminder state at once; the sync below may update it.
        refreshRemindView(UserInfoManager.getInstance().bUltraListRemindSwitch());
        // 打开时同步提醒项设置
        PushSettingRepository.syncTimerPushObsrvable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            // A true result from the push setting sync means the stored switch may have changed,
            // so the reminder view is redrawn. A null or false result leaves the view as it is.
            @Override
            public void onNext(Boolean isSuccess) {
                if (isSuccess != null && isSuccess) {
                    refreshRemindView(UserInfoManager.getInstance().bUltraListRemindSwitch());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A sync failure is only logged, and the local reminder state stays on screen.
                Logger.i("出现异常:" + throwable.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /*LinearLayoutManager*/
    private void initLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Fetches the banner config at most until it succeeds once; refreshCycleView calls this
     * whenever a group with records is shown. Null data, a disabled config or an error hides the
     * container and leaves bannerShown false, so the next refresh asks again.
     */
    private void loadBanner() {
        if (bannerShown) {
            return;
        }
        UserInfoResolve.configJsonObservable("bultra_banner_config").observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigResp.JsonData>() {
            @Override
            public void accept(AppConfigResp.JsonData data) throws Exception {
                // If the config is enabled but its URL is empty, bannerShown is still set. No web
                // view is built and no further fetch is made.
                if (data != null && data.getEnable() == 1) {
                    bannerShown = true;
                    if (!TextUtils.isEmpty(data.getWebviewUrl())) {
                        try {
                            webviewContainer.setVisibility(View.VISIBLE);
                            // Removes any earlier view so the container holds one web view.
                            webviewContainer.removeAllViews();
                            ProgressWebView webView = new ProgressWebView(BUltraListActivity.this);
                            webviewContainer.addView(webView);
                            webView.loadUrl(data.getWebviewUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d("webView 异常：" + e.getMessage());
                        }
                    }
                } else {
                    webviewContainer.setVisibility(View.GONE);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                webviewContainer.setVisibility(View.GONE);
            }
        });
    }

    private void loadData() {
        // Fetches the grouped records off the main thread and rebuilds the view on the main
        // thread. An empty or null map shows the empty layout, hides the cycle, tips and content
        // views, and detaches the adapter. Errors are only logged, which leaves the previous view
        // in place.
        BultraDataRepository.obtainBUltraDataObservable(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<TreeMap<String, ArrayList<BUltraDataInfo>>>() {
            @Override
            public void accept(final TreeMap<String, ArrayList<BUltraDataInfo>> entries) throws Exception {
                if (entries != null && !entries.isEmpty()) {
                    contentView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                    cycleView.setVisibility(View.VISIBLE);
                    /* 重置数据 */
                    dateEntries = entries;
                    // Example: with keys {A, B, C} and B selected, a delete that removes B leaves
                    // {A, C}. No match is found, so C, the greatest key, is selected.
                    if (selectedEntry != null) {
                        // 按 key 重新定位选中的周期，找不到则选最后一个
                        Map.Entry<String, ArrayList<BUltraDataInfo>> matched = null;
                        for (Map.Entry<String, ArrayList<BUltraDataInfo>> date : dateEntries.entrySet()) {
                            if (TextUtils.equals(date.getKey(), selectedEntry.getKey())) {
                                matched = date;
                                break;
                            }
                        }
                        selectedEntry = matched != null ? matched : dateEntries.lastEntry();
                    } else {
                        selectedEntry = dateEntries.lastEntry();
                    }
                    refreshCycleView();
                } else {
                    cycleView.setVisibility(View.GONE);
                    ovaTipsView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("B超测排列表出现异常:" + throwable.getMessage());
            }
        });
    }

    private void showNextCycle() {
        if (dateEntries == null || selectedEntry == null) {
            return;
        }
        // At the greatest key, higherEntry returns null and refreshCycleView shows the empty
        // state. refreshCycleView keeps the right arrow disabled in that case.
        selectedEntry = dateEntries.higherEntry(selectedEntry.getKey());
        refreshCycleView();
    }

    private void showPrevCycle() {
        if (dateEntries == null || selectedEntry == null) {
            return;
        }
        // Same as showNextCycle, but steps to the next smaller key through lowerEntry.
        selectedEntry = dateEntries.lowerEntry(selectedEntry.getKey());
        refreshCycleView();
    }

    private void loadUterusData() {
        // Only the first record of the result is used. An empty list keeps any info loaded
        // earlier. A null info or a negative position shows the no-data style. Otherwise the
        // position indexes the three position strings, so 0, 1 and 2 are the values mapped here.
        BultraUterusDataRepository.obtainBUltraUterusDataObservable(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<BUltraUterusDataInfo>>() {
            @Override
            public void accept(List<BUltraUterusDataInfo> infos) throws Exception {
                if (!infos.isEmpty()) {
                    bUltraUterusInfo = infos.get(0);
                }
                if (bUltraUterusInfo == null || bUltraUterusInfo.getUterusPosition() < 0) {
                    uterusStateView.setBackgroundResource(R.drawable.b_ultra_uterus_state_bg);
                    uterusStateView.setTextColor(getResources().getColor(R.color.app_primary_light_color));
                    uterusStateView.setText(getString(R.string.uterus_no_data));
                } else {
                    int uterusPosition = bUltraUterusInfo.getUterusPosition();
                    int strRes[] = {R.string.uterus_position_0, R.string.uterus_position_1, R.string.uterus_position_2};
                    uterusStateView.setBackgroundResource(R.drawable.b_ultra_uterus_state_value_bg);
                    uterusStateView.setTextColor(getResources().getColor(R.color.white));
                    uterusStateView.setText(getString(strRes[uterusPosition]));
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    private void refreshCycleView() {
        // A null entry or null list shows the empty state with both arrows disabled and returns
        // early, so the code below can rely on infoList being non-null.
        if (selectedEntry == null || selectedEntry.getValue() == null) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            cycleView.setVisibility(View.GONE);
            ovaTipsView.setVisibility(View.GONE);
            cycleLeftView.setEnabled(false);
            cycleRightView.setEnabled(false);
            cycleTitleView.setText("");
            contentView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            recyclerView.setAdapter(null);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        cycleView.setVisibility(View.VISIBLE);
        // An empty key has no cycle to title, so the header row is hidden while the list can still
        // show.
        if (TextUtils.isEmpty(selectedEntry.getKey())) {
            cycleView.setVisibility(View.GONE);
        }
        cycleTitleView.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMDShort(selectedEntry.getKey()));
        // lowerKey and higherKey return null at either end, which TextUtils.isEmpty treats as
        // empty, and that arrow is disabled. Example: with keys {A, B, C}, selecting B enables
        // both arrows, while selecting A enables only the right one.
        if (TextUtils.isEmpty(dateEntries.lowerKey(selectedEntry.getKey()))) {
            cycleLeftView.setEnabled(false);
        } else {
            cycleLeftView.setEnabled(true);
        }
        if (TextUtils.isEmpty(dateEntries.higherKey(selectedEntry.getKey()))) {
            cycleRightView.setEnabled(false);
        } else {
            cycleRightView.setEnabled(true);
        }
        // 是否显示排卵tips
        ovaTipsView.setVisibility(View.GONE);
        // The ova tips were hidden just above, so moving to a group without a flagged record hides
        // them. They show when any record in the group has ovFlag 1, and the loop stops at the
        // first such record.
        ArrayList<BUltraDataInfo> infoList = selectedEntry.getValue();
        if (infoList != null && !infoList.isEmpty()) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            contentView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            for (BUltraDataInfo info : infoList) {
                if (info.getOvFlag() == 1) {
                    ovaTipsView.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // The banner is requested only once a group with records is on screen.
            loadBanner();
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            contentView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        }
        // The adapter was built around dataList, so the list is refilled in place rather than
        // replaced, and setting the adapter again redraws it. The refill also runs for an empty
        // group, which leaves the list blank.
        dataList.clear();
        dataList.addAll(infoList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 删除请求
     */
    final void deleteBUltraData(BUltraDataInfo data) {
        // newBean is the same object as data, so the caller's record is changed as well. The
        // delete is soft: the record is flagged deleted and synced, then saved through the
        // repository. The progress dialog stays up until createCycleAndReload finishes.
        final BUltraDataInfo newBean = data;
        newBean.setDeleted(1);//设置已经删除
        newBean.setIsSynced(1);
        BultraDataRepository.saveBUltraData(newBean);
        showProgressDialog();
        // Both the success and the failure of the paper analysis go on to rebuild the cycle, so a
        // failed analysis still refreshes the screen.
        ReminderManager.getInstance(this).loadBUltraPaperMessage(true, new ICycleFshAnalysisResultEvent() {
            @Override
            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data paperDatas) {
                createCycleAndReload();
            }

            @Override
            public void onFailurePaperCycleAnalysis(int code, String message) {
                createCycleAndReload();
            }
        });
    }

    private void createCycleAndReload() {
        //1. 生成排卵周期表
        CycleAlgorithm.createCycle(BUltraListActivity.this, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {

            @Override
            public void accept(Boolean b) throws Exception {
                dismissProgressDialog();

                ViewNotifier.notifyAllView();
                // 刷新列表数据
                selectedEntry = null;
                loadData();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
                dismissProgressDialog();
                ViewNotifier.notifyAllView();
                // 刷新列表数据
                selectedEntry = null;
                loadData();
            }
        });
    }

    private void initView() {
        // Binds the views and listeners and creates dataList and adapter. The same adapter object
        // is reattached after an empty state detaches it.
        addButton = findViewById(R.id.addButton);
        remindCheckBox = findViewById(R.id.b_ultra_remind_view);
        // 列表
        recyclerView = findViewById(R.id.recyclerView);
        initLayoutManager(recyclerView);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_bg));
        recyclerView.addItemDecoration(divider);
        // 初始化数据
        dataList = new ArrayList<>();
        adapter = new BUltraListAdapter(this, dataList);
        // Row taps and long presses go to BUltraListItemListener, which holds this activity so it
        // can open details and start deletes.
        adapter.setEvent(new BUltraListItemListener(this));
        recyclerView.setAdapter(adapter);
        // cycle 区域
        cycleView = findViewById(R.id.content_cycle_view);
        cycleLeftView = findViewById(R.id.content_cycle_left);
        cycleRightView = findViewById(R.id.content_cycle_right);
        cycleTitleView = findViewById(R.id.content_cycle_title);
        cycleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrevCycle();
            }
        });
        cycleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextCycle();
            }
        });
        // 添加截图
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo screen opens only after the camera permission is granted. Its
                // RESULT_OK triggers a reload through REQUEST_ADD_B_ULTRA.
                PermissionUtils.showRequestCameraPermissionDialog(BUltraListActivity.this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        RouteNavigator.goWithRequestCode(BUltraListActivity.this, "/app/b_ultra_uterus/photo", REQUEST_ADD_B_ULTRA);
                    }
                });
            }
        });
        // 设置提醒
        remindView = findViewById(R.id.test_strip_list_remind_bg_view);
        remindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/b_ultra/set_remind");
            }
        });
        // 是否排卵提示文字
        ovaTipsView = findViewById(R.id.has_ova_tips);
        // 子宫
        uterusView = findViewById(R.id.b_ultra_uterus_view);
        // 子宫状态文字
        uterusStateView = findViewById(R.id.b_ultra_uterus_state_tv);
        uterusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current uterus info, which may be null if none has loaded.
                RouteNavigator.go(BUltraListActivity.this, "/app/b_ultra_uterus/detail", "bean", bUltraUterusInfo, REQUEST_DETAIL_B_ULTRA_UTERUS);
            }
        });

        webviewContainer = findViewById(R.id.bultra_list_webview);
        // The empty layout gets a help web view built once here. If building it throws, the error
        // is logged and the empty layout is left without it.
        try {
            emptyLayout.removeAllViews();
            ProgressWebView webView = new ProgressWebView(this);
            emptyLayout.addView(webView);
            webView.loadUrl(WebUrls.buEmptyHelpUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("webView 异常：" + e.getMessage());
        }
    }
}
