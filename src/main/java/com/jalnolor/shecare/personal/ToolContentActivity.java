/*
 * Builds a tool screen with a config-driven banner, groups of horizontally scrolling videos, and a
 * video search box. onCreate binds the views, then initData loads the banner and first renders the
 * groups from a cached JSON preference. initSearchAdapter then requests fresh groups when online,
 * and saves and re-renders them. Text typed in the search box is sent through a lazily created
 * presenter, and each result replaces the vertical search list. Tapping any video records
 * selectedVideo and videoStartTime in seconds and opens it with request code 1000.
 * onActivityResult then uses those fields to report viewing time.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.HorizontalItemDecoration;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.ToolVideoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.adapter.SearchVideoAdapter;
import com.jalnolor.shecare.main.adapter.ToolVideoAdapter;
import com.jalnolor.shecare.main.contract.VideoContract;
import com.jalnolor.shecare.main.presenter.VideoPresenter;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import reactive.RxConsumer;

@Route(path = "/app/tool_content")
public class ToolContentActivity extends BaseActivity {
    /**
     * Preference key under which the last video response is cached as Gson JSON.
     */
    private static final String SHOW_VIDEO_GROUP_CACHE_KEY = "ShowToolVideosData";
    private NestedScrollView scrollView;
    private RecyclerView searchResultView;
    private LinearLayout videoContainer;
    private EditText searchView;
    private View searchCloseView;
    /**
     * Set together with videoStartTime on every video tap and read in onActivityResult. A start
     * time of 0 means no video has been opened yet.
     */
    private ToolVideoResp.Video selectedVideo;
    private long videoStartTime;
    private ImageView bannerImageView;
    private VideoPresenter searchPresenter;
    private SearchVideoAdapter searchAdapter;

    /**
     * Clears the container, then inflates one titled horizontal list for each group. Null groups
     * and groups without a video list are skipped, and a null list leaves the container empty.
     * This runs for both the cached and the network data, so the later call replaces the earlier
     * rows.
     */
    private void showVideoGroups(List<ToolVideoResp.Data> groups) {
        videoContainer.removeAllViews();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                final ToolVideoResp.Data videoGroup = groups.get(i);
                if (videoGroup == null || videoGroup.getVideos() == null) {
                    continue;
                }
                View videoListItem = this.getLayoutInflater().inflate(R.layout.pregnant_tool_video_list_item, null);
                TextView titleView = (TextView) videoListItem.findViewById(R.id.pregnantBiduVideoTitleView);
                RecyclerView videoLstView = (RecyclerView) videoListItem.findViewById(R.id.pregnantBiduVideoRecyclerView);
                titleView.setText(videoGroup.getGroup_title());
                // Each group gets its own adapter, and its listener reads the tapped video from
                // that same adapter.
                final ToolVideoAdapter adapter = new ToolVideoAdapter(ToolContentActivity.this, videoGroup.getVideos());
                adapter.setEvent(new ToolVideoAdapter.ItemClickListener() {
                    @Override
                    public void clickItem(int position, String url, View view) {
                        selectedVideo = adapter.getSelectItem();
                        videoStartTime = System.currentTimeMillis() / 1000;
                        // On Lollipop and later, the video opens in WebPageActivity with a
                        // shared-element transition from the tapped item's parent view. Older
                        // versions go through the route navigator. Both paths use request code
                        // 1000 so onActivityResult can time the visit.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Intent contentIntent = new Intent(ToolContentActivity.this, WebPageActivity.class);
                            contentIntent.putExtra("url", url);
                            contentIntent.putExtra("open_share", false);
                            //设置了Transition动画一方
                            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(ToolContentActivity.this,
                                            (View) view.getParent(),
                                            getString(R.string.transition_home_banner_view));
                            startActivityForResult(contentIntent, 1000, activityOptions.toBundle());
                        } else {
                            RouteNavigator.openWebResult(ToolContentActivity.this, url, 1000);
                        }
                        StatisticsReporter.statisticsCommon("TOOL_VIDEO_" + selectedVideo.getId());
                    }
                });
                setHorizontalLayout(videoLstView);
                videoLstView.setAdapter(adapter);
                videoContainer.addView(videoListItem);
            }
        }
        // Posted so it runs after the new rows are added, returning the scroll view to the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * The cached groups are rendered right away, before any network refresh in initSearchAdapter.
     */
    private void initData() {
        loadBannerConfig();
        String old = AppSessionState.getInstance().getPreference(SHOW_VIDEO_GROUP_CACHE_KEY);
        if (!TextUtils.isEmpty(old)) {
            try {
                ToolVideoResp respData = new Gson().fromJson(old, ToolVideoResp.class);
                if (respData != null) {
                    showVideoGroups(respData.getData());
                }
            } catch (Exception e) {
                // A malformed cache entry is logged and ignored, which leaves the video container
                // empty.
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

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
        });
        bannerImageView = (ImageView) findViewById(R.id.tool_banner_iv);
        videoContainer = (LinearLayout) findViewById(R.id.pregnantBiduVideoView);
        findViewById(R.id.pregnant_tool_kefu_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer-service icon starts the coach check.
                CoachHelper.getInstance(ToolContentActivity.this).checkCoach();
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        searchView = (EditText) findViewById(R.id.pregnant_tool_search_view);
        searchCloseView = findViewById(R.id.pregnant_tool_search_close_view);
        searchResultView = (RecyclerView) findViewById(R.id.pregnant_tool_search_result_view);
        setVerticalLayout(searchResultView);

        searchCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty text, which hides the close
                // button and the results.
                searchView.setText(null);
                searchView.clearFocus();
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change, including each keystroke, starts a new search.
                if (TextUtils.isEmpty(s)) {
                    searchCloseView.setVisibility(View.GONE);
                    searchResultView.setVisibility(View.GONE);
                } else {
                    searchCloseView.setVisibility(View.VISIBLE);
                    searchResultView.setVisibility(View.VISIBLE);

                    searchVideos(s.toString());

                }


            }
        });
    }

    private void setHorizontalLayout(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The guard keeps repeated calls on the same RecyclerView from stacking spacing
        // decorations. The spacing is 16 dp converted to pixels.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new HorizontalItemDecoration(DensityUtils.dip2px(ToolContentActivity.this, 16.0F)));
        }
    }

    private void setVerticalLayout(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The search list starts empty and is filled only by searchVideos results. onCreate calls this
     * after initView, because it needs searchResultView to be bound.
     */
    private void initSearchAdapter() {
        searchAdapter = new SearchVideoAdapter(this, new ArrayList<ToolVideoResp.Video>());
        searchAdapter.setEvent(new SearchVideoAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                ToolVideoResp.Video video = searchAdapter.getSelectItem();
                if (video != null) {
                    // Search results always open through the route navigator with request code
                    // 1000, without a transition.
                    RouteNavigator.openWebResult(ToolContentActivity.this, video.getVideo_url(), 1000);
                    selectedVideo = video;
                    videoStartTime = System.currentTimeMillis() / 1000;
                    StatisticsReporter.statisticsCommon("TOOL_VIDEO_" + video.getId());
                }
            }
        });
        searchResultView.setAdapter(searchAdapter);
        // When offline, no refresh is requested and the screen keeps the cached groups.
        if (NetworkUtils.hasInternet()) {
            VideoPresenter presenter = new VideoPresenter(new VideoContract.View2() {
                @Override
                public void onVideoSuccess(ToolVideoResp toolVideoResp) {
                    //保存数据
                    if (toolVideoResp != null) {
                        // The response is saved as JSON under the cache key before rendering, so
                        // the next launch shows it first.
                        AppSessionState.getInstance().savePreference(SHOW_VIDEO_GROUP_CACHE_KEY, new Gson().toJson(toolVideoResp));
                        showVideoGroups(toolVideoResp.getData());
                    }
                }

                @Override
                public void onSearchSuccess(List<ToolVideoResp.Video> videoList) {
                }
            });
            presenter.onShowVideo();
        }
    }

    private void searchVideos(String query) {
        // Created on the first query and reused for all later ones.
        if (searchPresenter == null) {
            searchPresenter = new VideoPresenter(new VideoContract.View2() {
                @Override
                public void onVideoSuccess(ToolVideoResp toolVideoResp) {

                }

                @Override
                public void onSearchSuccess(List<ToolVideoResp.Video> videos) {
                    // Results are copied into a new list. A null result gives an empty list, which
                    // clears the shown results.
                    ArrayList<ToolVideoResp.Video> arrayList = new ArrayList<ToolVideoResp.Video>();
                    if (videos != null) {
                        arrayList.addAll(videos);
                    }
                    searchAdapter.setData(arrayList);
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
        searchPresenter.onSearchVideo(query);
    }


    private void loadBannerConfig() {
        // Requests a single config key and handles the result on the main thread.
        UserInfoResolve.configJsonObservable(new String[]{"pregnant_tool_banner_config"})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(final HashMap<String, AppConfigResp.JsonData> data) throws Exception {
                        final AppConfigResp.JsonData banner = data.get("pregnant_tool_banner_config");
                        // The banner is hidden when the config entry is missing or not usable.
                        if (banner == null || !banner.canUse()) {
                            bannerImageView.setVisibility(View.GONE);
                        } else {
                            bannerImageView.setVisibility(View.VISIBLE);
                            Glide.with(ToolContentActivity.this).load(banner.getImageUrl()).into(bannerImageView);
                            bannerImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The banner entry is serialized with fastjson and passed to
                                    // the push-action handler, which decides what to open.
                                    JpushActionHandler.handleJpushContextBean(ToolContentActivity.this, JSON.toJSONString(banner));
                                }
                            });
                            bannerImageView.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the banner's visibility is left unchanged.
                        throwable.printStackTrace();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports seconds between tap and return as text. For example, a start of 1000 and a
        // return at 1090 sends "90" under TOOL_VIDEO_TIME_ followed by the video id.
        if (requestCode == 1000 && videoStartTime > 0 && selectedVideo != null) {
            StatisticsReporter.statisticsCommon("TOOL_VIDEO_TIME_" + selectedVideo.getId(),
                    System.currentTimeMillis() / 1000 - videoStartTime + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds views, and initView must run before
        // initData and initSearchAdapter use them.
        setContentView(R.layout.activity_tool_content);
        initView();
        initData();
        initSearchAdapter();
    }
}
