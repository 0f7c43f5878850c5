/*
 * Shows a list of HcgReport records on its own layout, largely bypassing the base list views.
 * onCreateView inflates and wires the add, timer and optional top bar, embeds a help web page in
 * the empty area, then sets viewReady and loads data. refreshData sets up a config banner and
 * reloads records off the main thread into the sperms list shared with the adapter, switching
 * between the empty page and the list. It runs after view creation, on resume, on a visible hint
 * once views exist, and on matching activity results. Deletion goes through saveSperm, called from
 * SpermItemListener, which always ends in a refresh.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.SpermListAdapter;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hardware.HcgReport;
import reactive.RxConsumer;

public class OvulationTmzpFragment extends BasePaperListFragment {
    /**
     * Argument key read in onCreateView; when absent the top bar is hidden.
     */
    private static final String ARG_SHOW_TOP_BAR = "show_top_bar";
    /**
     * Request codes answered in onActivityResult; 1002 is the code SpermItemListener uses to open
     * a detail page.
     */
    private static final int REQUEST_CODE_ADD = 1001;
    private static final int REQUEST_CODE_DETAIL = 1002;
    private SpermListAdapter adapter;
    private ImageView bannerView;
    private FrameLayout tmzpEmptyLayout;
    private RecyclerView tmzpRecyclerView;
    /**
     * The adapter is built on this same instance, so it is refilled with clear and addAll rather
     * than replaced.
     */
    private final ArrayList<HcgReport> sperms = new ArrayList<>();
    private ImageView tmzpShopButton;
    private TextView tmzpTimerButton;
    /**
     * Set only after every view is bound and the adapter attached; refreshData does nothing until
     * then.
     */
    private boolean viewReady;

    /**
     * The record is saved with deleted set to 1 and isSynced set to 0 rather than being removed; a
     * save failure, analysis failure or analysis success each ends in refreshData, so the list
     * reloads whatever happens.
     */
    final void saveSperm(HcgReport hcgReport) {
        hcgReport.setDeleted(1);
        hcgReport.setIsSynced(0);
        SpermRecordHelper.saveInfo(hcgReport, new SpermRecordHelper.ResultCallback() {
            @Override
            public void success() {
                ReminderManager.getInstance(OvulationTmzpFragment.this.getContext()).loadTmzpPaperMessage(new ITmzpAnalysisResultEvent() {
                    @Override
                    public void onFailurePaperAnalysis(int code, String message) {
                        OvulationTmzpFragment.this.refreshData();
                    }

                    @Override
                    public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data) {
                        OvulationTmzpFragment.this.refreshData();
                    }
                });
            }

            @Override
            public void fail() {
                OvulationTmzpFragment.this.refreshData();
            }
        });
    }

    @Override
    public boolean showCartPopView() {
        return false;
    }

    /**
     * The web view is built in code and replaces whatever the empty layout held; JavaScript is
     * enabled and a bridge is exposed as "AnalyticsClickListener". Any exception is only logged,
     * leaving the empty area blank.
     */
    private void initWebView() {
        try {
            ProgressWebView progressWebView = new ProgressWebView(getContext());
            this.tmzpEmptyLayout.removeAllViews();
            this.tmzpEmptyLayout.addView(progressWebView);
            progressWebView.loadUrl(WebUrls.tmzpEmptyHelpUrl);
            progressWebView.getSettings().setJavaScriptEnabled(true);
            progressWebView.addJavascriptInterface(new WebJsBridge(this, progressWebView), "AnalyticsClickListener");
        } catch (Exception e) {
            Logger.d("webView 异常：" + e.getMessage());
        }
    }

    private void refreshData() {
        // Needs both bound views and a context; calls that arrive earlier are dropped, not queued.
        if (this.viewReady && getContext() != null) {
            UserInfoResolve.configJsonObservable("tmzp_paper_banner_config").observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RxConsumer<AppConfigResp.JsonData>() {
                        @Override
                        public void accept(final AppConfigResp.JsonData data) throws Exception {
                            // The banner is shown only for present, unexpired data while the
                            // fragment is added; otherwise its visibility is left unchanged.
                            if (data != null && !data.isExpire() && OvulationTmzpFragment.this.isAdded()) {
                                OvulationTmzpFragment.this.bannerView.setVisibility(View.VISIBLE);
                                Glide.with(OvulationTmzpFragment.this).load(data.getImageUrl()).into(OvulationTmzpFragment.this.bannerView);
                                OvulationTmzpFragment.this.bannerView.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The event name is set on the data just before
                                                // serializing it, so the handler receives
                                                // "APP_TMZP_PAPER_BANNER_LIST_" plus the title.
                                                data.setEvent("APP_TMZP_PAPER_BANNER_LIST_" + data.getTitle());
                                                JpushActionHandler.handleJpushContextBean(OvulationTmzpFragment.this.getActivity(), JSON.toJSONString(data));
                                            }
                                        });
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            SpermRecordHelper.obtainTemzpInfosData(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RxConsumer() {
                        @Override
                        public void accept(Object records) throws Exception {
                            OvulationTmzpFragment.this.sperms.clear();
                            // A null result leaves the list empty; otherwise the emitted value is
                            // treated as a List of records.
                            if (records != null) {
                                OvulationTmzpFragment.this.sperms.addAll((List) records);
                            }
                            OvulationTmzpFragment.this.adapter.notifyDataSetChanged();
                            boolean isEmpty = OvulationTmzpFragment.this.sperms.isEmpty();
                            OvulationTmzpFragment.this.tmzpEmptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                            int listVisibility = !isEmpty ? View.VISIBLE : View.GONE;
                            OvulationTmzpFragment.this.tmzpRecyclerView.setVisibility(listVisibility);
                            // Scrolls to the newest entry, assumed to be the last one; with 3
                            // records that is position 2.
                            if (listVisibility == View.VISIBLE) {
                                OvulationTmzpFragment.this.tmzpRecyclerView.scrollToPosition(OvulationTmzpFragment.this.sperms.size() - 1);
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.i("胎膜早破检测列表出现异常:" + throwable.getMessage());
                        }
                    });
        }
    }

    private void loadShopCart() {
        // Reads only the cart key; an enable value other than 1, a missing entry or a failed
        // request hides the button.
        UserInfoResolve.configJsonObservable(new String[]{"tmzp_paper_shop_cart_config"}).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> hashMap) throws Exception {
                        final AppConfigResp.JsonData jsonData = hashMap.get("tmzp_paper_shop_cart_config");
                        if (jsonData == null || jsonData.getEnable() != 1) {
                            OvulationTmzpFragment.this.tmzpShopButton.setVisibility(View.GONE);
                            return;
                        }
                        // As in the box screen, the configured size is applied only together with
                        // an image.
                        if (!TextUtils.isEmpty(jsonData.getImageUrl())) {
                            OvulationTmzpFragment.this.tmzpShopButton.getLayoutParams().width = jsonData.getWidth();
                            OvulationTmzpFragment.this.tmzpShopButton.getLayoutParams().height = jsonData.getHeight();
                            Glide.with(OvulationTmzpFragment.this).load(jsonData.getImageUrl()).into(OvulationTmzpFragment.this.tmzpShopButton);
                        }
                        OvulationTmzpFragment.this.tmzpShopButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        JpushActionHandler.handleJpushContextBean(OvulationTmzpFragment.this.getActivity(), JSON.toJSONString(jsonData));
                                        StatisticsReporter.statisticsCommon("APP_TMZP_LIST_SHOP_CART_");
                                    }
                                });
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        OvulationTmzpFragment.this.tmzpShopButton.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Stores the top-bar flag in the arguments, where onCreateView reads it.
     */
    public static OvulationTmzpFragment newInstance(boolean showTopBar) {
        OvulationTmzpFragment ovulationTmzpFragment = new OvulationTmzpFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_TOP_BAR, showTopBar);
        ovulationTmzpFragment.setArguments(bundle);
        return ovulationTmzpFragment;
    }

    @Override
    public void viewConfig() {
    }

    @Override
    public void checkPermission() {
        // After camera permission is granted, opens smart paper capture for paper type 5 and tab
        // 13 with request code 100, which onActivityResult treats as a reason to refresh.
        PermissionUtils.showRequestCameraPermissionDialog(getActivity(), R.string.photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                RouteNavigator.go(OvulationTmzpFragment.this.getActivity(), "/app/auto/smart/paper", "paperType", 5, "paperTabType", 13, "paperTabMode", true, 100);
            }
        });
    }

    @Override
    public TextView getTimerButton() {
        return this.tmzpTimerButton;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the two local codes and 100 trigger a reload; any other result is left to the base
        // class.
        if (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_DETAIL || requestCode == 100) {
            refreshData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int i;
        View inflate = layoutInflater.inflate(R.layout.activity_record_tmzp_list, viewGroup, false);
        TopBar topBar = (TopBar) inflate.findViewById(R.id.topBar);
        // i acts as a flag: 1 only when arguments exist and the top-bar flag is true, 0 otherwise.
        if (getArguments() == null || !getArguments().getBoolean(ARG_SHOW_TOP_BAR, false)) {
            i = 0;
        } else {
            i = 1;
        }
        topBar.setVisibility(i != 0 ? View.VISIBLE : View.GONE);
        if (i != 0) {
            topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
                @Override
                public void midRightClick() {
                }

                @Override
                public void midLeftClick() {
                }

                @Override
                public void rightClick() {
                }

                // Only the left action does anything: it finishes the host activity if one is
                // attached.
                @Override
                public void leftClick() {
                    if (OvulationTmzpFragment.this.getActivity() != null) {
                        OvulationTmzpFragment.this.getActivity().finish();
                    }
                }
            });
        }
        this.tmzpEmptyLayout = (FrameLayout) inflate.findViewById(R.id.emptyLayout);
        this.tmzpRecyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.bannerView = (ImageView) inflate.findViewById(R.id.bannerView);
        this.tmzpShopButton = (ImageView) inflate.findViewById(R.id.shopButton);
        this.tmzpTimerButton = (TextView) inflate.findViewById(R.id.timerButton);
        // The add button is located as an AlphaImage and used as a plain ImageView.
        ImageView imageView = (AlphaImage) inflate.findViewById(R.id.addButton);
        this.tmzpRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new SpermListAdapter(getActivity(), this.sperms);
        this.adapter.setEvent(new SpermItemListener(this));
        this.tmzpRecyclerView.setAdapter(this.adapter);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OvulationTmzpFragment.this.checkPermission();
            }
        });
        this.tmzpTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.go("/app/paper/timer", "paperType", 5, "paperTabType", 13, "paperTabMode", false);
                StatisticsReporter.statisticsCommon("APP_PAPER_TIMER_TMZP");
            }
        });
        // Order matters: every view and the adapter are set up before viewReady becomes true, so
        // the refreshData that follows can use them.
        initWebView();
        this.viewReady = true;
        refreshData();
        loadShopCart();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume once views exist and the user-visible hint is set.
        if (this.viewReady && getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag goes into the inherited userVisible field; a reload happens only once views
        // exist.
        this.userVisible = isVisibleToUser;
        if (this.userVisible && this.viewReady) {
            refreshData();
        }
    }
}
