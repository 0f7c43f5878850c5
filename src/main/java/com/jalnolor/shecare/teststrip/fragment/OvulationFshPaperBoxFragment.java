/*
 * Shows FSH strip records measured by a bound paper-box device, on top of BasePaperListFragment.
 * The add button is cast to RecordPaperBoxView and shows the binding state. Tapping it posts a
 * tab-change event rather than scanning. EventBus subscribers forward upload, Bluetooth and BLE
 * changes to that view, and a connection change for hardware type 13 reloads the help page, the
 * shop configuration and the box status. Banner and shop-cart images come from three remote config
 * keys; which cart key applies depends on whether a box device is bound.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.Html;
import android.text.Spanned;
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
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxFshAdapter;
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

public class OvulationFshPaperBoxFragment extends BasePaperListFragment {

    /**
     * Set by refreshBoxStatus during initView. Until then, the event handlers below do nothing.
     */
    protected RecordPaperBoxView recordView;

    @Override
    protected void inflateContentView(LayoutInflater inflater, ViewGroup container) {
        // Uses the paper-box layout instead of the base layout; its add button must be a
        // RecordPaperBoxView for refreshBoxStatus.
        rootView = inflater.inflate(R.layout.fragment_paper_box, container, false);
    }

    @Override
    protected void loadShopConfig() {
        // Requests the banner key, this list's cart key and the generic paper-box cart key in one
        // call, and handles the result on the main thread.
        UserInfoResolve.configJsonObservable(
                new String[]{bannerConfigKey, shopCartConfigKey, "paper_box_jjjj_shop_cart_config"})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> result) throws Exception {
                        // The request is asynchronous, so the fragment may already be detached
                        // when the result arrives.
                        if (!isAdded()) return;
                        // When the banner key is present but the banner view is missing, the whole
                        // handler returns, so the shop-cart part is skipped as well.
                        if (result.containsKey(bannerConfigKey) && otherPaperBannerView == null) return;
                        if (result.containsKey(bannerConfigKey)) {
                            final AppConfigResp.JsonData data = result.get(bannerConfigKey);
                            // A banner is shown only when enable equals 1. A tap hands the config,
                            // serialized to JSON, to JpushActionHandler and reports the prefix
                            // plus the title; each time the banner is shown, a show statistic is
                            // reported.
                            if (data != null && data.getEnable() == 1) {
                                otherPaperBannerView.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(data.getImageUrl()).into(otherPaperBannerView);
                                otherPaperBannerView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                        StatisticsReporter.statisticsCommon(bannerClickStatPrefix + data.getTitle());
                                    }
                                });
                                StatisticsReporter.statisticsCommon(bannerShowStatPrefix + data.getTitle());
                            } else {
                                otherPaperBannerView.setVisibility(View.GONE);
                            }
                        }
                        if ((result.containsKey(shopCartConfigKey) || result.containsKey("paper_box_jjjj_shop_cart_config")) && shopButton != null) {
                            final AppConfigResp.JsonData data;
                            // A user without a bound box device gets the generic paper-box cart
                            // config, and a bound user gets the FSH-specific one.
                            if (!HardwareManager.isBindBoxDevice(getContext())) {
                                data = result.get("paper_box_jjjj_shop_cart_config");
                            } else {
                                data = result.get(shopCartConfigKey);
                            }
                            // A missing or disabled cart config hides the button and ends the
                            // handler.
                            if (data == null || data.getEnable() != 1) {
                                shopButton.setVisibility(View.GONE);
                                return;
                            }
                            shopButton.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(data.getImageUrl())) {
                                // The configured width and height are applied only when there is
                                // an image to load.
                                shopButton.getLayoutParams().width = data.getWidth();
                                shopButton.getLayoutParams().height = data.getHeight();
                                Glide.with(getContext()).load(data.getImageUrl()).into(shopButton);
                            }
                            shopButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                    StatisticsReporter.statisticsCommon(cartClickStatKey);
                                }
                            });

                            // Any earlier pop is removed before deciding whether to show it again.
                            hideCartPop();

                            // The pop image is shown at most once a day: the config must not be
                            // expired, must ask for a pop with a non-empty image, and
                            // cartClickStatKey must not yet be marked for today's date.
                            if (!data.isExpire()) {
                                boolean pop = data.isPop();
                                final String imageUrl = data.getPopImageUrl();
                                if (pop && !TextUtils.isEmpty(imageUrl)) {
                                    // 每日一次
                                    String statKey = cartClickStatKey;
                                    if (!UserInfoManager.getInstance().isDailyMarked(statKey, DateUtils2.getSimpleDate())) {
                                        showCartPopImage(imageUrl, statKey);
                                    }
                                }
                            }
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, both the banner and the shop button are hidden.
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
        String params = "take_device_paper_box_fsh";
        if (UserInfoManager.getInstance().getPaperBoxData() != null &&
                !TextUtils.isEmpty(UserInfoManager.getInstance().getPaperBoxData().getDevicePaperTypeTab())) {
            params = UserInfoManager.getInstance().getPaperBoxData().getDevicePaperTypeTab();
        }
        EventBus.getDefault().post(new ChangeTabEvent(params));
        StatisticsReporter.statisticsCommon(addLhStatKey);
    }

    @Override
    protected void initView() {
        super.initView();
        // The box measures strips itself, so the timer button is cleared and disabled.
        timerButton.setBackground(null);
        timerButton.setEnabled(false);
        // The pregnancy button is reused as a shortcut that switches to the "shecare_charts" tab.
        pregnantButton.setBackgroundResource(R.drawable.paper_box_button_chart);
        pregnantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
        });
        remindBgView.setVisibility(View.GONE);
        refreshBoxStatus();
    }

    /**
     * Same phase rule as the non-box FSH list: menstruation, luteal or ovulation tags show the
     * buy-tips dialog and return false; any other tag returns true.
     */
    private boolean canRecordPaper() {
        String tag = CalendarResolve.homeCalendarModel(getContext()).getStateTag();
        String desc = null;
        if (TextUtils.equals(tag, "yjq")) { // 月经期
            desc = getString(R.string.menstruation);
        } else if (TextUtils.equals(tag, "htq")) { // 黄体期
            desc = getString(R.string.luteal);
        } else if (TextUtils.equals(tag, "plq") || TextUtils.equals(tag, "plr")) { // 排卵期
            desc = getString(R.string.ovulation);
        }

        if (!TextUtils.isEmpty(desc)) {
            Spanned tips = Html.fromHtml(
                    String.format(
                            getString(R.string.fsh_record_tips),
                            String.format(getString(R.string.format_font_FF7486), desc)));
            // 提示不能使用
            showBuyTipsDialog(tips, getString(R.string.fsh_record_buy_tips));
            return false;
        }
        return true;
    }

    @Override
    protected RecyclerView.Adapter createPaperAdapter(ArrayList<OvulationTestPaperBean> model) {
        // Taps go to openPaperDetails, which does nothing in this class. The im callback opens the
        // mini program at the master-mama path and reports its statistic. Long presses open the
        // menu only when a view is passed.
        PaperBoxFshAdapter adapter = new PaperBoxFshAdapter(model, getActivity());
        adapter.setEvent(new PaperBoxFshAdapter.ItemClickListener() {
            @Override
            public void click(OvulationTestPaperBean params) {
                openPaperDetails(params);
            }

            @Override
            public void im() {
                JpushActionHandler.handleUnionIdOpenMiniProgram(
                        getActivity(),
                        WebUrls.getMasterMamaPath());
                StatisticsReporter.statisticsCommon("APP_MAMA_MASTER_HCG_BOX");
            }

            @Override
            public void onLongClick(View view, OvulationTestPaperBean params) {
                if (view == null) {
                    return;
                }
                showPaperMenu(view, params);
            }
        });
        return adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnectStateAction(ConnectStateMsg msg) {
        // Reacts only to hardware type 13 with response code 2 or 3, and ignores every other
        // connection message.
        if (msg.getHardwareType() == 13 &&
                (msg.getRespCode() == 2 || msg.getRespCode() == 3)) {
            if (null != webView) {
                webView.loadUrl(helpUrl);
            }

            // 重新拉一次信息
            loadShopConfig();
            refreshBoxStatus();
        }
    }

    @Override
    protected void openPaperDetails(OvulationTestPaperBean params) {
    }

    /**
     * Casting addButton throws if the layout's add button is not a RecordPaperBoxView. A bound
     * device shows start_test and refreshes the connection display; an unbound one shows no_bind
     * with the bind background.
     */
    private void refreshBoxStatus() {
        recordView = (RecordPaperBoxView) addButton;
        if (HardwareManager.isBindBoxDevice(getContext())) {
            recordView.setText(R.string.start_test);
            recordView.setBackgroundResource(R.drawable.paper_box_record_bg);
            recordView.notifyUserConnected();
        } else {
            recordView.setText(R.string.no_bind);
            recordView.setBackgroundResource(R.drawable.paper_box_bind_bg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent msg) {
        if (recordView == null) {
            return;
        }
        // Passes the uploaded box result to the record view, which displays it.
        recordView.showDeviceBoxData(msg);
    }

    /**
     * 同步蓝牙状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus msg) {
        if (recordView == null) {
            return;
        }
        // Any Bluetooth state change makes the record view refresh its connection display.
        recordView.notifyUserConnected();
    }

    /**
     * BLE状态迁移处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus msg) {
        if (recordView == null) {
            return;
        }
        // Handled the same way as the Bluetooth event, so a BLE state change also refreshes the
        // record view.
        recordView.notifyUserConnected();
    }


    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.paper_title_fsh_box);
        paperType = 3;
        // Shares paperType 3 with the plain FSH list but uses tab type 12 and paper-box-specific
        // config and statistics keys.
        paperTabType = 12;
        loaded = true;
        shopCartConfigKey = "fsh_paper_box_jjjj_shop_cart_config";
        bannerConfigKey = "fsh_paper_box_jjjj_banner_config";
        helpUrl = WebUrls.FSH_BOX_EMPTY_HELP_URL;
        popClickStatKey = "APP_FSH_PAPER_BOX_LIST_SHOP_POP_";
        cartClickStatKey = "APP_FSH_PAPER_BOX_LIST_SHOP_CART_";
        addLhStatKey = "APP_PAPER_ADD_FSH_PAPER_BOX";
        addCardStatKey = "APP_PAPER_ADD_FSH_PAPER_BOX";
        timerStatKey = "APP_PAPER_TIMER_FSH_PAPER_BOX";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
        bannerClickStatPrefix = "APP_FSH_PAPER_BOX_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_FSH_PAPER_BOX_PAPER_BANNER_LIST_SHOW_";
    }

    @Override
    protected void sharePaperChart() {
        // With no records in the current cycle, nothing is shared. Only users without a bound box
        // are sent to the box guide, and bound users see no action.
        if (currentCycleEntry == null || currentCycleEntry.getValue() == null || currentCycleEntry.getValue().isEmpty()) {
            if (!HardwareManager.isBindBoxDevice(getContext())) {
                openPaperBoxGuide();
            }
            return;
        }
        super.sharePaperChart();
    }

    private void openPaperBoxGuide() {
        RouteNavigator.go("/app/connect/paper_box_guide");
    }
}
