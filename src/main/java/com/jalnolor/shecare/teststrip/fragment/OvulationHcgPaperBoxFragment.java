/*
 * Drives the HCG paper-box test list on top of BasePaperListFragment. viewConfig supplies the
 * config keys and statistics names, initView restyles the inherited buttons and casts addButton
 * into the paperBoxView field, and loadShopConfig fetches banner and shop-cart settings and
 * applies them on the main thread. EventBus subscribers running on the main thread react to device
 * connection, Bluetooth state and uploaded box data by refreshing the box view and the shop
 * config. The bind-or-record state follows HardwareManager.isBindBoxDevice, while the choice of
 * cart entry follows isBindBoxDeviceLd.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.RecordPaperBoxView;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxHcgAdapter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包役排卵试纸页面
 */
public class OvulationHcgPaperBoxFragment extends BasePaperListFragment {

    /**
     * Assigned only in refreshBoxState, so it stays null until initView has run; every event
     * handler below checks it for null before use.
     */
    protected RecordPaperBoxView paperBoxView;

    /**
     * Reached only from sharePaperChart, when there is nothing to share and no box is bound.
     */
    private void goToPaperBoxGuide() {
        RouteNavigator.go("/app/connect/paper_box_guide");
    }

    private void refreshBoxState() {
        // The cast assumes the add button in fragment_paper_box is a RecordPaperBoxView; any other
        // view type throws ClassCastException here.
        paperBoxView = (RecordPaperBoxView) addButton;
        // A bound box gets the start-test label, the record background and a connected
        // notification; an unbound one gets the no-bind label and bind background, and
        // notifyUserConnected is not called.
        if (HardwareManager.isBindBoxDevice(getContext())) {
            paperBoxView.setText(R.string.start_test);
            paperBoxView.setBackgroundResource(R.drawable.paper_box_record_bg);
            paperBoxView.notifyUserConnected();
        } else {
            paperBoxView.setText(R.string.no_bind);
            paperBoxView.setBackgroundResource(R.drawable.paper_box_bind_bg);
        }
    }

    @Override
    protected void inflateContentView(LayoutInflater inflater, ViewGroup container) {
        // Replaces the base list layout with the paper-box layout, whose add button
        // refreshBoxState casts.
        rootView = inflater.inflate(R.layout.fragment_paper_box, container, false);
    }

