/*
 * Shows a user's hCG blood test records, loaded asynchronously as a map from a date key to that
 * day's records. The screen has two modes: a list with one record per date, and a detail view of a
 * single date with previous and next buttons. loadResults refreshes the map and then redraws
 * whichever mode viewMode names. pendingDate and selectedEntry choose the date the detail view
 * lands on. Around the records sit a remotely configured auto-rotating banner, a lock overlay that
 * is rechecked after layout, and a screenshot listener that is active between onResume and onStop.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hcgbloodtest.adapter.HcgBloodTestDescAdapter;
import com.jalnolor.shecare.activity.hcgbloodtest.adapter.HcgBloodTestListAdapter;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.HcgBloodTestLockView;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.DriveDataHomeFragment;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.UMShareAPI;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;

/**
 * Routed activity that owns both display modes; viewMode decides which container the lock overlay
 * and the reload logic target.
 */
@Route(path = "/app/hcg_blood_test")
public class HcgBloodTestActivity extends BaseActivity {
    private static final int MODE_LIST = 0; // 多条记录列表
    private static final int MODE_DETAIL = 1; // 单条记录详细

    /**
     * Request codes passed when opening the record editor; onActivityResult reacts differently to
     * each, and only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD = 1001;
    private static final int REQUEST_CODE_DETAIL = 1002;

    /**
     * Overlay that locks the record views; refreshLock points it at the container for the current
     * mode.
     */
    private HcgBloodTestLockView lockView;

    private ViewPager bannerPager;

    private View bannerView;

    /**
     * Null whenever no banner config applies; bannerRunnable checks it before paging.
     */
    private DriveDataHomeFragment.DetailsPhotoPageAdapter bannerAdapter;

    private ScreenShotObserver screenShotHelper;

    private String pendingDate; // 待展示的日期

    private TopBar topBar;

    private FrameLayout emptyLayout;

    private View contentView;
    private RecyclerView descRecyclerView;
    private ArrayList<HcgBloodTestListItemBean> descItems;
    private HcgBloodTestDescAdapter descAdapter;

    private RecyclerView listRecyclerView;
    private ArrayList<HcgBloodTestListItemBean> listItems;
    private HcgBloodTestListAdapter listAdapter;

    private AlphaImage addButton;
    private AlphaImage trendButton;
    private AlphaImage consultButton;

    private View cycleView;
    private View cycleLeftButton;
    private View cycleRightButton;
    private TextView cycleTitle;

    /**
     * Records grouped by date key in the map's ascending key order; it is replaced on every load,
     * and after an empty load it is an empty map rather than null.
     */
    private TreeMap<String, List<HcgBloodTestListItemBean>> resultsByDate;
    /**
     * Date currently shown in detail mode; previous and next navigation step from its key, and it
     * becomes null past either end.
     */
    private Map.Entry<String, List<HcgBloodTestListItemBean>> selectedEntry;

    /**
     * Starts in list mode; it is set to detail by a list item click and back to list by
     * onBackPressed.
     */
    private int viewMode = MODE_LIST;

    /**
     * Milliseconds between automatic banner page changes.
     */
    private long bannerDelay = 5000;

