/*
 * Builds a "more" page from a configurable banner, an article list, a two-column video grid,
 * grouped video cards and fixed tool entries. onCreateView inflates the layout, initView binds the
 * views and the tool click handlers, and initData first draws whatever JSON was cached in
 * preferences. onResume then calls loadData, which fetches fresh data, caches it under the same
 * preference keys and redraws through the same show methods. The isLoadConfig flag is shared
 * state: it is set once the banner config arrives, and it gates both initData reruns and the
 * highlight guide. A grid click opens a page with request code 1000, and onActivityResult uses the
 * progress it returns to report watch time.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.ArticleView;
import com.jalnolor.shecare.base.widget.ContentVideoView;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.CustomSnapHelper;
import com.jalnolor.shecare.common.DividerGridItemDecoration;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtInternalServiceRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.FirstGroupResp;
import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.adapter.BiduVideoAdapter;
import com.jalnolor.shecare.main.contract.ArticleContract;
import com.jalnolor.shecare.main.presenter.ArticlePresenter;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import reactive.RxConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class MoreFragment extends BaseFragment {

    private View moreHomeBannerView;       //  中部banner图层
    private ImageView moreHomeBannerImage; //  中部banner图片
    private ImageView moreHomeBannerClose; // 关闭按钮
    
    /**
     * Becomes true the first time the banner config subscription delivers a map, whether or not
     * the banner is usable, and is never reset; an error from that request leaves it false.
     */
    private boolean isLoadConfig;
    private LinearLayout articleContainer;

    private View schoolHeaderView;

    private TextView schoolTitleView;
    private TextView schoolMoreView;
    

    private LinearLayout videoContainer;

    private View healthView;//健康评估
    private View ebookView;//电子书
    private View readSampleView;//阅读样章
    private View guideView;//已怀孕

    private View pregnantBiduVideoView;//比度视频
    private TextView pregnantBiduVideoTitleView; // 比度视频标题
    private RecyclerView pregnantBiduVideoRecyclerView;

    /**
     * Created lazily on the first non-empty video list and reused after that; onActivityResult
     * checks it for null because no grid may have been shown yet.
     */
    private BiduVideoAdapter biduVideoAdapter;

    /**
     * Restores the page from cached JSON so content appears before any network reply. Each section
     * is parsed in its own try/catch, so malformed cache for one key only skips that section.
     * Unlike loadData, a cached group response with null data is never passed on here, so the
     * guide entry keeps no click listener in that case.
     */
    private void initData() {
        Logger.d("MoreFragment initData");
        // The banner is re-requested on every initData call, including reruns from
        // setUserVisibleHint.
        loadBannerConfig();
        String str = UserInfoManager.getInstance().getPreference("FirstGroupResp");
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                FirstGroupResp firstGroupResp = gson.fromJson(str, FirstGroupResp.class);
                if (firstGroupResp != null && firstGroupResp.getData() != null) {
                    showVideoGroups(firstGroupResp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String showArticleInfoStr = UserInfoManager.getInstance().getPreference("ShowArticleInfo");
        if (!TextUtils.isEmpty(showArticleInfoStr)) {
            try {
                Gson gson = new Gson();
                ShowArticleInfo showArticleInfo = gson.fromJson(showArticleInfoStr, ShowArticleInfo.class);
                // The article list and the video grid are both drawn from the same cached object.
                showArticles(showArticleInfo);
                showBiduVideos(showArticleInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must run before initData or loadData, since every show method dereferences the views found
     * here.
     */
    private void initView(View v) {
        moreHomeBannerView = v.findViewById(R.id.more_home_banner_view);
        moreHomeBannerClose = v.findViewById(R.id.more_home_banner_close);
        moreHomeBannerImage = v.findViewById(R.id.more_home_banner_iv);
        articleContainer = v.findViewById(R.id.articleView);

        // This analytics event fires on each view creation, not on each time the page is shown.
        MobclickAgent.onEvent(getActivity(), "kAppMethod_UM_ShowToday");

        schoolHeaderView = v.findViewById(R.id.homepage_icon_school_header);
        schoolTitleView = v.findViewById(R.id.homepage_icon_school_title);
        schoolMoreView = v.findViewById(R.id.homepage_icon_school_more);

        videoContainer = v.findViewById(R.id.more_video_view);

        pregnantBiduVideoView = v.findViewById(R.id.pregnantBiduVideoView);
        pregnantBiduVideoTitleView = v.findViewById(R.id.pregnantBiduVideoTitleView);
        pregnantBiduVideoRecyclerView = v.findViewById(R.id.pregnantBiduVideoRecyclerView);

        readSampleView = v.findViewById(R.id.more_read_sample_view);
        ebookView = v.findViewById(R.id.more_ebook_view);
        guideView = v.findViewById(R.id.more_guide_view);
        healthView = v.findViewById(R.id.more_health_view);

        // 关闭banner
        moreHomeBannerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding only affects the current view; a later loadBannerConfig with a usable
                // config makes the banner visible again.
                moreHomeBannerView.setVisibility(View.GONE);
            }
        });

        healthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWebShare(WebUrls.setValueByName(WebUrls.conditionAreaUrl, "s", "more_page"));
                StatisticsReporter.statisticsCommon("APP_MORE_TOOL_HEALTH");
            }
        });

        readSampleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String suffix;
                // The suffix depends only on the count. For example, a count of 3 yields
                // "APP_MORE_PREGNANCY_MASTER_HAVE", and a count of 0 or below yields "_NO".
                int youyunshiCount = UserInfoManager.getInstance().getYouyunshiDutuCount();
                if(youyunshiCount>0){
                    suffix = "_HAVE";
                }else{
                    suffix = "_NO";
                }
                RouteNavigator.openWebShare(WebUrls.setValueByName(WebUrls.pregnantMasterUrl, "s", "APP_MORE_PREGNANCY_MASTER" + suffix));
                StatisticsReporter.statisticsCommon("APP_MORE_TOOL_SAMPLE");
            }
        });
        // 电子书
        ebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.ebookSummaryUrl, "open_scroll", false);
                StatisticsReporter.statisticsCommon("APP_MORE_TOOL_EBOOK");
            }
        });
    }

    // 接口请求
    private void loadData() {
        // Without a connection nothing is requested, and the page keeps what initData drew from
        // cache. The two requests are independent, so their replies may arrive and redraw in
        // either order.
        if (NetworkUtils.hasInternet()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("authToken", UserInfoManager.getInstance().getRealAuthToken());
            DataManager.sendGetUrlHttpRequestURLMap(ExtInternalServiceRetrofitClient.getInstance(), "showVideoGroup", params, new BaseCallback<FirstGroupResp>() {
                @Override
                protected void on200Resp(FirstGroupResp firstGroupResp) {
                    // Only non-null replies are cached, but the reply is drawn either way; a null
                    // reply hides the video group container.
                    if (firstGroupResp != null) {
                        UserInfoManager.getInstance().savePreference("FirstGroupResp", new Gson().toJson(firstGroupResp));
                    }
                    showVideoGroups(firstGroupResp);
                }
            });

            // Both error callbacks do nothing, so a failed request leaves the cached articles and
            // videos on screen.
            ArticlePresenter articlePresenter = new ArticlePresenter(new ArticleContract.View2() {
                @Override
                public void showArticleError() {

                }

                @Override
                public void showArticleError(int code) {
                }

                @Override
                public void onArticleSuccess(ShowArticleInfo showArticleInfo) {
                    if (showArticleInfo != null) {
                        UserInfoManager.getInstance().savePreference("ShowArticleInfo", new Gson().toJson(showArticleInfo));
                    }
                    showArticles(showArticleInfo);
                    showBiduVideos(showArticleInfo);
                    // The guide is only attempted after fresh article data arrives, and it still
                    // returns early if the banner config has not loaded yet.
                    showBiduVideoGuide();
                }
            });
            articlePresenter.onShowArticle();
        }
    }

    /**
     * Rebuilds the article list from scratch on each call, which is why earlier views are removed
     * first. A missing or empty text list hides both the header and the container.
     */
    private void showArticles(ShowArticleInfo showArticleInfo) {
        if (showArticleInfo != null && showArticleInfo.getData() != null
                && showArticleInfo.getData().getTexts() != null
                && showArticleInfo.getData().getTexts().size() > 0) {
            final ShowArticleInfo.Data data = showArticleInfo.getData();

            articleContainer.removeAllViews();
            schoolHeaderView.setVisibility(View.VISIBLE);
            articleContainer.setVisibility(View.VISIBLE);
            schoolTitleView.setText(showArticleInfo.getData().getTextTitle());

            // The listener is replaced on each call, so "more" always opens the URL from the
            // latest data.
            schoolMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/jpush/web", "url", data.getTextMoreUrl());
                    MobclickAgent.onEvent(getContext(), "UM_Knowledge");
                }
            });

            ArrayList<ShowArticleInfo.ForumsBean> forumsBeans = data.getTexts();
            for (int i = 0; i < forumsBeans.size(); i++) {
                final ShowArticleInfo.ForumsBean bean = forumsBeans.get(i);
                ArticleView view = (ArticleView) getLayoutInflater().inflate(com.jalnolor.shecare.base.R.layout.layout_home_article_item_layout_vertical, null);

                bindArticleItem(i, bean, view);

                articleContainer.addView(view);
                // Dividers go only between items. For example, 3 articles give 5 children:
                // article, line, article, line, article.
                if (i < forumsBeans.size() - 1) {
                    View lineView = new View(getContext());
                    // The line is 1dp tall, converted to pixels for the current screen density.
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 1)));
                    lineView.setBackgroundResource(R.color.color_e8e8e8);
                    articleContainer.addView(lineView);
                }
            }
        } else {
            schoolHeaderView.setVisibility(View.GONE);
            articleContainer.setVisibility(View.GONE);
        }
    }

    private void bindArticleItem(int i, final ShowArticleInfo.ForumsBean bean, ArticleView view) {
        view.setArticleReadImage(bean.getImgName(), R.drawable.article_img_default);
        view.setArticleTitleTextView(bean.getTitle());
        // The read count is turned into a string by concatenation, so a count of 0 shows as "0".
        view.setArticleReadTextView(bean.getRead() + "");
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.statisticsCommon("APP_MORE_ITEM_" + bean.getTitle());
                // Links under the forum base URL open with sharing turned off; all other links use
                // the route's default options.
                if (bean.getUrl().startsWith(WebUrls.getBbsUrl())) {
                    RouteNavigator.go("/app/jpush/web", "url", bean.getUrl(), "open_share", false);
                } else {
                    RouteNavigator.go("/app/jpush/web", "url", bean.getUrl());
                }
            }
        });
    }

    /**
     * Shows the grid when the video list is non-empty and hides it otherwise. The adapter,
     * decoration and snap helper are set up only once, and on later calls the adapter just gets
     * the new list. The click listener and layout manager are set again on each call.
     */
    private void showBiduVideos(ShowArticleInfo showArticleInfo) {
        if (showArticleInfo != null && showArticleInfo.getData() != null && showArticleInfo.getData().getBiduVideo() != null && showArticleInfo.getData().getBiduVideo().size() > 0) {
            final ShowArticleInfo.Data data = showArticleInfo.getData();

            pregnantBiduVideoView.setVisibility(View.VISIBLE);
            pregnantBiduVideoTitleView.setText(showArticleInfo.getData().getBiduVideoTitle());

            if (biduVideoAdapter == null) {
                biduVideoAdapter = new BiduVideoAdapter(getContext(), data.getBiduVideo());
            } else {
                biduVideoAdapter.setData(data.getBiduVideo());
            }

            biduVideoAdapter.setEvent(new BiduVideoAdapter.BiduItemClickListener() {
                @Override
                public void clickItem(int pos, String url, View view) {
                    // This is the fraction of the playing item that has been watched. For example,
                    // a position of 15000 with a duration of 60000 gives 0.25. A duration of 0
                    // keeps the value at 0 instead of a float division yielding NaN or infinity.
                    float progressPercent = 0;
                    if (biduVideoAdapter.getDuration() > 0) {
                        progressPercent = 1.0f * biduVideoAdapter.getCurrentPosition() / biduVideoAdapter.getDuration();
                    }

                    // From API 21 the item's parent view becomes a shared-element transition into
                    // the web page, which also receives the selected bean. Older versions go
                    // through the router with the same URL, progress and request code, but without
                    // the bean.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent intent = new Intent(getContext(), WebPageActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("videoProgress", progressPercent);
                        intent.putExtra("open_share", false);
                        intent.putExtra("bean", biduVideoAdapter.getSelectItem());
                        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), (View) view.getParent(), getString(R.string.transition_home_health_remind_view_beiyun));
                        startActivityForResult(intent, 1000, compat.toBundle());
                    } else {
                        RouteNavigator.go(getActivity(), "/app/jpush/web", "url", url, "open_share", false, "videoProgress", progressPercent, 1000);
                    }
                    StatisticsReporter.statisticsCommon(biduVideoAdapter.getSelectItem().getEvent());
                    // Any grid click turns off this preference, so showBiduVideoGuide never shows
                    // the overlay again.
                    UserInfoManager.getInstance().saveUserPreference("showBiduVideo", false);
                }
            });

            // 设置Recycler样式
            setupVideoRecycler(pregnantBiduVideoRecyclerView);
            //绑定adapter
            pregnantBiduVideoRecyclerView.setAdapter(biduVideoAdapter);
            // A RecyclerView with an existing fling listener already has a snap helper attached,
            // so repeated calls attach only one.
            if (pregnantBiduVideoRecyclerView.getOnFlingListener() == null) {
                new CustomSnapHelper().attachToRecyclerView(pregnantBiduVideoRecyclerView);
            }
        } else {
            pregnantBiduVideoView.setVisibility(View.GONE);
        }

    }

    /**
     * The guide listener is set before the empty check, so the tool entry stays clickable when
     * there are no groups; it sends status 0 when the response or its data is null. Groups with an
     * empty item list are skipped. A group with a single item passes "" as the second image URL.
     */
    private void showVideoGroups(final FirstGroupResp firstGroupResp) {
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/course/pregnant_guide", "status",
                        (firstGroupResp == null || firstGroupResp.getData() == null) ? 0 : firstGroupResp.getData().getPrePragCourse());
                StatisticsReporter.statisticsCommon("APP_MORE_TOOL_GUIDE");
            }
        });
        videoContainer.removeAllViews();

        // The container is cleared before this check, so an empty reply leaves no stale cards
        // behind.
        if (firstGroupResp == null || firstGroupResp.getData() == null || firstGroupResp.getData().getList() == null || firstGroupResp.getData().getList().isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        videoContainer.setVisibility(View.VISIBLE);
        final List<FirstGroupResp.Data> list = firstGroupResp.getData().getList();
        for (int i = 0; i < list.size(); i++) {
            final FirstGroupResp.Data data = list.get(i);
            if (data.getData() == null || data.getData().isEmpty()) {
                continue;
            }
            ContentVideoView contentVideoView = (ContentVideoView) getLayoutInflater().inflate(com.jalnolor.shecare.base.R.layout.item_video_content, null);
            contentVideoView.setContentVideoData(data.getFirstGroup(),
                    data.getData().get(0).getUrl(), data.getData().size() > 1 ? data.getData().get(1).getUrl() : "");
            contentVideoView.setClickEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single listener serves the whole card, and the clicked view's id picks the
                    // target: the group's "more" page, or the detail page of item 0 or item 1.
                    if (v.getId() == R.id.video_content_item_more) {
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.getGroupMoreUrl(data.getFirstGroupId()));
                        StatisticsReporter.statisticsCommon("APP_MORE_ITEM_" + data.getFirstGroup());
                    } else if (v.getId() == R.id.video_content_item_image0) {
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.getGroupDetailUrl(data.getData().get(0).getId(), data.getData().get(0).getTitle()));
                        StatisticsReporter.statisticsCommon("APP_MORE_ITEM_" + data.getData().get(0).getTitle());
                    } else if (v.getId() == R.id.video_content_item_image1) {
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.getGroupDetailUrl(data.getData().get(1).getId(), data.getData().get(1).getTitle()));
                        StatisticsReporter.statisticsCommon("APP_MORE_ITEM_" + data.getData().get(1).getTitle());
                    }
                }
            });
            videoContainer.addView(contentVideoView);
        }
    }

    /**
     * 设置视频Recycler样式
     */
    private void setupVideoRecycler(RecyclerView recyclerView) {
        // A two-column grid is installed on each call. The divider decoration is added only when
        // none exists, so repeated calls do not stack dividers.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        if(recyclerView.getItemDecorationCount() == 0){
            recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
        }
    }

    /**
     * Requests the single config key for the page banner and handles the result on the main
     * thread. A usable entry shows the banner, loads both images with Glide, and makes the image
     * click pass the whole entry, serialized to JSON, to the push action handler. Errors are only
     * printed.
     */
    private void loadBannerConfig() {
        UserInfoResolve.configJsonObservable(new String[]{"more_page_banner_config"})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(final HashMap<String, AppConfigResp.JsonData> respHashMap) throws Exception {
                        // The flag is set before the entry is checked, so a missing key still
                        // counts as loaded.
                        isLoadConfig = true;
                        final AppConfigResp.JsonData a = respHashMap.get("more_page_banner_config");
                        if (a != null && a.canUse()) {
                            moreHomeBannerView.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(a.getImageUrl()).into(moreHomeBannerImage);
                            Glide.with(getContext()).load(a.getCloseImageUrl()).into(moreHomeBannerClose);

                            moreHomeBannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(a));
                                }
                            });
                        } else {
                            moreHomeBannerView.setVisibility(View.GONE);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Shows a one-time highlight over the video grid. It runs only after the banner config has
     * loaded, the grid is on screen, and no grid item has ever been clicked. The one-second delay
     * gives the grid time to lay out its children.
     */
    private void showBiduVideoGuide() {
        if (!isLoadConfig || pregnantBiduVideoRecyclerView == null
                || !pregnantBiduVideoRecyclerView.isShown()
                || !UserInfoManager.getInstance().getBooleanUserPreference("showBiduVideo", true)) {
            return;
        }

        pregnantBiduVideoRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These checks run again inside the delayed task because the fragment may have
                // left its activity during the delay.
                if (pregnantBiduVideoRecyclerView != null && getActivity() != null) {
                    final RecyclerView recycler = pregnantBiduVideoRecyclerView;
                    int resId = 0;
                    // The target id is only set when the grid has at least one child, so an empty
                    // grid shows no overlay.
                    if (recycler != null && recycler.getChildCount() > 0) {
                        resId = R.id.articleImageView;
                    }

                    if (resId > 0) {
                        new HighLight(getActivity())
                                .maskColor(getResources().getColor(R.color.transparent_70))
                                .addHighLight(resId, R.layout.layout_bidu_video_guide_view, new OnBottomPosCallback(0) {
                                    @Override
                                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                        // The given right margin is replaced with 0, so only the
                                        // bottom margin positions the guide layout.
                                        super.getPosition(0, bottomMargin, rectF, marginInfo);
                                    }
                                }, new RectLightShape(0, 0, 0) {
                                    @Override
                                    protected void resetRectF4Shape(RectF rectF, float dx, float dy) {
                                        rectF.offsetTo(rectF.left, rectF.top);
                                        super.resetRectF4Shape(rectF, dx, dy);
                                    }
                                })
                                .setClickCallback(new HighLightInterface.OnClickCallback() {
                                    @Override
                                    public void onClick() {
                                        // Tapping the overlay forwards the tap to the first grid
                                        // item, which runs the normal item click.
                                        recycler.getChildAt(0).callOnClick();
                                    }
                                }).show();
                    }
                }
            }
        }, 1000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned progress is read as an int position in milliseconds and compared with the
        // adapter's stored position. For example, 45000 returned against 15000 stored gives 30000,
        // which is reported as "30". A return of 0, or one below the stored position, reports the
        // whole duration instead.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            int currPorgress = data.getIntExtra("videoProgress", 0);
            if (biduVideoAdapter != null) {
                int videoTime = currPorgress - biduVideoAdapter.getCurrentPosition();

                if (currPorgress == 0 || videoTime < 0) {
                    // 进度为0或小于当前位置时按整段时长统计
                    videoTime = biduVideoAdapter.getDuration();
                }
                // The returned position is stored so that the next result is measured from here.
                biduVideoAdapter.setCurrentPosition(currPorgress);
                // The event name is the selected item's event plus "_TIME", and the value is whole
                // seconds; integer division truncates, so 29999 ms reports "29".
                StatisticsReporter.statisticsCommon(biduVideoAdapter.getSelectItem().getEvent() + "_TIME", (videoTime / 1000) + "");
            }
        }
    }

    // 动态banner图片监听
    @Subscribe
    public void onConfigMsg(AppConfigEventBus eventBus) {
        // Each config change event re-requests the banner, so a newly enabled banner appears
        // without reopening the page.
        loadBannerConfig();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The cache is only redrawn on becoming visible while the banner config has not loaded
        // yet. After the first config reply, visibility changes no longer rerun initData.
        if (isVisibleToUser && !isLoadConfig) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before initData, because initData's show methods write to the views
        // it binds.
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fresh data is fetched on every resume, so returning to the page refreshes articles,
        // videos and the cache.
        loadData();
    }

}