    @Override
    protected void loadShopConfig() {
        // Nothing is fetched while the shop button is absent, so neither the banner nor the cart
        // config is refreshed in that state.
        if (shopButton != null) {
            // Three entries are requested in one call: the banner, this screen's cart entry, and a
            // fallback cart entry used when no LD box is bound.
            UserInfoResolve.configJsonObservable(new String[]{bannerConfigKey, shopCartConfigKey,
                    "paper_box_jjjj_shop_cart_config"})
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                        @Override
                        public void accept(HashMap<String, AppConfigResp.JsonData> jsonDataMap) throws Exception {
                            // The response can arrive after the fragment is detached; the view
                            // work below needs an attached fragment, so the result is dropped
                            // then.
                            if (!isAdded()) return;
                            if (jsonDataMap.containsKey(bannerConfigKey)) {
                                // Returning here when the banner view is missing also skips the
                                // shop-cart handling further down.
                                if (otherPaperBannerView == null) return;
                                final AppConfigResp.JsonData bannerData = jsonDataMap.get(bannerConfigKey);
                                // The banner shows only when its entry is non-null and enable
                                // equals 1; a null or disabled entry hides it.
                                if (bannerData != null && bannerData.getEnable() == 1) {
                                    otherPaperBannerView.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity())
                                            .load(bannerData.getImageUrl())
                                            .into(otherPaperBannerView);
                                    otherPaperBannerView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(bannerData));
                                            StatisticsReporter.statisticsCommon(bannerClickStatPrefix + bannerData.getTitle());
                                        }
                                    });
                                    // The show event is reported on every load that makes the
                                    // banner visible, named by the show prefix followed by the
                                    // banner title.
                                    StatisticsReporter.statisticsCommon(bannerShowStatPrefix + bannerData.getTitle());
                                } else {
                                    otherPaperBannerView.setVisibility(View.GONE);
                                }
                            }
                            // Either cart key being present lets this block run, but the key
                            // actually read depends on the LD bind state, so the chosen entry can
                            // still be null and is then treated as disabled.
                            if (jsonDataMap.containsKey(shopCartConfigKey) || jsonDataMap.containsKey("paper_box_jjjj_shop_cart_config")) {
                                if (shopButton != null) {
                                    AppConfigResp.JsonData jsonData = null;
                                    // With no LD box bound the fallback cart entry is used; with
                                    // one bound, this screen's own shopCartConfigKey.
                                    if (!HardwareManager.isBindBoxDeviceLd(getContext())) {
                                        jsonData = jsonDataMap.get("paper_box_jjjj_shop_cart_config");
                                    } else {
                                        jsonData = jsonDataMap.get(shopCartConfigKey);
                                    }
                                    if (jsonData != null && jsonData.getEnable() == 1) {
                                        shopButton.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(jsonData.getImageUrl())) {
                                            // Width and height from the config replace the layout
                                            // size only when an image URL is given; otherwise the
                                            // button keeps its existing size and image.
                                            shopButton.getLayoutParams().width = jsonData.getWidth();
                                            shopButton.getLayoutParams().height = jsonData.getHeight();
                                            Glide.with(getContext())
                                                    .load(jsonData.getImageUrl())
                                                    .into(shopButton);
                                        }
                                        // The anonymous listener cannot capture the reassigned
                                        // local jsonData, so a final copy is made.
                                        final AppConfigResp.JsonData finalJsonData = jsonData;
                                        shopButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(finalJsonData));
                                                StatisticsReporter.statisticsCommon(cartClickStatKey);
                                            }
                                        });
                                        // Any popup left from an earlier load is hidden first, so
                                        // each load decides afresh whether a popup appears.
                                        hideCartPop();
                                        // A popup is considered only when the entry is not
                                        // expired, isPop is set and the popup image URL is
                                        // non-empty.
                                        if (!jsonData.isExpire()) {
                                            boolean isPop = jsonData.isPop();
                                            String popImgUrl = jsonData.getPopImageUrl();
                                            if (isPop && !TextUtils.isEmpty(popImgUrl)) {
                                                String shopCartClickedStatisticsTxt = cartClickStatKey;
                                                // The popup is shown only while no daily mark exists
                                                // for cartClickStatKey on today's date.
                                                if (!UserInfoManager.getInstance().isDailyMarked(shopCartClickedStatisticsTxt,
                                                        DateUtils2.getSimpleDate())) {
                                                    showCartPopImage(popImgUrl, shopCartClickedStatisticsTxt);
                                                }
                                            }
                                        }
                                    } else {
                                        shopButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On a failed fetch both the banner and the shop button are hidden
                            // rather than left in their previous state.
                            if (otherPaperBannerView != null) {
                                otherPaperBannerView.setVisibility(View.GONE);
                            }
                            if (shopButton != null) {
                                shopButton.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    @Override
    public void checkPermission() {
        // Default tab, replaced by the paper box data's device paper type tab; null paper box data
        // or an empty tab keeps this default.
        String devicePaperBoxTab = "take_device_paper_box_hcg";
        if (UserInfoManager.getInstance().getPaperBoxData() != null) {
            if (!TextUtils.isEmpty(UserInfoManager.getInstance().getPaperBoxData().getDevicePaperTypeTab())) {
                devicePaperBoxTab = UserInfoManager.getInstance().getPaperBoxData().getDevicePaperTypeTab();
            }
        }
        // Tab switching is requested by posting ChangeTabEvent, and the add statistic is then
        // reported.
        EventBus.getDefault().post(new ChangeTabEvent(devicePaperBoxTab));
        StatisticsReporter.statisticsCommon(addLhStatKey);
    }

    /**
     * Empty, so item taps routed here by the adapter's click callback open nothing on this screen.
     */
    @Override
    protected void openPaperDetails(OvulationTestPaperBean ovulationTestPaperBean) {
    }

    @Override
    protected void initView() {
        super.initView();
        // The timer button loses its background and is disabled, so it cannot be tapped here.
        this.timerButton.setBackground(null);
        this.timerButton.setEnabled(false);
        // The pregnant button is reused as a shortcut that posts a ChangeTabEvent for the charts
        // tab.
        this.pregnantButton.setBackgroundResource(R.drawable.paper_box_button_chart);
        this.pregnantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
        });
        remindBgView.setVisibility(View.GONE);
        // Assigns paperBoxView from addButton and renders the current bind state.
        refreshBoxState();
    }

    @Override
    protected RecyclerView.Adapter createPaperAdapter(ArrayList<OvulationTestPaperBean> data) {
        // Clicks go to openPaperDetails, the im callback opens the mini program path and reports a
        // statistic, and a long press on a non-null view shows the paper menu.
        PaperBoxHcgAdapter adapter = new PaperBoxHcgAdapter(data, getActivity());
        adapter.setEvent(new PaperBoxHcgAdapter.ItemEventListener() {
            @Override
            public void click(OvulationTestPaperBean item) {
                openPaperDetails(item);
            }

            @Override
            public void im() {
                JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(), WebUrls.getMasterMamaPath());
                StatisticsReporter.statisticsCommon("APP_MAMA_MASTER_HCG_BOX");
            }

            @Override
            public void onLongClick(View view, OvulationTestPaperBean item) {
                if (view == null) return;
                showPaperMenu(view, item);
            }
        });
        return adapter;
    }

    @Override
    public void viewConfig() {
        // Per-screen settings read by the base fragment; the two config keys are the ones
        // loadShopConfig requests, and the banner prefixes are joined with banner titles there.
        paperTitle = getString(R.string.paper_title_hcg_box);
        paperType = 2;
        paperTabType = 9;
        shopCartConfigKey = "hcg_paper_box_jjjj_shop_cart_config";
        bannerConfigKey = "hcg_paper_box_jjjj_banner_config";
        helpUrl = WebUrls.hcgBoxJjjjEmptyHelpUrl;
        popClickStatKey = "APP_HCG_PAPER_BOX_LIST_SHOP_POP_";
        cartClickStatKey = "APP_HCG_PAPER_BOX_LIST_SHOP_CART_";
        addLhStatKey = "APP_PAPER_ADD_HCG_PAPER_BOX";
        // Both add statistics carry the same name on this screen.
        addCardStatKey = "APP_PAPER_ADD_HCG_PAPER_BOX";
        timerStatKey = "APP_PAPER_TIMER_HCG_PAPER_BOX";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
        bannerClickStatPrefix = "APP_HCG_PAPER_BOX_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_HCG_PAPER_BOX_PAPER_BANNER_LIST_SHOW_";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnectStateAction(ConnectStateMsg event) {
        // Only hardware type 13 with response code 2 or 3 triggers a refresh; the cart choice
        // depends on the LD bind check and the box label on the box bind check, so both are run
        // again.
        if (event.getHardwareType() == 13) {
            if (event.getRespCode() == 2 || event.getRespCode() == 3) {
                loadShopConfig();
                refreshBoxState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(final AutoUploadPaperBoxDataEvent event) {
        // Box data events that arrive before initView has assigned paperBoxView are dropped, not
        // queued.
        if (paperBoxView == null) return;
        paperBoxView.showDeviceBoxData(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(final BluetoothStateEventBus event) {
        // Bluetooth and BLE state events both just refresh the connected display of the box view.
        if (paperBoxView == null) return;
        paperBoxView.notifyUserConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(final BleStateEventBus event) {
        if (paperBoxView == null) return;
        paperBoxView.notifyUserConnected();
    }

    @Override
    protected void sharePaperChart() {
        // Sharing runs only when the current cycle entry has a non-empty value; with no data, an
        // unbound box opens the guide and a bound box does nothing.
        if (currentCycleEntry != null && currentCycleEntry.getValue() != null && !currentCycleEntry.getValue().isEmpty()) {
            super.sharePaperChart();
        } else {
            if (!HardwareManager.isBindBoxDevice(getContext())) {
                goToPaperBoxGuide();
            }
        }
    }
}