    private Handler handler = new Handler();
    /**
     * Self-rescheduling banner tick that runs until it is removed in the config callback or
     * onDestroy.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps, e.g. with 3 pages and current 2, (2 + 1) % 3 = 0
            // returns to the first page.
            if (bannerAdapter != null && bannerAdapter.getCount() > 0) {
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % bannerAdapter.getCount(), true);
            }
            // Removing before posting keeps at most one pending copy of this runnable in the
            // queue.
            if (handler != null) {
                handler.removeCallbacks(bannerRunnable);
                handler.postDelayed(bannerRunnable, bannerDelay);
            }
        }
    };

    /**
     * One-shot listener that waits for the mode's container to be laid out with a nonzero size
     * before asking the lock view to check it, so the check sees real dimensions.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Picks the same target refreshLock will use: the detail list in detail mode, the
            // content view otherwise.
            if (viewMode == MODE_DETAIL) {
                if (descRecyclerView.isShown() && descRecyclerView.getWidth() != 0 && descRecyclerView.getHeight() != 0) {
                    // Unregisters as soon as the view is measured, so each registration triggers
                    // at most one lock refresh.
                    descRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Posting defers the check until after the current layout pass finishes.
                    descRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLock();
                        }
                    });
                }
            } else {
                if (contentView.isShown() && contentView.getWidth() != 0 && contentView.getHeight() != 0) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLock();
                        }
                    });
                }
            }
        }
    };

    /**
     * Views and adapters must exist before loadResults, because its callback writes into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcg_blood_test_list);

        // 标题栏
        topBar = findViewById(R.id.topBar);
        // The left button closes the screen, the right button opens the help page, and the second
        // left button behaves like the back key, which returns from detail to list.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener2() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // Opens the help page route, passing the help URL as the "url" extra.
                RouteNavigator.go(HcgBloodTestActivity.this, "/app/test/paper/help", "url", WebUrls.hcgBloodTestHelpUrl);
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void leftSecondBtnClick() {
                onBackPressed();
            }
        });

        // Wires every view, registers the first lock check and requests the banner config.
        initView();

        // Fetches records on an IO thread and draws them on the main thread.
        loadResults();
    }

    /**
     * Finds every view, builds both adapters and their item actions, and starts the banner config
     * request; it runs once from onCreate.
     */
    private void initView() {

        bannerView = findViewById(R.id.banner_views);
        bannerPager = findViewById(R.id.banner_view);

        // 无数据
        emptyLayout = findViewById(R.id.hcg_blood_test_content_empty);
        // The empty state is a web view showing a help page; if creating or loading it throws, the
        // error is logged and the empty area stays blank.
        try {
            emptyLayout.removeAllViews();
            ProgressWebView webView = new ProgressWebView(this);
            emptyLayout.addView(webView);
            webView.loadUrl(WebUrls.hcgBloodTestEmptyHelpUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("webView 异常：" + e.getMessage());
        }

        // 有数据
        contentView = findViewById(R.id.hcg_blood_test_content_view);

        // 详细列表
        descRecyclerView = findViewById(R.id.contentDesView);
        listRecyclerView = findViewById(R.id.contentListView);
        // Both lists use the same vertical layout with a divider.
        setupRecycler(descRecyclerView);
        setupRecycler(listRecyclerView);
        descItems = new ArrayList<>();
        descAdapter = new HcgBloodTestDescAdapter(this, descItems);
        // Detail rows open the record editor on tap and offer deletion on long press.
        descAdapter.setEvent(new HcgBloodTestDescAdapter.ItemEventListener() {
            @Override
            public void clickItem(HcgBloodTestListItemBean bean) {
                // Opening through REQUEST_CODE_DETAIL makes onActivityResult reload after a
                // successful edit.
                RouteNavigator.go(HcgBloodTestActivity.this, "/app/hcg_blood_test/detail", "bean", bean, REQUEST_CODE_DETAIL);
            }

            @Override
            public void longClickItem(View v, final HcgBloodTestListItemBean item) {
                final PopupMenu popupMenu = new PopupMenu(HcgBloodTestActivity.this, v, Gravity.CENTER);
                popupMenu.getMenuInflater().inflate(R.menu.paper_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.delete) {
                            String msg = getString(R.string.hcg_blood_test_detail_delete_hint);
                            new AlertDialogBuilder(HcgBloodTestActivity.this).builder()
                                    .setTitle(getString(R.string.hcg_blood_test_detail_delete_title))
                                    .setMsg(msg)
                                    .setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Deletion marks the record with deleted = 1 and saves
                                            // it rather than dropping it, then reloads so the
                                            // views reflect the change.
                                            item.setDeleted(1);
                                            HcgBloodTestHelper.saveHcgBloodTest(item);
                                            loadResults();
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        descRecyclerView.setAdapter(descAdapter);

        listItems = new ArrayList<>();
        listAdapter = new HcgBloodTestListAdapter(this, listItems);
        // List rows open detail mode on tap, open the editor via edit, and offer the same
        // confirmed delete on long press.
        listAdapter.setEvent(new HcgBloodTestListAdapter.OnItemEventListener() {
            @Override
            public void clickItem(HcgBloodTestListItemBean testBean) {
                // Switching to detail mode here means every later reload also redraws detail mode
                // until back is pressed.
                viewMode = MODE_DETAIL;
                // Normalises the record's test time with the same date helper used on the add
                // result, so showDetailMode can match it against the map's keys.
                pendingDate = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(testBean.getTestTime()));
                // Shows the second left button, which calls onBackPressed to leave detail mode.
                topBar.setLeftSecondButtonVisible(true);
                showDetailMode();
            }

            @Override
            public void editItem(HcgBloodTestListItemBean item) {
                RouteNavigator.go(HcgBloodTestActivity.this, "/app/hcg_blood_test/detail", "bean", item, REQUEST_CODE_DETAIL);
            }

            @Override
            public void longClickItem(View v, final HcgBloodTestListItemBean item) {
                final PopupMenu popupMenu = new PopupMenu(HcgBloodTestActivity.this, v, Gravity.CENTER);
                popupMenu.getMenuInflater().inflate(R.menu.paper_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.delete) {
                            String msg = getString(R.string.hcg_blood_test_detail_delete_hint);
                            new AlertDialogBuilder(HcgBloodTestActivity.this).builder()
                                    .setTitle(getString(R.string.hcg_blood_test_detail_delete_title))
                                    .setMsg(msg)
                                    .setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Same soft delete as in the detail list: flag the
                                            // record, save it, then reload.
                                            item.setDeleted(1);
                                            HcgBloodTestHelper.saveHcgBloodTest(item);
                                            loadResults();
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }

        });
        listRecyclerView.setAdapter(listAdapter);
        addButton = findViewById(R.id.addButton);
        // Add opens the editor with no bean; its result carries the new record used to pick the
        // date to show.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.goWithRequestCode(HcgBloodTestActivity.this, "/app/hcg_blood_test/detail", REQUEST_CODE_ADD);
            }
        });
        trendButton = findViewById(R.id.trendButton);
        // Opens the trend chart route; no result is expected.
        trendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/hcg_blood_test/chart");
            }
        });
        consultButton = findViewById(R.id.consultButton);
        // Opens a configured path via the push action handler and records a statistics event for
        // the tap.
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleUnionIdOpenMiniProgram(HcgBloodTestActivity.this, WebUrls.getMasterMamaPath());

