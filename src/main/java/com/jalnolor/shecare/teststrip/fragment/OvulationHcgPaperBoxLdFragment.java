/*
 * Drives the LD variant of the HCG paper-box list on top of BasePaperListFragment. viewConfig sets
 * its keys and a help URL carrying an is_bind flag, initView restyles the inherited buttons, and
 * loadShopConfig fetches banner and cart settings and applies them on the main thread. Unlike
 * OvulationHcgPaperBoxFragment, the config is fetched whether or not the shop button exists, and
 * the add button only gets a drawable, with no box view. A connection event for hardware type 12
 * rebuilds the help URL, reloads it in the web view and fetches the config again. With no chart
 * data, sharing falls back to a bind-or-buy dialog when no LD box is bound.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxHcgLdAdapter;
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
 * 排卵试纸页面
 *
 */
public class OvulationHcgPaperBoxLdFragment extends BasePaperListFragment {

    /**
     * Two-choice prompt: the bind button routes to device selection with targetDeviceType 11, and
     * the buy button fetches the fallback cart entry and opens it only when it is enabled.
     */
    private void showBindDialog() {
        new AlertDialogBuilder(getContext()).builder()
                .setTitle(getContext().getString(R.string.warm_prompt))
                .setMsg(getString(R.string.paper_box_bind_tips))
                .showCloseButton()
                .setNegativeButton(getString(R.string.goto_bind), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouteNavigator.go("/app/device/choose/device_paper_box_ld", "targetDeviceType", 11);
                    }
                })
                .setPositiveButton(getString(R.string.go_to_buy), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fetched again on each tap rather than reused from loadShopConfig; a
                        // null, disabled or failed entry leaves the tap with no visible effect,
                        // because the error consumer is empty.
                        UserInfoResolve.configJsonObservable("paper_box_shop_cart_config")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                                               @Override
                                               public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                                                   if (jsonData != null && jsonData.getEnable() == 1) {
                                                       JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(jsonData));
                                                       // This statistic name is fixed here and does not
                                                       // come from cartClickStatKey, so it differs from the
                                                       // LD cart name set in viewConfig.
                                                       StatisticsReporter.statisticsCommon("APP_HCG_PAPER_BOX_LIST_SHOP_CART_");
                                                   }
                                               }
                                           },
                                        new RxConsumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                            }
                                        });
                    }
                })
                .show();
    }

    @Override
    protected void loadShopConfig() {
        // The banner, this screen's cart entry and the fallback cart entry are requested together,
        // with no check on shopButton before fetching.
        UserInfoResolve.configJsonObservable(new String[]{bannerConfigKey, shopCartConfigKey, "paper_box_shop_cart_config"})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> jsonDataMap) throws Exception {
                        // Results that arrive after the fragment is detached are ignored, since
                        // the views and activity below need it attached.
                        if (!isAdded()) return;
                        if (jsonDataMap.containsKey(bannerConfigKey)) {
                            // A missing banner view ends the whole callback here, so the cart
                            // handling below is skipped as well.
                            if (otherPaperBannerView == null) return;
                            final AppConfigResp.JsonData bannerData = jsonDataMap.get(bannerConfigKey);
                            // A non-null entry with enable equal to 1 shows the banner and reports
                            // a show event; anything else hides it.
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
                                StatisticsReporter.statisticsCommon(bannerShowStatPrefix + bannerData.getTitle());
                            } else {
                                otherPaperBannerView.setVisibility(View.GONE);
                            }
                        }
                        // Entering needs either cart key present, yet the key read is picked by
                        // the LD bind state, so the entry can still be null and then counts as
                        // disabled.
                        if (jsonDataMap.containsKey(shopCartConfigKey) || jsonDataMap.containsKey("paper_box_shop_cart_config")) {
                            if (shopButton != null) {
                                AppConfigResp.JsonData jsonData = null;
                                // Without an LD box bound the fallback entry applies; with one
                                // bound, shopCartConfigKey applies.
                                if (!HardwareManager.isBindBoxDeviceLd(getContext())) {
                                    jsonData = jsonDataMap.get("paper_box_shop_cart_config");
                                } else {
                                    jsonData = jsonDataMap.get(shopCartConfigKey);
                                }
                                if (jsonData != null && jsonData.getEnable() == 1) {
                                    shopButton.setVisibility(View.VISIBLE);
                                    // The config size overrides the button's layout size only
                                    // together with a non-empty image URL.
                                    if (!TextUtils.isEmpty(jsonData.getImageUrl())) {
                                        shopButton.getLayoutParams().width = jsonData.getWidth();
                                        shopButton.getLayoutParams().height = jsonData.getHeight();
                                        Glide.with(getContext())
                                                .load(jsonData.getImageUrl())
                                                .into(shopButton);
                                    }
                                    // A final copy lets the anonymous click listener capture the
                                    // chosen entry.
                                    final AppConfigResp.JsonData finalJsonData = jsonData;
                                    shopButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(finalJsonData));
                                            StatisticsReporter.statisticsCommon(cartClickStatKey);
                                        }
                                    });
                                    // The previous popup is cleared before each decision, so a
                                    // later load without a popup removes it.
                                    hideCartPop();
                                    if (!jsonData.isExpire()) {
                                        boolean isPop = jsonData.isPop();
                                        String popImgUrl = jsonData.getPopImageUrl();
                                        // A popup needs an unexpired entry with isPop set and a
                                        // non-empty popup image URL.
                                        if (isPop && !TextUtils.isEmpty(popImgUrl)) {
                                            String shopCartClickedStatisticsTxt = cartClickStatKey;
                                            // The popup appears only while cartClickStatKey has no
                                            // daily mark for today's date.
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
                        // A fetch error hides both the banner and the shop button.
                        if (otherPaperBannerView != null) {
                            otherPaperBannerView.setVisibility(View.GONE);
                        }
                        if (shopButton != null) {
                            shopButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void checkPermission() {
        // Always posts the fixed LD take tab, without reading paper box data, then reports the add
        // statistic.
        EventBus.getDefault().post(new ChangeTabEvent("take_device_paper_box_hcg_ld"));
        StatisticsReporter.statisticsCommon(addLhStatKey);
    }

    /**
     * Empty, so item taps passed here from the adapter open nothing on this screen.
     */
    @Override
    protected void openPaperDetails(OvulationTestPaperBean ovulationTestPaperBean) {
    }

    @Override
    protected void initView() {
        super.initView();
        // Only the drawable changes; this screen never casts the add button to a box view.
        this.addButton.setBackgroundResource(R.drawable.paper_box_button_add);
        // The timer button is stripped of its background and disabled.
        this.timerButton.setBackground(null);
        this.timerButton.setEnabled(false);
        // The pregnant button becomes a shortcut that posts a ChangeTabEvent for the charts tab.
        this.pregnantButton.setBackgroundResource(R.drawable.paper_box_button_chart);
        this.pregnantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
        });
        remindBgView.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter createPaperAdapter(ArrayList<OvulationTestPaperBean> data) {
        // Taps go to openPaperDetails, im opens the mini program path with a statistic, and a long
        // press on a non-null view shows the paper menu.
        PaperBoxHcgLdAdapter adapter = new PaperBoxHcgLdAdapter(data, getActivity());
        adapter.setEvent(new PaperBoxHcgLdAdapter.ItemClickListener() {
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
        paperTitle = getString(R.string.paper_title_hcg_box_ld);
        paperType = 2;
        paperTabType = 11;
        shopCartConfigKey = "hcg_paper_box_shop_cart_config";
        bannerConfigKey = "hcg_paper_box_banner_config";
        // is_bind is 1 when an LD box is bound and 0 otherwise; it is computed here and recomputed
        // only by the connection event handler.
        helpUrl = WebUrls.setValueByName(WebUrls.hcgBoxEmptyHelpUrl, "is_bind",
                HardwareManager.isBindBoxDeviceLd(getContext()) ? "1" : "0");
        popClickStatKey = "APP_HCG_PAPER_BOX_LD_LIST_SHOP_POP_";
        cartClickStatKey = "APP_HCG_PAPER_BOX_LD_LIST_SHOP_CART_";
        addLhStatKey = "APP_PAPER_ADD_HCG_PAPER_BOX_LD";
        // Both add statistics carry the same name here.
        addCardStatKey = "APP_PAPER_ADD_HCG_PAPER_BOX_LD";
        timerStatKey = "APP_PAPER_TIMER_HCG_PAPER_BOX_LD";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
        bannerClickStatPrefix = "APP_HCG_PAPER_BOX_LD_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_HCG_PAPER_BOX_LD_PAPER_BANNER_LIST_SHOW_";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnectStateAction(ConnectStateMsg event) {
        // Only hardware type 12 with response code 2 or 3 leads to the help URL being rebuilt and
        // the config fetched again.
        if (event.getHardwareType() == 12) {
            if (event.getRespCode() == 2 || event.getRespCode() == 3) {
                helpUrl = WebUrls.setValueByName(WebUrls.hcgBoxEmptyHelpUrl, "is_bind",
                        HardwareManager.isBindBoxDeviceLd(getContext()) ? "1" : "0");
                // The help page is reloaded with the new is_bind value only when a web view
                // exists.
                ProgressWebView wv = webView;
                if (wv != null) {
                    wv.loadUrl(helpUrl);
                }
                loadShopConfig();
            }
        }
    }

    @Override
    protected void sharePaperChart() {
        // With a non-empty current cycle entry the base share runs; with no data, only an unbound
        // LD box triggers the bind dialog.
        if (currentCycleEntry != null && currentCycleEntry.getValue() != null && !currentCycleEntry.getValue().isEmpty()) {
            super.sharePaperChart();
        } else {
            if (!HardwareManager.isBindBoxDeviceLd(getContext())) {
                showBindDialog();
            }
        }
    }

    @Override
    public TextView getTimerButton() {
        return null;
    }
}
