/*
 * Shows a user's test strip records one cycle at a time: LH strips when paperType is 1, and the
 * HCG-style path when it is 2, 3 or 5. Creation runs viewConfig, inflation and initView, then
 * initData once the fragment is visible. loadPaperData fetches a cycle-keyed TreeMap off the main
 * thread and picks currentCycleEntry, which updateCycleView renders through createPaperAdapter;
 * the arrows step through cycleMap by key. EventBus messages reload data while visible, and
 * otherwise clear dataLoaded so the next visibility reloads. currentPaper and pendingReselect
 * carry state from an opened or deleted paper into the reload that follows.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.PaperPhotoGuideDialog;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshRemindViewMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.PaperMsg;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.teststrip.TestStripFragment;
import com.jalnolor.shecare.teststrip.adapter.HcgPaperPicAdapter;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperPicAdapter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.NotificationHelper;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own PopupMenu listener, so the long-press menu built in showPaperMenu
 * reports back through onMenuItemClick. Implementations fill in viewConfig, and may override the
 * protected hooks such as inflateContentView, loadPaperData or the config and stat keys.
 */
public abstract class BasePaperListFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    protected CheckBox remindCheckBox;
    protected View remindBgView;
    protected ImageView popImageView;
    protected RecyclerView recyclerView;
    protected View closePopButton;
    protected ImageView shopButton;
    protected TextView cycleTitleView;
    protected View cycleView;
    protected View cycleLeftView;
    protected View cycleRightView;
    protected View otherBuyPaperView;
    protected View pregnantButton;
    protected View reportPaperListView;
    protected ImageView otherPaperBannerView;
    protected ProgressWebView webView;
    protected FrameLayout emptyLayout;
    protected View picLayout;
    /**
     * Holds the last non-empty result of loadPaperData, ordered by key string. lastEntry is
     * treated as the newest cycle, and higherEntry and lowerEntry drive the arrow buttons.
     */
    protected TreeMap<String, ArrayList<OvulationTestPaperBean>> cycleMap;
    /**
     * Shared cycle title holder: updateCycleView pushes the shown key into it, and
     * setUserVisibleHint reads it back to jump to the same cycle when this page becomes visible
     * again.
     */
    protected TestStripFragment.CycleTitleCallback cycleTitleCallback;
    /**
     * The default config keys and help URL fit LH strips; viewConfig runs before any of them are
     * read, so an implementation can replace them there.
     */
    protected String shopCartConfigKey = "lh_shop_cart_config";
    protected String bannerConfigKey = "lh_banner_config";
    protected String helpUrl = WebUrls.lhEmptyHelpUrl;
    protected String popClickStatKey = "APP_LH_LIST_SHOP_POP";
    protected String cartClickStatKey = "APP_LH_LIST_SHOP_CART";

    /**
     * The displayed cycle, or null for the empty state. After a reload this may still be an entry
     * of the previous map until loadPaperData replaces it with the entry of the same key from the
     * new map.
     */
    protected Map.Entry<String, ArrayList<OvulationTestPaperBean>> currentCycleEntry;
    protected TextView timerButton;
    protected String addLhStatKey = "APP_PAPER_ADD_LH";
    protected String addCardStatKey = "APP_PAPER_ADD_CARD_LH";
    protected String timerStatKey = "APP_PAPER_TIMER_LH";
    protected String remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
    protected String bannerClickStatPrefix = "APP_OLH_PAPER_BANNER_CLICK_";
    protected String bannerShowStatPrefix = "APP_LH_PAPER_BANNER_SHOW_";
    /**
     * Set when a paper is opened or long-pressed. uploadPaperRecord acts on it, and the refresh
     * handlers compare its id with a message's id to decide whether the current cycle must be
     * kept.
     */
    protected OvulationTestPaperBean currentPaper;
    /**
     * When true, the next successful loadPaperData keeps the cycle with the same key instead of
     * jumping to the newest one; see loadPaperData for how it clears over two reloads.
     */
    protected boolean pendingReselect;
    /**
     * Chooses the data helper, adapter and detail route. 1 takes the LH path and 2, 3 or 5 the HCG
     * path; any other value gets no observable and no adapter.
     */
    protected int paperType = 1;
    /**
     * Passed through to routes, data helpers and analysis calls. hcgRefreshNotify only reacts to
     * messages whose type equals it, and the value 12 selects the FSH analysis after an HCG
     * delete.
     */
    protected int paperTabType = 0;
    protected View addButton;
    protected View rootView;
    protected String paperTitle;
    protected boolean loaded;
    /**
     * Kept so a second HCG refresh message does not stack another tips dialog while one is still
     * showing.
     */
    private AlertDialogBuilder hcgTipsDialog;
    /**
     * Holds the barcode claim subscriptions started in onActivityResult, so onDestroyView can drop
     * them before their callbacks touch a destroyed view.
     */
    private final CompositeDisposable barcodeClaimDisposables = new CompositeDisposable();

    /**
     * Runs in onCreateView before inflation, so any type, key or title assigned here is in place
     * when initView and initData read it.
     */
    public abstract void viewConfig();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before viewConfig, so an implementation can overwrite the title there;
        // sharePaperChart puts it into the empty-list tips text.
        paperTitle = getString(R.string.ovulation_test_shecare);
        viewConfig();
        inflateContentView(inflater, container);
        initView();
        // The first load runs here only if the page is already visible and has not loaded.
        // Otherwise setUserVisibleHint runs initData later, when getContext is no longer null.
        if (userVisible && !dataLoaded) {
            dataLoaded = true;
            initData();
        }
        return rootView;
    }

    /**
     * Must run after initView, because it uses emptyLayout, remindCheckBox and the cycle views.
     * The progress dialog opened here is dismissed by whichever of the push sync or the paper load
     * delivers a result.
     */
    protected void initData() {
        showProgressDialog();
        try {
            // Clearing first means a repeated initData, after dataLoaded was reset, replaces the
            // old help web view instead of adding a second one.
            emptyLayout.removeAllViews();
            webView = new ProgressWebView(getContext());
            emptyLayout.addView(webView);
            webView.init(this);
        } catch (Exception e) {
            // If creating the web view fails, webView keeps its previous value or stays null;
            // showEmptyState checks for null before loading the help page.
            e.printStackTrace();
            Logger.d("webView 异常：" + e.getMessage());
        }

        // 开始加载加载试纸提醒开关状态
        updateRemindView(isRemindEnabled());
        loadShopConfig();
        // The remind switch is drawn from local state first, then drawn again here if syncing the
        // timer push setting reports true, so a value changed on the server shows up without
        // reopening the page.
        PushSettingRepository.syncTimerPushObsrvable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable t) {
                        Logger.i("出现异常:" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        dismissProgressDialog();
                        if (result != null && result) {
                            updateRemindView(isRemindEnabled());
                        }
                    }
                });

        // Passing null means no particular record is singled out; only the LH helper receives the
        // id at all.
        loadPaperData(null);
    }

    /**
     * The switch shows as on only when the system allows notifications for the app and the stored
     * switch for this paper type is on. For example, a stored switch of true with notifications
     * turned off shows the closed text and an unchecked box.
     */
    private void updateRemindView(boolean isOn) {
        // Also called from async callbacks and EventBus handlers; without this guard getString
        // would throw once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        isOn = NotificationHelper.isNotificationEnable(getContext()) && isOn;
        // 设置提醒开关状态
        if (isOn) {
            String remindTime = getRemindTime();
            // An empty stored time, including the "" returned for paper types without a time,
            // falls back to the generic open text.
            remindCheckBox.setText(TextUtils.isEmpty(remindTime) ? getString(R.string.time_remind_open) : remindTime);
            remindBgView.setBackgroundResource(R.drawable.test_strip_list_remind_bg_select);
        } else {
            remindCheckBox.setText(getString(R.string.time_remind_close));
            remindBgView.setBackgroundResource(R.drawable.test_strip_list_remind_bg_nor);
        }
        remindCheckBox.setChecked(isOn);
    }

    /**
     * Implementations that override this must assign rootView, because initView and onCreateView
     * both read it.
     */
    protected void inflateContentView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.fragment_lh, parent, false);
    }

    protected void initView() {
        addButton = rootView.findViewById(R.id.addButton);
        // Both lookups use the same id, so picLayout and recyclerView are one view, and hiding
        // picLayout in showEmptyState hides the list itself.
        picLayout = rootView.findViewById(R.id.ovulationTestPaperPicLayout);
        recyclerView = rootView.findViewById(R.id.ovulationTestPaperPicLayout);
        timerButton = rootView.findViewById(R.id.timerButton);
        shopButton = rootView.findViewById(R.id.shopButton);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);

        // Must run before any showPaperList call, because that method casts the layout manager to
        // LinearLayoutManager.
        setupRecyclerView(recyclerView);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Adding a paper always goes through the camera permission dialog first;
                // showAddPaperSheet only opens once permission is granted.
                checkPermission();
            }
        });

        // Not every layout has a timer button, so a null lookup just skips the listener.
        if (null != timerButton) {
            timerButton.setOnClickListener(view -> {
                RouteNavigator.go("/app/paper/timer", "paperType", paperType, "paperTabType", paperTabType, "paperTabMode", false);
                StatisticsReporter.statisticsCommon(timerStatKey);
            });
        }

        popImageView = rootView.findViewById(R.id.popImageView);
        closePopButton = rootView.findViewById(R.id.closePopImageView);

        remindCheckBox = rootView.findViewById(R.id.test_strip_list_remind_view);
        remindBgView = rootView.findViewById(R.id.test_strip_list_remind_bg_view);
        // Opens the remind settings page for this paper type. The switch on this page is redrawn
        // when an LHRefreshRemindViewMsg arrives.
        remindBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/strip/set_remind", "paperType", paperType);
                StatisticsReporter.statisticsCommon(remindViewStatKey);
            }
        });

        cycleView = rootView.findViewById(R.id.lh_content_cycle_view);
        cycleLeftView = rootView.findViewById(R.id.lh_content_cycle_left);
        cycleRightView = rootView.findViewById(R.id.lh_content_cycle_right);

        cycleTitleView = rootView.findViewById(R.id.lh_content_cycle_title);
        // The arrows are enabled and disabled by updateCycleView, so at the first or last cycle
        // they normally do not fire.
        cycleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPreviousCycle();
            }
        });
        cycleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNextCycle();
            }
        });

        reportPaperListView = rootView.findViewById(R.id.report_paper_list_view);
        reportPaperListView.setOnClickListener(v -> {
            sharePaperChart();
        });

        pregnantButton = rootView.findViewById(R.id.pregnantIn9CyclesButton);
        pregnantButton.setOnClickListener(v -> {
            // A session status of 3 switches the app to the charts tab; any other status opens the
            // report with a fixed source tag.
            if (AppSessionState.getInstance().getStatus() == 3) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            } else {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_PAPER_REPORT");
            }
        });

        otherBuyPaperView = rootView.findViewById(R.id.lh_list_other_buy_paper);
        otherPaperBannerView = rootView.findViewById(R.id.lh_other_paper_banner);

        // 配置广告位
        UserInfoResolve.configJsonObservable(bannerConfigKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            // The config arrives asynchronously, so the fragment may already be
                            // detached; getContext would then be null for Glide.
                            if (!isAdded()) {
                                return;
                            }
                            // The banner image is only fetched when the entry exists, has enable
                            // equal to 1 and is not expired.
                            if (data != null && data.getEnable() == 1 && !data.isExpire()) {
                                if (!TextUtils.isEmpty(data.getImageUrl())) {
                                    // downloadOnly fetches the image file into Glide's cache
                                    // through a bare Target; every callback is empty, so nothing
                                    // is shown here, and the result is available when
                                    // loadShopConfig later loads the same URL into the banner
                                    // view.
                                    Glide.with(getContext()).load(data.getImageUrl()).downloadOnly(new Target<File>() {
                                        @Override
                                        public void onLoadStarted(@Nullable Drawable drawable) {

                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable drawable) {

                                        }

                                        @Override
                                        public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable drawable) {

                                        }

                                        @Override
                                        public void getSize(@NonNull SizeReadyCallback sizeReadyCallback) {
                                            // Glide does not start a request until the target
                                            // reports a size; answering at once with SIZE_ORIGINAL
                                            // lets the download begin at the image's full size.
                                            sizeReadyCallback.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                        }

                                        @Override
                                        public void removeCallback(@NonNull SizeReadyCallback sizeReadyCallback) {

                                        }

                                        @Nullable
                                        @Override
                                        public Request getRequest() {
                                            return null;
                                        }

                                        @Override
                                        public void setRequest(@Nullable Request request) {

                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onStop() {

                                        }

                                        @Override
                                        public void onDestroy() {

                                        }
                                    });
                                }
                            }
                        }
                        , throwable -> {
                        });
    }

    /**
     * Returns a new adapter for the given list, chosen by paperType: 1 gets the LH adapter, 2, 3
     * or 5 the HCG adapter, anything else null, which clears the list when passed to setAdapter.
     * In both adapters a tap opens the details page and a long press opens the delete menu.
     */
    protected RecyclerView.Adapter createPaperAdapter(ArrayList<OvulationTestPaperBean> paperBeans) {
        if (paperType == 1) {
            OvulationTestPaperPicAdapter adapter = new OvulationTestPaperPicAdapter(paperBeans, getActivity());
            adapter.setEvent(new OvulationTestPaperPicAdapter.PaperEventListener() {
                @Override
                public void click(OvulationTestPaperBean testPaperBean) {
                    openPaperDetails(testPaperBean);
                }

                @Override
                public void showDialog() {
                    showProgressDialog();
                }

                @Override
                public void dissmissDialog() {
                    dismissProgressDialog();
                }

                @Override
                public void onLongClick(View view, OvulationTestPaperBean bean) {
                    // PopupMenu needs an anchor view, so a long press reported without one is
                    // ignored.
                    if (view == null) {
                        return;
                    }
                    showPaperMenu(view, bean);
                }

                @Override
                public void hint(View view, OvulationTestPaperBean paperBean) {
                }
            });

            return adapter;
        } else if (paperType == 2 || paperType == 3 || paperType == 5) {
            HcgPaperPicAdapter adapter = new HcgPaperPicAdapter(paperBeans, getActivity());
            adapter.setEvent(new HcgPaperPicAdapter.PaperEventListener() {
                @Override
                public void click(OvulationTestPaperBean testPaperBean) {
                    openPaperDetails(testPaperBean);
                }

                @Override
                public void onLongClick(View view, OvulationTestPaperBean bean) {
                    if (view == null) {
                        return;
                    }
                    showPaperMenu(view, bean);
                }
            });

            return adapter;
        }

        return null;
    }

    /**
     * A vertical LinearLayoutManager is required, because showPaperList casts to it for scrolling;
     * the divider drawable separates the rows.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_bg));
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * higherEntry returns null at the last key, which makes updateCycleView show the empty state.
     * For keys A, B and C with C shown, moving right would give null, so updateCycleView disables
     * the right arrow there.
     */
    private void selectNextCycle() {
        if (cycleMap != null && currentCycleEntry != null) {
            currentCycleEntry = cycleMap.higherEntry(currentCycleEntry.getKey());
            updateCycleView();
        }
    }

    /**
     * Mirror of selectNextCycle: with keys A, B and C and A shown, lowerEntry gives null, and the
     * left arrow is disabled for that reason.
     */
    private void selectPreviousCycle() {
        if (cycleMap != null && currentCycleEntry != null) {
            currentCycleEntry = cycleMap.lowerEntry(currentCycleEntry.getKey());
            updateCycleView();
        }
    }

    private void scrollToPosition(LinearLayoutManager manager, int position) {
        // An offset of 0 puts the chosen row at the top of the list rather than merely bringing it
        // into view.
        manager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Requests both config entries in one call when a banner key is set, and only the cart entry
     * otherwise. The cart button, the daily pop image and the banner are all driven from the
     * returned map, and any error hides the cart button and banner.
     */
    protected void loadShopConfig() {
        String[] keys = new String[]{shopCartConfigKey};
        if (!TextUtils.isEmpty(bannerConfigKey)) {
            keys = new String[]{shopCartConfigKey, bannerConfigKey};
        }
        UserInfoResolve.configJsonObservable(keys)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> map) throws Exception {
                        if (!isAdded()) {
                            return;
                        }
                        if (map.containsKey(shopCartConfigKey)) {
                            // Returning here leaves the whole callback, so the banner section
                            // below is skipped as well when the layout has no shop button.
                            if (shopButton == null) {
                                return;
                            }
                            AppConfigResp.JsonData data = map.get(shopCartConfigKey);
                            if (data != null && data.getEnable() == 1) {
                                shopButton.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(data.getImageUrl())) {
                                    // The configured width and height are applied before Glide
                                    // loads the image, so the button takes the config's size
                                    // rather than the image's.
                                    shopButton.getLayoutParams().width = data.getWidth();
                                    shopButton.getLayoutParams().height = data.getHeight();
                                    Glide.with(getContext()).load(data.getImageUrl()).into(shopButton);
                                }
                                shopButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        // The whole config entry is serialized to JSON and handed
                                        // to JpushActionHandler.handleJpushContextBean, so the
                                        // click target comes from the config rather than from this
                                        // fragment.
                                        JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                        StatisticsReporter.statisticsCommon(cartClickStatKey);
                                    }
                                });

                                // Any pop from an earlier config is hidden first; it is shown
                                // again below only if the entry still asks for it.
                                hideCartPop();
                                if (!data.isExpire()) {
                                    boolean isPop = data.isPop();
                                    String popImageUrl = data.getPopImageUrl();
                                    if (isPop && !TextUtils.isEmpty(popImageUrl)) {
                                        // The pop appears at most once per day: isDailyMarked
                                        // checks the mark stored for today's date string, and both
                                        // the pop tap and the close button write that mark.
                                        String signDate = DateUtils2.getSimpleDate();
                                        String markKey = cartClickStatKey;

                                        boolean isMark = AppSessionState.getInstance().isDailyMarked(markKey, signDate);
                                        if (!isMark) {
                                            showCartPopImage(popImageUrl, markKey);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (null != shopButton) {
                                shopButton.setVisibility(View.GONE);
                            }
                        }

                        if (!TextUtils.isEmpty(bannerConfigKey) && map.containsKey(bannerConfigKey)) {
                            AppConfigResp.JsonData data = map.get(bannerConfigKey);
                            // Returns early when the layout has no banner view; the shop button
                            // has already been handled above.
                            if (otherPaperBannerView == null) {
                                return;
                            }
                            if (data != null && data.getEnable() == 1) {
                                otherPaperBannerView.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(data.getImageUrl()).into(otherPaperBannerView);
                                otherPaperBannerView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                        StatisticsReporter.statisticsCommon(bannerClickStatPrefix + data.getTitle());
                                    }
                                });
                                // A show event is reported each time the config resolves with the
                                // banner enabled, so reloads such as the one in updateCycleView
                                // for paperType 2 report again.
                                StatisticsReporter.statisticsCommon(bannerShowStatPrefix + data.getTitle());
                            } else {
                                otherPaperBannerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (null != otherPaperBannerView) {
                                otherPaperBannerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (null != shopButton) {
                            shopButton.setVisibility(View.GONE);
                        }
                        if (null != otherPaperBannerView) {
                            otherPaperBannerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * A new adapter replaces the old one on every call. The list then jumps to its last row; for
     * five papers it scrolls to position 4.
     */
    protected void showPaperList(ArrayList<OvulationTestPaperBean> paperBeans) {
        if (recyclerView != null) {
            recyclerView.setAdapter(createPaperAdapter(paperBeans));
            if (!paperBeans.isEmpty()) {
                int lastItemPosition = paperBeans.size() - 1;
                scrollToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), lastItemPosition);
            }
        }
    }

    /**
     * Delete flow, reached from the confirm dialog. It updates the local record of currentPaper,
     * uploads the pending records, then reruns the matching analysis. pendingReselect is set
     * first, so the list reload that follows keeps showing the same cycle.
     */
    private void uploadPaperRecord() {
        if (currentPaper != null) {
            pendingReselect = true;
            showProgressDialog();

            if (paperType == 1) {
                // The local record is changed before the upload starts, so the upload helper reads
                // the already changed record from the database.
                DbProvider.getInstance(getContext()).getDBManager().updateRecordLH(currentPaper.getPaperID(), 1, 0);
                LhPaperHelper.uploadLHPaperRecordObservable(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                // A successful upload marks the ovulation day as changed with
                                // operate type 1 and reloads the LH analysis; the progress dialog
                                // stays open until that analysis answers.
                                if (result) {
                                    // 需要刷新周期排卵点提醒设置信息
                                    AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
                                    // 刷新排卵试纸测算结果
                                    ReminderManager.getInstance(getContext()).loadOvulationPaperMessage(true, true, true, new ICyclesAnalysisResultEvent() {
                                        @Override
                                        public void onFailurePaperCyclesAnalysis(int msgCode, String message) {
                                            ToastUtils2.show(getContext(), message);
                                            dismissProgressDialog();
                                        }

                                        @Override
                                        public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> paperCyclesAnalysisData) {
                                            // After the analysis succeeds, the cycle data is
                                            // synced so other views pick up the new ovulation
                                            // result.
                                            CycleAlgorithm.syncCycle(getContext());
                                            dismissProgressDialog();
                                        }
                                    });
                                } else {
                                    dismissProgressDialog();
                                    ToastUtils2.show(getContext(), getString(R.string.operate_fail_please_later_retry));
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissProgressDialog();
                                Logger.i("LhPaperActivity出现异常:" + throwable.getMessage());
                            }
                        });
            } else if (paperType == 2 || paperType == 3 || paperType == 5) {
                DbProvider.getInstance(getContext()).getDBManager().updateRecordHCG(currentPaper.getPaperID(), 1, 0);
                HcgPaperDataHelper.uploadHcgPaperRecordObservable(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                // The dialog is closed as soon as the upload answers; the analysis
                                // callbacks below close it again, which has no further effect.
                                dismissProgressDialog();
                                if (result) {
                                    // Picks the analysis by type: paperType 2 reloads HCG, a tab
                                    // type of 12 reloads FSH for any HCG-path paper, and paperType
                                    // 3 reloads FSH. For example paperType 5 on tab 12 reloads
                                    // FSH, while paperType 5 on another tab reloads nothing.
                                    if (paperType == 2) {
                                        ReminderManager.getInstance(getContext()).loadHcgPaperMessage(paperTabType, true, true, true, new ICycleHcgAnalysisResultEvent() {
                                            @Override
                                            public void onFailurePaperCycleHcgAnalysis(int msgCode, String message) {
                                                ToastUtils2.show(getContext(), message);
                                                dismissProgressDialog();
                                                // All views are told to refresh after the analysis
                                                // on both success and failure, so they read the
                                                // updated records either way.
                                                ViewNotifier.notifyAllView();
                                            }

                                            @Override
                                            public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data paperCycleHcgAnalysisData) {
                                                dismissProgressDialog();
                                                ViewNotifier.notifyAllView();
                                            }

                                        });
                                    } else if (paperTabType == 12) {
                                        ReminderManager.getInstance(getContext()).loadFshPaperMessage(paperTabType, true, true, true, new ICycleFshAnalysisResultEvent() {
                                            @Override
                                            public void onFailurePaperCycleAnalysis(int msgCode, String message) {
                                                ToastUtils2.show(getContext(), message);
                                                dismissProgressDialog();
                                                ViewNotifier.notifyAllView();
                                            }

                                            @Override
                                            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data paperCycleFshAnalysisData) {
                                                dismissProgressDialog();
                                                ViewNotifier.notifyAllView();
                                            }

                                        });
                                    } else if (paperType == 3) {
                                        ReminderManager.getInstance(getContext()).loadFshPaperMessage(paperTabType, true, true, true, new ICycleFshAnalysisResultEvent() {
                                            @Override
                                            public void onFailurePaperCycleAnalysis(int msgCode, String message) {
                                                ToastUtils2.show(getContext(), message);
                                                dismissProgressDialog();
                                                ViewNotifier.notifyAllView();
                                            }

                                            @Override
                                            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data paperCycleFshAnalysisData) {
                                                dismissProgressDialog();
                                                ViewNotifier.notifyAllView();
                                            }

                                        });
                                    }
                                } else {
                                    ToastUtils2.show(getContext(), getString(R.string.operate_fail_please_later_retry));
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissProgressDialog();
                                Logger.i("LhPaperActivity出现异常:" + throwable.getMessage());
                            }
                        });

            }
        }
    }

    /**
     * Shows the daily pop over the list and wires its two buttons. It assumes closePopButton
     * exists whenever popImageView does, because only popImageView is checked.
     */
    protected void showCartPopImage(String imageUrl, String markKey) {
        if (null == popImageView) {
            return;
        }
        closePopButton.setVisibility(View.VISIBLE);
        popImageView.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(imageUrl).into(popImageView);

        popImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cart config is fetched again at tap time instead of reusing the entry that
                // showed the pop, so a config that was disabled since then leads nowhere.
                UserInfoResolve.configJsonObservable(shopCartConfigKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                            @Override
                            public void accept(AppConfigResp.JsonData data) throws Exception {
                                if (data != null && data.getEnable() == 1) {
                                    JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                    StatisticsReporter.statisticsCommon(popClickStatKey);
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });

                // 标记点击，不再弹出提示
                AppSessionState.getInstance().markDaily(markKey, DateUtils2.getSimpleDate());
                hideCartPop();
            }
        });
        closePopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing writes the same daily mark as tapping, so either way the pop does not
                // return until the date string changes.
                AppSessionState.getInstance().markDaily(markKey, DateUtils2.getSimpleDate());
                hideCartPop();
            }
        });
    }

    /**
     * Hides both views together; popImageView doubles as the flag that the pop views exist in this
     * layout.
     */
    protected void hideCartPop() {
        if (null == popImageView) {
            return;
        }
        closePopButton.setVisibility(View.GONE);
        popImageView.setVisibility(View.GONE);
    }

    /**
     * Two-button prompt: the negative button starts the add-paper flow through the permission
     * check, and the positive one opens the cart config target when it is enabled. MsgMiddle may
     * be null, as sharePaperChart passes.
     */
    protected void showBuyTipsDialog(CharSequence MsgTop, String MsgMiddle) {
        new AlertDialogBuilder(getContext()).builder()
                .setTitle(getContext().getString(R.string.warm_prompt))
                .setMsg(MsgTop, Gravity.LEFT)
                .setMsgMiddle(MsgMiddle, Gravity.LEFT)
                .setNegativeButton(getString(R.string.go_to_record), getResources().getColor(R.color.app_primary_dark_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission();
                    }
                })
                .setPositiveButton(getString(R.string.go_to_buy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoResolve.configJsonObservable(shopCartConfigKey)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                                    @Override
                                    public void accept(AppConfigResp.JsonData data) throws Exception {
                                        if (data != null && data.getEnable() == 1) {
                                            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                            StatisticsReporter.statisticsCommon(cartClickStatKey);
                                        }
                                    }
                                }, new RxConsumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                }).show();
    }

    /**
     * Hides the list and the buy-paper entry and shows the help page in the web view. Each view is
     * checked for null, because this can run before initData has created the web view or when the
     * layout lacks a view.
     */
    protected void showEmptyState() {
        if (picLayout != null) {
            picLayout.setVisibility(View.GONE);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.loadUrl(helpUrl);
        }

        if (otherBuyPaperView != null) {
            otherBuyPaperView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the guide page was opened instead of the scan. The preference key is
     * shared by every user on the device: the first tap saves 1 and opens the guide, and each
     * later tap returns false and goes on to the scan.
     */
    protected boolean showSmartGuide(boolean isCard) {
        int isShowedGuide = AppSessionState.getInstance().getPreferenceInt("paperSmartGuideDialog");
        if (isShowedGuide == 0) {
            AppSessionState.getInstance().savePreference("paperSmartGuideDialog", 1);
            RouteNavigator.go("/app/test/paper/help", "url", buildSmartGuideUrl(isCard));
            return true;
        }
        return false;
    }

    protected void showPhotoGuide() {
        // Unlike the smart guide, this key includes the user name, so each account on the device
        // sees the photo guide once.
        String photoGuideDialogKey = "homeTestStripPhotoGuideDialog" + AppSessionState.getInstance().getUserName();
        int photoGuide = AppSessionState.getInstance().getPreferenceInt(photoGuideDialogKey);
        if (photoGuide == 0) {
            AppSessionState.getInstance().savePreference(photoGuideDialogKey, 1);
            new PaperPhotoGuideDialog(getContext()).builder().show();
        }
    }

    /**
     * The sheet cannot be cancelled by touching outside it; its two items start the scan for strip
     * or card papers and report separate stat keys.
     */
    protected void showAddPaperSheet() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext()).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem(getString(R.string.bar_strip), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startPaperScan(false);
                        StatisticsReporter.statisticsCommon(addLhStatKey);
                    }
                });
        actionSheetDialog.addSheetItem(getString(R.string.card_strip), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startPaperScan(true);
                        StatisticsReporter.statisticsCommon(addCardStatKey);
                    }
                });

        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        }).show();
    }

    protected void startPaperScan(boolean isCard) {
        if (!showSmartGuide(isCard)) {
            // Request code 100 is the value onActivityResult checks to handle the barcode result
            // of this scan.
            RouteNavigator.go(getActivity(), "/app/auto/smart/paper", "paperType", paperType, "paperTabType", paperTabType, "paperTabMode", isCard, 100);
        }
    }

    /**
     * While visible, reloads the list and, when the message names the paper currently open, keeps
     * its cycle selected. While hidden it only clears dataLoaded, so setUserVisibleHint reruns
     * initData on the next show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lhRefreshNotify(LHRefreshUtilMsg msg) {
        if (userVisible) {
            String recordID = msg.getPicNameID();
            if (currentPaper != null && TextUtils.equals(recordID, currentPaper.getPaperID())) {
                pendingReselect = true;
            }

            // The record id from the message is passed through; the LH data helper receives it,
            // the HCG helper does not.
            loadPaperData(recordID);
        } else {
            dataLoaded = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lhRefreshRemindViewNotify(LHRefreshRemindViewMsg msg) {
        if (userVisible) {
            // 重新加载试纸提醒开关状态
            updateRemindView(isRemindEnabled());
        } else {
            dataLoaded = false;
        }
    }

    /**
     * Only messages whose type equals this page's paperTabType are handled. Besides reloading, an
     * HCG page on tab 4 or 6 may show a tips dialog when the result carried by the message is
     * dated today.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hcgRefreshNotify(HcgRefreshUtilMsg msg) {
        if (userVisible) {
            if (null != msg && msg.getType() == paperTabType) {
                String recordID = msg.getPicNameID();
                if (currentPaper != null && TextUtils.equals(recordID, currentPaper.getPaperID())) {
                    pendingReselect = true;
                }

                // 刷新HCG数据
                loadPaperData(null);

                AppSessionState.getInstance().getPreferenceInt("hcgFirstGuide");
                if (paperType == 2 && (paperTabType == 4 || paperTabType == 6)) {
                    // Shown when the status is not 3, the message's result is above 0 and its
                    // date, formatted the same way, equals today's date string; the dialog offers
                    // switching to the pregnancy state.
                    if (AppSessionState.getInstance().getStatus() != 3 && msg.getLHResult() > 0 && TextUtils.equals(DateUtils2.getSimpleDate(), DateUtils2.getSimpleDate(DateUtils2.getStringToDate(msg.getLhResultDate())))) {
                        // A new dialog is only built when none exists or the last one has closed,
                        // so repeated messages during one view show it once.
                        if (hcgTipsDialog == null || !hcgTipsDialog.showing()) {
                            hcgTipsDialog = new AlertDialogBuilder(getContext()).builder()
                                    .setTitle(getString(R.string.hcg_pos_tips_title), ContextCompat.getColor(getContext(), R.color.app_primary_light_color))
                                    .setMsg(Html.fromHtml(getString(R.string.hcg_pos_tips)), Gravity.LEFT)
                                    .showHeadImgView(R.drawable.pop_up_congrats_icon)
                                    .setNegativeButton(getString(R.string.hcg_pos_switch_cancel), ContextCompat.getColor(getContext(), R.color.color_999999), R.drawable.left_operate_bg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setPositiveButton(getString(R.string.hcg_pos_switch_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The first stored pregnancy record is passed along,
                                            // or null when there are none, and the switch helper
                                            // receives it as given.
                                            List<PregnancyInfo> infos = PregnancyInfoRepository.obtainPregnancyInfoData();
                                            PregnancyInfo pregnanyInfo = null;
                                            if (!infos.isEmpty()) {
                                                pregnanyInfo = infos.get(0);
                                            }
                                            ShecareServerHelper.switchPregnancyState(getActivity(), pregnanyInfo);
                                        }
                                    });
                            hcgTipsDialog.show();
                        }
                    } else if (AppSessionState.getInstance().getStatus() == 3 && msg.getRatio() > 1.1 && TextUtils.equals(DateUtils2.getSimpleDate(), DateUtils2.getSimpleDate(DateUtils2.getStringToDate(msg.getLhResultDate())))) {
                        if (hcgTipsDialog == null || !hcgTipsDialog.showing()) {
                            hcgTipsDialog = new AlertDialogBuilder(getContext()).builder()
                                    .setTitle(getString(R.string.warm_prompt))
                                    .setMsg(getString(R.string.hcg_mul_card_buy_tips), Gravity.LEFT)
                                    .setPositiveButton(getString(R.string.hcg_mul_card_buy), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 多胎科技购买页配置
                                            UserInfoResolve.configJsonObservable("hcg_mul_card_shop_url_config")
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                                                        @Override
                                                        public void accept(AppConfigResp.JsonData data) throws Exception {
                                                            if (data != null && data.getEnable() == 1) {
                                                                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                                            }
                                                        }
                                                    }, new RxConsumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable throwable) throws Exception {

                                                        }
                                                    });
                                        }
                                    });
                            hcgTipsDialog.show();
                        }
                    }
                }
            }
        } else {
            dataLoaded = false;
        }
    }

    /**
     * Copies the list bean into a PaperBean marked as not new and opens the matching details page.
     * The result field comes from the LH result for paperType 1 and from the HCG result otherwise.
     * currentPaper is set, so a refresh message for this id later keeps the cycle selected.
     */
    protected void openPaperDetails(OvulationTestPaperBean paperBean) {
        currentPaper = paperBean;
        PaperBean bean = new PaperBean();
        bean.setPaperDate(paperBean.getDate());
        bean.setNew(false);
        bean.setPaperNameId(paperBean.getPaperID());
        bean.setLhPaperAlType(paperBean.getLhPaperAlType());
        bean.setPage(paperBean.getPage());
        bean.setPaperShape(paperBean.getPaperShape());
        bean.setRatio(paperBean.getRatio());
        bean.setManualRatio(paperBean.getManualRatio());
        bean.setPeak(paperBean.getPeak());
        bean.setManualPeak(paperBean.getManualPeak());
        bean.setFirstPos(paperBean.getFirstPos());
        bean.setPregnancy(paperBean.isPregnancy());

        if (paperType == 1) {
            bean.setPaperResult(paperBean.getLhResult());
            RouteNavigator.go("/app/paper/details", "bean", bean, "paperTabType", paperTabType);
        } else if (paperType == 2 || paperType == 3 || paperType == 5) {
            bean.setPaperResult(paperBean.getHcgResult());
            RouteNavigator.go("/app/paper/hcg/details", "bean", bean, "paperTabType", paperTabType);
        }
    }

    // 删除检测结果
    protected void showDeleteConfirm() {
        // Deletion acts on currentPaper, which showPaperMenu set when the menu opened; cancelling
        // leaves it set.
        AlertDialogBuilder.showConfirmDialog(getActivity(), getString(R.string.option_content), new AlertDialogBuilder.ConfirmCallback() {

            @Override
            public void ok() {
                uploadPaperRecord();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Only types 1, 2 and 3 have a stored switch; type 5 and any other value always show the
     * remind switch as off.
     */
    protected boolean isRemindEnabled() {
        if (paperType == 1) {
            return AppSessionState.getInstance().testStripListRemindSwitch();
        } else if (paperType == 2) {
            return AppSessionState.getInstance().testStripListRemindSwitchHcg();
        } else if (paperType == 3) {
            return AppSessionState.getInstance().testStripListRemindSwitchFsh();
        }
        return false;
    }

    /**
     * Returns "" for types without a stored time, which updateRemindView treats the same as an
     * unset time.
     */
    protected String getRemindTime() {
        if (paperType == 1) {
            return AppSessionState.getInstance().testStripListRemindSwitchLhTime();
        } else if (paperType == 2) {
            return AppSessionState.getInstance().testStripListRemindSwitchHcgTime();
        } else if (paperType == 3) {
            return AppSessionState.getInstance().testStripListRemindSwitchFshTime();
        }
        return "";
    }

    protected String buildSmartGuideUrl(boolean isCard) {
        // The card flow uses the guide URL with paper_type set to "1", and the strip flow uses it
        // with "0".
        return WebUrls.setValueByName(WebUrls.takeLhPhotoHelpUrl, "paper_type", isCard ? "1" : "0");
    }

    /**
     * Draws currentCycleEntry: the empty state with both arrows disabled when there is no entry,
     * otherwise the title, arrow states and list. The arrows are enabled from cycleMap's
     * neighbours, so for keys A, B and C with A shown, left is disabled and right enabled.
     */
    protected void updateCycleView() {
        if (currentCycleEntry == null || currentCycleEntry.getValue() == null) {
            showEmptyState();
            cycleLeftView.setEnabled(false);
            cycleRightView.setEnabled(false);
            cycleTitleView.setVisibility(View.GONE);
            // The adapter is cleared as well, because showEmptyState only hides the list's layout
            // and leaves the previous cycle's adapter attached.
            recyclerView.setAdapter(null);
        } else {
            // Pushes the key to the shared title only when it differs, so sibling pages follow
            // this cycle without a call that changes nothing.
            if (cycleTitleCallback != null && currentCycleEntry != null && !TextUtils.isEmpty(currentCycleEntry.getKey()) && !TextUtils.equals(currentCycleEntry.getKey(), cycleTitleCallback.getCurrentCycleTitle())) {
                cycleTitleCallback.changeCycleTitle(currentCycleEntry.getKey());
            }

            // An empty key hides the cycle bar and drops any pending reselect, so the next reload
            // falls back to the newest cycle.
            if (TextUtils.isEmpty(currentCycleEntry.getKey())) {
                cycleView.setVisibility(View.GONE);
                pendingReselect = false;
            }
            cycleTitleView.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMDShort(currentCycleEntry.getKey()));

            // lowerKey and higherKey return null at the ends, and TextUtils.isEmpty treats null as
            // empty, so the arrow on that side is disabled.
            if (TextUtils.isEmpty(cycleMap.lowerKey(currentCycleEntry.getKey()))) {
                cycleLeftView.setEnabled(false);
            } else {
                cycleLeftView.setEnabled(true);
            }

            if (TextUtils.isEmpty(cycleMap.higherKey(currentCycleEntry.getKey()))) {
                cycleRightView.setEnabled(false);
            } else {
                cycleRightView.setEnabled(true);
            }

            ArrayList<OvulationTestPaperBean> paperBeans = currentCycleEntry.getValue();
            if (paperBeans == null || paperBeans.isEmpty()) {
                showEmptyState();
            } else {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (picLayout != null) {
                    picLayout.setVisibility(View.VISIBLE);
                }

                if (null != otherBuyPaperView) {
                    otherBuyPaperView.setVisibility(View.VISIBLE);
                }

                // For paperType 2 the shop and banner config is reloaded each time a non-empty
                // cycle is drawn, not just once in initData.
                if (paperType == 2) {
                    loadShopConfig();
                }

                showPaperList(paperBeans);
            }
        }
    }

    /**
     * Only reloads config and shows the empty state; the list itself is fetched again by the next
     * loadPaperData, for example from paperMsgNotify or the next visibility.
     */
    private void refreshPage() {
        loadShopConfig();
        showEmptyState();
    }

    /**
     * Fetches the cycle map for the current type off the main thread and chooses which cycle to
     * show. paperId reaches only the LH helper; for other types the id is ignored. A type with no
     * helper does nothing.
     */
    protected void loadPaperData(String paperId) {
        Observable<TreeMap<String, ArrayList<OvulationTestPaperBean>>> observable = null;
        if (paperType == 1) {
            observable = LhPaperHelper.obtainLHDataObservable(getContext(), paperId, paperTabType);
        } else if (paperType == 2 || paperType == 3 || paperType == 5) {
            observable = HcgPaperDataHelper.obtainHcgData(getContext(), paperTabType);
        }

        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<TreeMap<String, ArrayList<OvulationTestPaperBean>>>() {
                        @Override
                        public void accept(TreeMap<String, ArrayList<OvulationTestPaperBean>> result) throws Exception {
                            dismissProgressDialog();

                            // A null or empty map shows the empty state; cycleMap and
                            // currentCycleEntry then keep their old values.
                            boolean paperNull = result == null || result.isEmpty();
                            if (!paperNull) {
                                cycleView.setVisibility(View.VISIBLE);
                                cycleMap = result;
                                // The old entry belongs to the previous map, so the entry with the
                                // same key is looked up in the new one; keeping the old entry
                                // would show stale papers.
                                if (pendingReselect && currentCycleEntry != null) {
                                    boolean found = false;
                                    Iterator<Map.Entry<String, ArrayList<OvulationTestPaperBean>>> it = result.entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry<String, ArrayList<OvulationTestPaperBean>> next = it.next();
                                        if (TextUtils.equals(next.getKey(), currentCycleEntry.getKey())) {
                                            currentCycleEntry = next;
                                            found = true;
                                            break;
                                        }
                                    }
                                    // 原周期已不存在时，回到最新周期
                                    if (!found) {
                                        currentCycleEntry = cycleMap.lastEntry();
                                    }
                                    // Reselect clears over two reloads when a paper was involved.
                                    // After a delete, the first reload keeps the cycle and clears
                                    // currentPaper but leaves pendingReselect true; the second
                                    // reload keeps the cycle again and then clears
                                    // pendingReselect.
                                    if (currentPaper != null) {
                                        currentPaper = null;
                                    } else if (pendingReselect) {
                                        pendingReselect = false;
                                    }
                                } else {
                                    // Without a pending reselect, the newest cycle, the last key
                                    // of the map, is shown.
                                    currentCycleEntry = result.lastEntry();
                                }

                                updateCycleView();
                            } else {
                                cycleView.setVisibility(View.GONE);
                                showEmptyState();
                                recyclerView.setAdapter(null);
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors are only logged; the list and cycle state stay as they were.
                            throwable.printStackTrace();
                            Logger.i(paperTabType + " 试纸结果列表出现异常:" + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * With papers in the current cycle, draws a chart image off the main thread and shares the
     * file it returns; an empty path shares nothing. Without papers it shows the buy tips, with
     * paperTitle filled into both slots of the tips text.
     */
    protected void sharePaperChart() {
        if (currentCycleEntry != null && currentCycleEntry.getValue() != null && !currentCycleEntry.getValue().isEmpty()) {
            showProgressDialog();
            ArrayList<OvulationTestPaperBean> paperBeans = currentCycleEntry.getValue();
            ShareBitmapUtils.drawPaperListChart(getActivity(), currentCycleEntry.getKey(), paperBeans, paperTabType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            dismissProgressDialog();
                            if (!TextUtils.isEmpty(path)) {
                                ShareHelper.shareBitmap(getActivity(), new File(path));
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissProgressDialog();
                            Logger.i("试纸图表分享出现异常:" + throwable.getMessage());
                        }
                    });
        } else {
            String tips = getString(R.string.paper_empty_tips);
            showBuyTipsDialog(String.format(tips, paperTitle, paperTitle), null);
        }
    }

    /**
     * Handles only request code 100 with RESULT_OK. When both the barcode and its info text are
     * present, the barcode hint is claimed: success shows the info text in a dialog, while
     * failure, an error, or missing extras open the photo feedback page instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            boolean isClaimSuccess = false;
            if (data != null) {
                String barcode = data.getStringExtra("barcode");
                String status = data.getStringExtra("barcodeInfo");
                if (!TextUtils.isEmpty(barcode) && !TextUtils.isEmpty(status)) {
                    isClaimSuccess = true;
                    barcodeClaimDisposables.add(AppSessionState.getInstance().claimBarcodeHint(barcode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isSuccess -> {
                                // The claim answers asynchronously, so the dialog or feedback page
                                // only opens while the fragment is attached and its activity is
                                // not finishing.
                                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                    if (isSuccess) {
                                        SingleOptionDialog dialog = new SingleOptionDialog(getActivity()).builder()
                                                .title(getString(R.string.warm_prompt))
                                                .buttonText(getString(R.string.i_know))
                                                .content(status, Gravity.LEFT)
                                                .initEvent(new BarcodeHintButtonListener(BasePaperListFragment.this));
                                        dialog.show();
                                    } else {
                                        UserInfoResolve.paperFeedback(getActivity(), "试纸拍照反馈");
                                    }
                                }
                            }, e -> {
                                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                    UserInfoResolve.paperFeedback(getActivity(), "试纸拍照反馈");
                                }
                            }));
                }
            }

            if (!isClaimSuccess) {
                UserInfoResolve.paperFeedback(getActivity(), "试纸拍照反馈");
            }
        }

    }

    /**
     * Records the pressed paper before the menu shows, so a delete chosen from it acts on that
     * paper.
     */
    protected void showPaperMenu(View view, OvulationTestPaperBean bean) {
        currentPaper = bean;
        PopupMenu menu = new PopupMenu(getContext(), view, Gravity.CENTER);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.paper_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The delete item only opens a confirm dialog; the actual deletion waits for the user to
        // confirm.
        if (item.getItemId() == R.id.delete) {
            showDeleteConfirm();
            return false;
        }
        return false;
    }

    /**
     * Clears dataLoaded in both branches; a visible page also reloads config and shows the empty
     * state right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg msg) {
        Logger.i("用户触发修改状态操作>>>刷新试纸列表");
        if (userVisible) {
            dataLoaded = false;
            refreshPage();
        } else {
            dataLoaded = false;
        }
    }

    /**
     * 检查相机权限
     */
    public void checkPermission() {
        // Only the granted case continues to the add-paper sheet; this callback does nothing else.
        PermissionUtils.showRequestCameraPermissionDialog(getActivity(), R.string.photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                showAddPaperSheet();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperMsgNotify(PaperMsg msg) {
        // The reload here does not set dataLoaded itself, so each such message reloads until
        // something else marks the page as loaded.
        if (userVisible) {
            // 页面处于显示状态，当前页面还是有数据的，就不进行加载数据
            if (!dataLoaded) {
                loadPaperData(null);
            }
        } else {
            dataLoaded = false;
        }
    }

    /**
     * Pages that share one title holder stay on the same cycle, since updateCycleView writes to it
     * and setUserVisibleHint reads from it.
     */
    public void setCycleTitleChangeEvent(TestStripFragment.CycleTitleCallback event) {
        cycleTitleCallback = event;
    }

    /**
     * The first visible call with a context runs initData; before attach getContext is null and
     * onCreateView does the first load instead. Later visible calls look up the cycle named by the
     * shared title in cycleMap and show it, and leave the current cycle when no key matches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getContext() != null) {
            if (!dataLoaded) {
                dataLoaded = true;
                initData();
            } else {
                if (cycleTitleCallback != null && !TextUtils.isEmpty(cycleTitleCallback.getCurrentCycleTitle())) {
                    if (currentCycleEntry != null && !TextUtils.equals(currentCycleEntry.getKey(), cycleTitleCallback.getCurrentCycleTitle()) && cycleMap != null) {
                        Iterator<Map.Entry<String, ArrayList<OvulationTestPaperBean>>> it = cycleMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, ArrayList<OvulationTestPaperBean>> next = it.next();
                            if (TextUtils.equals(next.getKey(), cycleTitleCallback.getCurrentCycleTitle())) {
                                currentCycleEntry = next;
                                updateCycleView();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean showCartPopView() {
        // isShown is false when the view or any ancestor is hidden or detached, so this reports a
        // pop the user can actually see.
        return popImageView != null && popImageView.isShown();
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending claims but leaves the container usable, so a view created
        // later can add new claims; dispose would make any later add be disposed at once.
        barcodeClaimDisposables.clear();

        super.onDestroyView();
    }

    public TextView getTimerButton() {
        return timerButton;
    }
}