                StatisticsReporter.statisticsCommon("APP_HCG_BLOOD_TEST_MAMA_GROUP");
            }
        });

        cycleView = findViewById(R.id.content_cycle_view);
        cycleLeftButton = findViewById(R.id.content_cycle_left);
        cycleRightButton = findViewById(R.id.content_cycle_right);
        cycleTitle = findViewById(R.id.content_cycle_title);

        // Previous and next step through dates in key order; showSelectedDate enables only the
        // directions that have a neighbour.
        cycleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreviousDate();
            }
        });
        cycleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextDate();
            }
        });

        // 检测是否锁定
        lockView = findViewById(R.id.hcg_blood_test_lock_view);
        // Type 0 is the value this screen gives the lock view.
        lockView.setType(0);
        // An immediate check, before any data has loaded; later checks come from the layout
        // listener and unlock events.
        refreshLock();

        // banner
        UserInfoResolve.configJsonObservable(new String[]{"hcg_blood_test_banner_config"})
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> data) throws Exception {
                        // Any rotation left from an earlier callback is cancelled and the banner
                        // hidden until the config proves usable.
                        if (data.containsKey("hcg_blood_test_banner_config")) {
                            handler.removeCallbacks(bannerRunnable);
                            bannerView.setVisibility(View.GONE);
                            AppConfigResp.JsonData json = data.get("hcg_blood_test_banner_config");
                            // The config's value is a JSON array of banner items; a missing or
                            // empty string leads to the else branch, which hides the banner.
                            if (json != null && !TextUtils.isEmpty(json.getJsonData())) {
                                bannerView.setVisibility(View.VISIBLE);
                                Type type = new TypeToken<List<AppConfigResp.JsonData>>() {
                                }.getType();
                                // Gson parses the string into the banner item list using the
                                // generic type captured by the TypeToken above.
                                List<AppConfigResp.JsonData> jsonDatas = new Gson().fromJson(json.getJsonData(), type);
                                if (jsonDatas != null && !jsonDatas.isEmpty()) {
                                    AppConfigResp.JsonData j = jsonDatas.get(0); // 以第一个配置的宽高计算高度
                                    // A zero width or height would divide by zero or collapse the
                                    // view, so the layout height is left unchanged in that case.
                                    if (j.getWidth() != 0 && j.getHeight() != 0) {
                                        ViewGroup.LayoutParams layoutparams = bannerView.getLayoutParams();
                                        // Scales height to the screen width while keeping the
                                        // first item's aspect ratio, e.g. screen 1080 wide with an
                                        // item of 750 by 300 gives 1080 / 750 * 300 = 432.
                                        layoutparams.height = (int) ((1.0 * UserInfoManager.getInstance().getScreenWidth() / j.getWidth()) * j.getHeight());
                                        bannerView.setLayoutParams(layoutparams);
                                    }
                                }

                                bannerAdapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(HcgBloodTestActivity.this, jsonDatas);

                                // The page listener moves the dot indicator, and it is told the
                                // page count up front.
                                DriveDataHomeFragment.DetailsPhotoPagerListener pagerListener = new DriveDataHomeFragment.DetailsPhotoPagerListener(HcgBloodTestActivity.this,
                                        (LinearLayout) findViewById(R.id.banner_viewpager_dot), findViewById(R.id.banner_viewpager_dot_red), jsonDatas.size());
                                bannerPager.addOnPageChangeListener(pagerListener);
                                bannerAdapter.setItemClickEvent(new DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener() {
                                    @Override
                                    public void clickItem(int position, AppConfigResp.JsonData data) {
                                        // A banner tap hands the tapped item, serialised to JSON,
                                        // to the push action handler, and logs an event named with
                                        // the item's title.
                                        JpushActionHandler.handleJpushContextBean(HcgBloodTestActivity.this, JSON.toJSONString(data));

                                        StatisticsReporter.statisticsCommon("APP_HCG_BLOOD_TEST_BANNER_" + data.getTitle());
                                    }
                                });
                                bannerPager.setAdapter(bannerAdapter);

                                //自动轮播开启
                                handler.removeCallbacks(bannerRunnable);
                                // Auto rotation starts only with at least two pages.
                                if (bannerAdapter.getCount() > 1) {
                                    handler.postDelayed(bannerRunnable, bannerDelay);
                                }

                                // 滑动动画时间降低
                                try {
                                    // Swaps the pager's private scroller field by reflection so
                                    // page changes animate in 500 ms with an accelerating curve;
                                    // if any step fails, the default scroller remains.
                                    Field mField = ViewPager.class.getDeclaredField("mScroller");
                                    mField.setAccessible(true);
                                    DriveDataHomeFragment.FixedSpeedScroller mScroller = new DriveDataHomeFragment.FixedSpeedScroller(HcgBloodTestActivity.this,
                                            new AccelerateInterpolator());
                                    mField.set(bannerPager, mScroller);
                                    mScroller.setmDuration(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A present key with an empty value clears the adapter and hides
                                // the banner.
                                handler.removeCallbacks(bannerRunnable);
                                bannerAdapter = null;
                                bannerPager.setAdapter(bannerAdapter);
                                bannerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Without the key at all, the banner is cleared and hidden in the same
                            // way.
                            handler.removeCallbacks(bannerRunnable);
                            bannerAdapter = null;
                            bannerPager.setAdapter(bannerAdapter);
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A failed config request only hides the banner; the records screen works
                        // without it.
                        if (bannerView != null) {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Gives a recycler a vertical linear layout and the shared divider drawable.
     */
    private void setupRecycler(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration gridDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        gridDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_10_bg));
        recyclerView.addItemDecoration(gridDecoration);
    }

    /**
     * Reloads all records and redraws the current mode; it is called on create, after deletes and
     * after successful edits or adds.
     */
    private void loadResults() {
        HcgBloodTestHelper.obtainHcgBloodTestDataObservable(this)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<TreeMap<String, List<HcgBloodTestListItemBean>>>() {
                    @Override
                    public void accept(TreeMap<String, List<HcgBloodTestListItemBean>> beanMap) throws Exception {
                        // With no data resultsByDate is cleared and the views switch to the
                        // empty state.
                        if (beanMap == null || beanMap.isEmpty()) {
                            resultsByDate = new TreeMap<>();
                            showEmptyState();
                            cycleView.setVisibility(View.GONE);
                            return;
                        }
                        // The new map replaces the old one, so selectedEntry still refers to the
                        // previous map until showDetailMode resolves it again by key.
                        resultsByDate = beanMap;
                        if (viewMode == MODE_DETAIL) {
                            showDetailMode();
                        } else {
                            showListMode();
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Moves to the next greater date key; at the last key higherEntry gives null, and
     * showSelectedDate then shows the empty state.
     */
    private void showNextDate() {
        if (resultsByDate != null && selectedEntry != null) {
            selectedEntry = resultsByDate.higherEntry(selectedEntry.getKey());
            showSelectedDate();
        }
    }

    /**
     * Moves to the next smaller date key; at the first key lowerEntry gives null, handled the same
     * way.
     */
    private void showPreviousDate() {
        if (resultsByDate != null && selectedEntry != null) {
            selectedEntry = resultsByDate.lowerEntry(selectedEntry.getKey());
            showSelectedDate();
        }
    }

    /**
     * Fills the detail list with selectedEntry's records, updates the title, and enables the
     * arrows according to whether neighbouring keys exist.
     */
    private void showSelectedDate() {
        // A null entry, null record list or empty key shows the empty state instead of a date.
        if (selectedEntry == null || selectedEntry.getValue() == null || TextUtils.isEmpty(selectedEntry.getKey())) {
            showEmptyState();
            return;
        }

        // The selected date has data, so the detail list replaces the empty state.
        emptyLayout.setVisibility(View.GONE);
        descRecyclerView.setVisibility(View.VISIBLE);

        // A missing lower or higher key disables that arrow; e.g. for keys A, B, C with B
        // selected, both arrows are enabled, and with C selected only left is enabled.
        updateCycleTitle();

        // switch active色
        if (TextUtils.isEmpty(resultsByDate.lowerKey(selectedEntry.getKey()))) {
            cycleLeftButton.setEnabled(false);
        } else {
            cycleLeftButton.setEnabled(true);
        }
        if (TextUtils.isEmpty(resultsByDate.higherKey(selectedEntry.getKey()))) {
            cycleRightButton.setEnabled(false);
        } else {
            cycleRightButton.setEnabled(true);
        }

        // Copies into the adapter's own list, which was handed to the adapter at creation, so
        // notifyDataSetChanged shows the new rows.
        List<HcgBloodTestListItemBean> items = selectedEntry.getValue();
        if (items == null || items.isEmpty()) {
            showEmptyState();
        }
        descItems.clear();
        descItems.addAll(items);

        // Registers the one-shot layout listener only when there are rows to lock; removing first
        // prevents a duplicate registration.
        if (!descItems.isEmpty()) {
            descRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            descRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        }
        descAdapter.notifyDataSetChanged();
    }

    /**
     * Enters detail mode: hides list and empty views, then resolves which date to show before
     * drawing it.
     */
    private void showDetailMode() {
        emptyLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        descRecyclerView.setVisibility(View.VISIBLE);
        cycleView.setVisibility(View.VISIBLE);

        // A pending date wins; it is consumed here, so a later reload keeps the selected date
        // instead of jumping back.
        if (!TextUtils.isEmpty(pendingDate)) {
            // 定位到待展示的日期，找不到时展示最新日期
            Map.Entry<String, List<HcgBloodTestListItemBean>> found = null;
            // Linear scan for an exact key match against the pending date.
            for (Map.Entry<String, List<HcgBloodTestListItemBean>> entry : resultsByDate.entrySet()) {
                if (TextUtils.equals(entry.getKey(), pendingDate)) {
                    found = entry;
                    break;
                }
            }
            // If the pending date has no entry, this falls back to the greatest key.
            selectedEntry = found != null ? found : resultsByDate.lastEntry();
            pendingDate = null;
        } else if (selectedEntry != null) {
            // 刷新后保持当前日期
            Map.Entry<String, List<HcgBloodTestListItemBean>> found = null;
            for (Map.Entry<String, List<HcgBloodTestListItemBean>> entry : resultsByDate.entrySet()) {
                if (TextUtils.equals(entry.getKey(), selectedEntry.getKey())) {
                    found = entry;
                    break;
                }
            }
            // Re-resolves the previous selection against the reloaded map by key, and falls back
            // to the greatest key if that date was deleted.
            selectedEntry = found != null ? found : resultsByDate.lastEntry();
        } else {
            // With nothing selected yet, the greatest key is shown.
            selectedEntry = resultsByDate.lastEntry();
        }
        // Map ordering drives both this fallback and the arrow navigation.
        showSelectedDate();
    }

    /**
     * Shows the empty help page and hides both record containers and the lock overlay; the date
     * bar is not touched here.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        descRecyclerView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        lockView.setVisibility(View.GONE);
    }

    /**
     * Enters list mode, showing one representative record per date.
     */
    private void showListMode() {
        emptyLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        descRecyclerView.setVisibility(View.GONE);
        cycleView.setVisibility(View.GONE);

        // Rebuilds the adapter's shared list from the map each time.
        listItems.clear();
        // Takes the first record of each non-empty date and inserts at index 0, reversing key
        // order, e.g. keys A, B, C produce rows C, B, A.
        for (Map.Entry<String, List<HcgBloodTestListItemBean>> entry : resultsByDate.entrySet()) {
            List<HcgBloodTestListItemBean> items = entry.getValue();
            if (!items.isEmpty()) {
                // 最新排在最上方
                listItems.add(0, items.get(0));
            }
        }

        // Every date list was empty, so the empty state replaces the list.
        if (listItems.isEmpty()) {
            showEmptyState();
        }

        // Re-arms the one-shot layout listener so the lock is rechecked once the list has been
        // laid out.
        if (!listItems.isEmpty()) {
            descRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            descRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Stops and drops the observer so the next onResume creates a fresh one.
     */
    private void stopScreenShot() {
        if (screenShotHelper != null) {
            screenShotHelper.stopListener();
            screenShotHelper = null;
        }
    }

    /**
     * Creates and starts a screenshot observer only if none is running, so repeated resumes don't
     * stack listeners.
     */
    private void startScreenShot() {
        if (screenShotHelper == null) {
            screenShotHelper = new ScreenShotObserver();
            screenShotHelper.init(this);
            // Each screenshot is logged, and its file path is offered in a share dialog.
            screenShotHelper.setListener(new ScreenShotObserver.ScreenShotCallback() {
                @Override
                public void onScreenShot(String imagePath) {
                    LogUtils2.showLog(imagePath);
                    // Opens the share dialog with the value 8 and the image path as its data.
                    new ShareScreenshotDialog(HcgBloodTestActivity.this).builder()
                            .setData(8, imagePath)
                            .show();
                }
            });
            screenShotHelper.startListener();
        }
    }

    /**
     * Sets the date bar to the selected key, adding the calendar's description for that day in
     * full-width brackets when one exists.
     */
    private void updateCycleTitle() {
        String key = selectedEntry.getKey();
        // Looks up calendar data for the selected key; a null day or missing description leaves
        // the title as the bare key.
        CalendarDay day = ViewNotifier.homeCalendarModel(this, key);
        String state = "";
        // Line breaks are stripped so the description fits on the one-line title.
        if (day != null && day.getDetailsData() != null && !TextUtils.isEmpty(day.getDetailsData().getDesc())) {
            state = day.getDetailsData().getDesc().replace("\n", "");
        }
        if (TextUtils.isEmpty(state)) {
            cycleTitle.setText(key);
        } else {
            cycleTitle.setText(key + "（" + state + "）");
        }
    }

    /**
     * Asks the lock view to check the container for the current mode with the lock title text.
     */
    private void refreshLock() {
        if (viewMode == MODE_DETAIL) {
            lockView.checkLock(descRecyclerView, getString(R.string.hcg_blood_test_lock_title));
        } else {
            lockView.checkLock(contentView, getString(R.string.hcg_blood_test_lock_title));
        }
    }

    /**
     * Every result is first forwarded to the share library so its callbacks complete, then record
     * requests are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK reloads; a cancelled edit or add leaves the screen as it was.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            // 修改后刷新
            loadResults();
        } else if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            // 采集返回
            HcgBloodTestListItemBean bean = (HcgBloodTestListItemBean) data.getSerializableExtra("bean");
            // Requires data carrying a "bean" extra with a test time, which is normalised to the
            // key format and used as the date to show.
            String simpleDate = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(bean.getTestTime()));
            pendingDate = simpleDate;
            loadResults();
        }
    }

    /**
     * Back in detail mode returns to the list and hides the second left button; in list mode it
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (viewMode == MODE_DETAIL) {
            topBar.setLeftSecondButtonVisible(false);
            viewMode = MODE_LIST;
            showListMode();
        } else {
            finish();
        }
    }

    /**
     * Unlock events of type 2 recheck the lock, and only while one of the record containers is on
     * screen.
     */
    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus appUnLockEventBus) {
        if (appUnLockEventBus.getType() == 2) {
            if (descRecyclerView.isShown() || contentView.isShown()) {
                refreshLock();
            }
        }
    }

    /**
     * Screenshot listening is active only while the screen is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Safe to call on each resume because startScreenShot does nothing when an observer
        // already exists.
        startScreenShot();
    }

    /**
     * Stopping here pairs with the start in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();

        stopScreenShot();
    }

    /**
     * Removing the self-rescheduling runnable stops it reposting every 5000 ms after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(bannerRunnable);
        super.onDestroy();
    }
}
