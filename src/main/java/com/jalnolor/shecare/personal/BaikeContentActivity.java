/*
 * Shows a pregnancy encyclopedia page made of a rotating banner, one horizontal row of groups per
 * category, and a keyword search whose results overlay the page. onCreate runs initView to look up
 * views and wire the search box. Next, initData starts the banner load and renders groups cached
 * under ShowBaikeData. Then initSearch builds the result adapter and, when online, fetches fresh
 * groups that replace the cached ones. Banner rotation runs on scrollHandler through
 * autoScrollTask, which loadBanner and onDestroy stop. Opening a search result records a start
 * time so that onActivityResult can report the seconds spent on it.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.HorizontalItemDecoration;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppConfigResp.JsonData;
import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;
import com.jalnolor.shecare.http.model.PregnantBaikeResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.DriveDataHomeFragment;
import com.jalnolor.shecare.main.adapter.BaikeGroupAdapter;
import com.jalnolor.shecare.main.adapter.SearchBaikeAdapter;
import com.jalnolor.shecare.main.contract.BaikeContract;
import com.jalnolor.shecare.main.presenter.BaikePresenter;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import reactive.RxConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/app/baike_content")
public class BaikeContentActivity extends BaseActivity {

    private LinearLayout groupContainer;
    private BaikePresenter searchPresenter;
    private NestedScrollView scrollView;
    private EditText searchInput;
    private View searchClearButton;
    private RecyclerView searchResultList;
    private SearchBaikeAdapter searchAdapter;
    /**
     * Null whenever no banner is shown, and autoScrollTask checks it before paging.
     */
    private DriveDataHomeFragment.DetailsPhotoPageAdapter bannerAdapter;
    private View bannerContainer;
    private ViewPager bannerPager;
    //  自动滚动
    private long autoScrollInterval = 5000;
    /**
     * Main-thread handler that carries the pending autoScrollTask, posted every autoScrollInterval
     * milliseconds (5000, which is five seconds). Every reset removes its callbacks before posting
     * again.
     */
    private Handler scrollHandler = new Handler();
    /**
     * Epoch seconds at which a search result was opened. It stays 0 until the first click, which
     * keeps onActivityResult from reporting.
     */
    private long startTime;
    /**
     * The result opened last, whose id labels the BAIKE_TIME_ report.
     */
    private PregnantBaikeContentResp.Content lastContent;
    /**
     * Banner config subscription, disposed in onDestroy.
     */
    private Disposable bannerDisposable;
    /**
     * Advances the banner by one page and posts itself again, so once started it repeats every
     * autoScrollInterval until its callbacks are removed.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {

            if (bannerAdapter != null && bannerAdapter.getCount() > 0) {

                // Wraps to the first page: with 3 pages, current item 2 gives (2 + 1) % 3 = 0.
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % bannerAdapter.getCount(), true);
            }

            if (scrollHandler != null) {

                // Removing first keeps at most one pending copy, even if the task was also posted
                // from loadBanner.
                scrollHandler.removeCallbacks(autoScrollTask);
                scrollHandler.postDelayed(autoScrollTask, autoScrollInterval);
            }
        }
    };

    /**
     * Rebuilds the category rows from scratch by clearing the container, then inflating one titled
     * horizontal list per entry. It is called for cached data and again for server data, so
     * clearing first prevents duplicated rows.
     */
    private void renderGroups(List<PregnantBaikeResp.Data> dataList) {

        groupContainer.removeAllViews();

        // A null list leaves the container empty but still scrolls to the top.
        if (dataList != null) {

            for (int i = 0; i < dataList.size(); i++) {

                final PregnantBaikeResp.Data data = dataList.get(i);

                // Null entries and entries with null or empty second groups are skipped, so no
                // empty row is shown.
                if (data != null && data.getSecond_groups() != null && !data.getSecond_groups().isEmpty()) {

                    View view = getLayoutInflater().inflate(R.layout.pregnant_tool_video_list_item, null);
                    final BaikeGroupAdapter adapter = new BaikeGroupAdapter(this, data.getSecond_groups());
                    TextView label = (TextView) view.findViewById(R.id.pregnantBiduVideoTitleView);
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pregnantBiduVideoRecyclerView);
                    label.setText(data.getTitle());

                    adapter.setEvent(new BaikeGroupAdapter.GroupItemClickListener() {
                        @Override
                        public void clickItem(int position, View imageView, View titleView) {

                            // The clicked group is read from the adapter's selection, not from
                            // position.
                            PregnantBaikeResp.Group group = adapter.getSelectItem();

                            // From Lollipop on, the group screen opens with shared-element
                            // transitions on the clicked image and title, paired by their
                            // transition names. Older versions go through the route without the
                            // animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                Intent intent = new Intent(BaikeContentActivity.this, BaikeListActivity.class);
                                intent.putExtra("bean", group);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(BaikeContentActivity.this,
                                        Pair.create(imageView, imageView.getTransitionName()), Pair.create(titleView, titleView.getTransitionName()));
                                startActivity(intent, options.toBundle());
                            } else {

                                RouteNavigator.go(BaikeContentActivity.this, "/app/baike_list", "bean", group);
                            }

                            // Counts clicks per group id, so group 12 reports BAIKE_GROUP_12.
                            StatisticsReporter.statisticsCommon("BAIKE_GROUP_" + group.getId());
                        }
                    });

                    setupHorizontalLayout(recyclerView);
                    recyclerView.setAdapter(adapter);
                    groupContainer.addView(view);
                }
            }
        }

        // Posted to the scroll view's queue, so the reset to the top runs after the rows just
        // added have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {

                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Gives a list a horizontal linear layout and 16dp spacing between items.
     */
    private void setupHorizontalLayout(RecyclerView recyclerView) {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        // Adds the spacing only when the list has no decoration yet, so calling this twice on one
        // list does not double the gap.
        if (recyclerView.getItemDecorationCount() == 0) {

            recyclerView.addItemDecoration(new HorizontalItemDecoration(DensityUtils.dip2px(this, 16)));
        }
    }

    /**
     * Used only for the search result list, which scrolls vertically.
     */
    private void setupVerticalLayout(RecyclerView recyclerView) {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Prepares the search result adapter with an empty list. It requests the category groups only
     * when a network connection exists; offline, the screen keeps whatever initData rendered from
     * the cache.
     */
    private void initSearch() {

        searchAdapter = new SearchBaikeAdapter(this, new ArrayList<PregnantBaikeContentResp.Content>());
        searchAdapter.setEvent(new SearchBaikeAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {

                PregnantBaikeContentResp.Content content = searchAdapter.getSelectItem();
                // Saved for onActivityResult. startTime is in whole seconds to match the
                // elapsed-time report there.
                lastContent = content;
                startTime = System.currentTimeMillis() / 1000;
                if (content != null) {
                    // Request code 1000 is the value onActivityResult matches to report reading
                    // time.
                    RouteNavigator.openWebResult(BaikeContentActivity.this, content.getContent_url(), 1000);
                    StatisticsReporter.statisticsCommon("BAIKE_LIST_" + content.getId());
                }

            }
        });
        searchResultList.setAdapter(searchAdapter);

        if (NetworkUtils.hasInternet()) {

            new BaikePresenter(new BaikeContract.View2() {
                @Override
                public void onBaikeSuccess(PregnantBaikeResp data) {

                    if (data != null) {

                        // The raw response is cached as JSON, so initData can render it on the
                        // next launch before the network answers.
                        AppSessionState.getInstance().savePreference("ShowBaikeData", new Gson().toJson(data));
                        renderGroups(data.getData());
                    }
                }

                @Override
                public void onSearchSuccess(List<PregnantBaikeContentResp.Content> data) {

                }
            }).onShowBaike();
        }
    }

    /**
     * Runs one search per text change. The presenter is created on first use and reused
     * afterwards, and its callback replaces the adapter's data with the results.
     */
    private void search(String keyword) {

        if (searchPresenter == null) {

            searchPresenter = new BaikePresenter(new BaikeContract.View2() {
                @Override
                public void onSearchSuccess(List<PregnantBaikeContentResp.Content> data) {

                    // A fresh list is passed each time, and a null result becomes an empty list,
                    // so earlier matches are cleared.
                    ArrayList<PregnantBaikeContentResp.Content> items = new ArrayList<>();

                    if (data != null) {

                        items.addAll(data);
                    }

                    searchAdapter.setData(items);
                    searchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onBaikeSuccess(PregnantBaikeResp data) {

                }
            });
        }

        searchPresenter.onSearchBaike(keyword);
    }


    /**
     * Fetches the pregnant_baike_banner_config entry and rebuilds the banner from it. A missing
     * key, empty JSON or an error hides the banner. Otherwise the pager is sized from the first
     * item, given a new adapter and a slower scroller, and auto-scroll starts when there is more
     * than one page.
     */
    private void loadBanner() {

        bannerDisposable = UserInfoResolve.configJsonObservable(new String[]{"pregnant_baike_banner_config"})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, JsonData>>() {
                    @Override
                    public void accept(HashMap<String, JsonData> stringJsonDataHashMap) throws Exception {

                        if (stringJsonDataHashMap.containsKey("pregnant_baike_banner_config")) {
                            // Stops any running rotation and hides the container before
                            // rebuilding, so the old adapter is not paged while the new one is set
                            // up.
                            scrollHandler.removeCallbacks(autoScrollTask);
                            bannerContainer.setVisibility(View.GONE);
                            JsonData jsonData = stringJsonDataHashMap.get("pregnant_baike_banner_config");

                            if (jsonData != null && !TextUtils.isEmpty(jsonData.getJsonData())) {

                                bannerContainer.setVisibility(View.VISIBLE);
                                List<JsonData> jsonDataList = new Gson()
                                        .fromJson(jsonData.getJsonData(), new TypeToken<List<JsonData>>() {
                                }.getType());

                                if (jsonDataList != null && !jsonDataList.isEmpty()) {

                                    JsonData data = jsonDataList.get(0);

                                    // A zero width or height would divide by zero, so in that case
                                    // the layout height is left as it is.
                                    if (data.getWidth() != 0 && data.getHeight() != 0) {

                                        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
                                        // The height keeps the first item's aspect ratio across
                                        // the screen width minus 32dp of margin. For example, a
                                        // 1080px screen at density 3 loses 96px; an item of
                                        // 750x300 then gives 984 / 750 * 300 = 393.6, cast to 393.
                                        layoutParams.height = (int) ((AppSessionState.getInstance().getScreenWidth() - DensityUtils.dip2px(BaikeContentActivity.this, 32)) * 1.0 / data.getWidth() * data.getHeight());
                                        bannerPager.setLayoutParams(layoutParams);
                                    }
                                }

                                // Built even when the parsed list is empty. The count check below
                                // then decides whether rotation starts.
                                bannerAdapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(BaikeContentActivity.this, jsonDataList);
                                bannerAdapter.setItemClickEvent(new DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener() {
                                    @Override
                                    public void clickItem(int position, JsonData item) {

                                        // A banner tap passes the item, serialized with fastjson,
                                        // to the push-action handler.
                                        JpushActionHandler.handleJpushContextBean(BaikeContentActivity.this, JSON.toJSONString(item));
                                    }
                                });
                                bannerPager.setAdapter(bannerAdapter);
                                scrollHandler.removeCallbacks(autoScrollTask);
                                // Replaces ViewPager's private mScroller through reflection with a
                                // scroller set to 500 ms per page change. If the field lookup
                                // fails, the exception is printed and the default scroller stays.
                                try {
                                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                                    mScroller.setAccessible(true);
                                    DriveDataHomeFragment.FixedSpeedScroller scroller
                                            = new DriveDataHomeFragment.FixedSpeedScroller(BaikeContentActivity.this, new AccelerateInterpolator());
                                    mScroller.set(bannerPager, scroller);
                                    scroller.setmDuration(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A single page never rotates. With two or more pages, the first
                                // advance comes after autoScrollInterval.
                                if (bannerAdapter.getCount() > 1) {

                                    scrollHandler.postDelayed(autoScrollTask, autoScrollInterval);
                                }
                            } else {

                                // Empty config value: drop the adapter and hide the banner.
                                scrollHandler.removeCallbacks(autoScrollTask);
                                bannerAdapter = null;
                                bannerPager.setAdapter(null);
                                bannerContainer.setVisibility(View.GONE);
                            }
                        } else {

                            // Key absent from the response: same teardown as for an empty value.
                            scrollHandler.removeCallbacks(autoScrollTask);
                            bannerAdapter = null;
                            bannerPager.setAdapter(null);
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // On failure the banner container is hidden.
                        throwable.printStackTrace();

                        if (bannerPager != null) {

                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Starts the banner request, then renders groups from the ShowBaikeData cache, so the page has
     * content before the network fetch in initSearch returns.
     */
    private void initData() {

        loadBanner();
        String data = AppSessionState.getInstance().getPreference("ShowBaikeData");

        if (!TextUtils.isEmpty(data)) {

            // A cache that cannot be parsed is printed and ignored, leaving the rows empty until
            // fresh data arrives.
            try {

                PregnantBaikeResp resp = new Gson().fromJson(data, PregnantBaikeResp.class);

                if (resp != null) {

                    renderGroups(resp.getData());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up every view that the other init methods use, so it must run first in onCreate.
     */
    private void initView() {

        TopBar topBar = (TopBar) findViewById(R.id.topBar);

        // Only the left button does anything, and it closes the screen.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightSecondBtnClick() {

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

        bannerContainer = findViewById(R.id.calendar_banner_views);
        bannerPager = (ViewPager) findViewById(R.id.calendar_banner_view);
        groupContainer = (LinearLayout) findViewById(R.id.pregnantBiduVideoView);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        searchInput = (EditText) findViewById(R.id.pregnant_tool_search_view);
        searchClearButton = findViewById(R.id.pregnant_tool_search_close_view);
        searchResultList = (RecyclerView) findViewById(R.id.pregnant_tool_search_result_view);
        setupVerticalLayout(searchResultList);
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the text fires afterTextChanged with an empty value, which hides both
                // the clear button and the result list.
                searchInput.setText(null);
                searchInput.clearFocus();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each non-empty change starts a new search, so typing three letters sends three
                // requests.
                if (TextUtils.isEmpty(s)) {

                    searchClearButton.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                } else {

                    searchClearButton.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    search(s.toString());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results opened from a search item use code 1000.
        if (requestCode == 1000) {

            // The startTime > 0 check skips reporting when a result arrives before any item was
            // clicked.
            if (startTime > 0 && lastContent != null) {

                // Reports the seconds elapsed since the click: opened at 1000 s and returned at
                // 1045 s reports BAIKE_TIME_<id> with 45.
                StatisticsReporter.statisticsCommon("BAIKE_TIME_" + lastContent.getId(), (System.currentTimeMillis() / 1000 - startTime) + "");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views first, then the banner and cached data, then the network request
        // and search adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baike_content);
        initView();
        initData();
        initSearch();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing keeps a late banner response from touching the views of a destroyed screen.
        // Removing the callbacks stops the rotation from posting itself again.
        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }

        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(autoScrollTask);
        }
    }
}
