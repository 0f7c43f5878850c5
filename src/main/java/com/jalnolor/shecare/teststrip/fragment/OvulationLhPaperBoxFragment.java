/*
 * Configures the shared paper-list screen for LH strips read by a paper box device. viewConfig
 * fills the inherited config and statistics keys, and initView restyles the inherited buttons.
 * loadShopConfig fetches three remote config entries in one call and uses them to set up the
 * banner and the shop cart button, choosing the cart entry by whether a box device is bound. The
 * add button is used as a RecordPaperBoxView: updateBindState switches its look on the bind state,
 * and EventBus subscribers refresh it on connection, Bluetooth and uploaded-box-data events.
 * Adding a paper switches tab instead of opening a camera, and sharing with no papers sends
 * unbound users to a box guide.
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
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.teststrip.adapter.PaperBoxLhAdapter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OvulationLhPaperBoxFragment extends BasePaperListFragment {
    /**
     * The add button cast to its box view, assigned only in updateBindState; it stays null until
     * initView has run, which is why every event handler checks it first.
     */
    protected RecordPaperBoxView paperBoxView;

    @Override
    protected void loadShopConfig() {
        // Asks for the banner key, the bound-box cart key and a generic box cart key together; the
        // first two are the values viewConfig assigns, so the result map is keyed by those
        // strings.
        UserInfoResolve.configJsonObservable(new String[]{this.bannerConfigKey, this.shopCartConfigKey, "paper_box_jjjj_shop_cart_config"})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                           @Override
                           public void accept(final HashMap<String, AppConfigResp.JsonData> dataHashMap) throws Exception {
                               // A result that arrives after the fragment has left its activity is dropped.
                               if (!OvulationLhPaperBoxFragment.this.isAdded() || OvulationLhPaperBoxFragment.this.getActivity() == null) {
                                   return;
                               }
                               if (dataHashMap.containsKey(OvulationLhPaperBoxFragment.this.bannerConfigKey)) {
                                   // A null banner view returns from the whole callback, so the
                                   // shop cart section below is skipped as well, not just the
                                   // banner.
                                   if (OvulationLhPaperBoxFragment.this.otherPaperBannerView == null) {
                                       return;
                                   }
                                   final AppConfigResp.JsonData jsonData = dataHashMap.get(OvulationLhPaperBoxFragment.this.bannerConfigKey);
                                   // Only an enable value of exactly 1 shows the banner; a missing
                                   // entry or any other value hides it.
                                   if (jsonData == null || jsonData.getEnable() != 1) {
                                       OvulationLhPaperBoxFragment.this.otherPaperBannerView.setVisibility(View.GONE);
                                   } else {
                                       OvulationLhPaperBoxFragment.this.otherPaperBannerView.setVisibility(View.VISIBLE);
                                       Glide.with(OvulationLhPaperBoxFragment.this.getActivity()).load(jsonData.getImageUrl()).into(OvulationLhPaperBoxFragment.this.otherPaperBannerView);
                                       OvulationLhPaperBoxFragment.this.otherPaperBannerView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // The whole config entry is serialized to JSON and
                                               // handed to the push-action handler, which decides
                                               // where the tap leads; the statistic is prefix plus
                                               // title, e.g. "APP_LH_PAPER_BOX_PAPER_BANNER_LIST_"
                                               // followed by the entry's title.
                                               JpushActionHandler.handleJpushContextBean(OvulationLhPaperBoxFragment.this.getActivity(), JSON.toJSONString(jsonData));
                                               StatisticsReporter.statisticsCommon(OvulationLhPaperBoxFragment.this.bannerClickStatPrefix + jsonData.getTitle());
                                           }
                                       });
                                       StatisticsReporter.statisticsCommon(OvulationLhPaperBoxFragment.this.bannerShowStatPrefix + jsonData.getTitle());
                                   }
                               }
                               // Entered when either cart key came back, but the entry actually
                               // used depends on the bind state below; for example, if only the
                               // bound-box key is present and no box is bound, cartConfig is null
                               // and the button is hidden.
                               if ((dataHashMap.containsKey(OvulationLhPaperBoxFragment.this.shopCartConfigKey) || dataHashMap.containsKey("paper_box_jjjj_shop_cart_config"))
                                       && OvulationLhPaperBoxFragment.this.shopButton != null) {
                                   AppConfigResp.JsonData cartConfig;
                                   // Users without a bound box get the generic box shop cart config
                                   if (!HardwareManager.isBindBoxDevice(OvulationLhPaperBoxFragment.this.getContext())) {
                                       cartConfig = dataHashMap.get("paper_box_jjjj_shop_cart_config");
                                   } else {
                                       cartConfig = dataHashMap.get(OvulationLhPaperBoxFragment.this.shopCartConfigKey);
                                   }
                                   // Returning here skips hideCartPop and the pop logic, so a
                                   // disabled or missing entry only hides the button.
                                   if (cartConfig == null || cartConfig.getEnable() != 1) {
                                       OvulationLhPaperBoxFragment.this.shopButton.setVisibility(View.GONE);
                                       return;
                                   }
                                   OvulationLhPaperBoxFragment.this.shopButton.setVisibility(View.VISIBLE);
                                   if (!TextUtils.isEmpty(cartConfig.getImageUrl())) {
                                       // The config's width and height replace the layout size
                                       // only when an image URL is given; without one the button
                                       // keeps its layout size and drawable.
                                       OvulationLhPaperBoxFragment.this.shopButton.getLayoutParams().width = cartConfig.getWidth();
                                       OvulationLhPaperBoxFragment.this.shopButton.getLayoutParams().height = cartConfig.getHeight();
                                       Glide.with(OvulationLhPaperBoxFragment.this.getContext()).load(cartConfig.getImageUrl()).into(OvulationLhPaperBoxFragment.this.shopButton);
                                   }
                                   // Final copy so the click listener can capture the chosen
                                   // entry.
                                   final AppConfigResp.JsonData finalCartConfig = cartConfig;
                                   OvulationLhPaperBoxFragment.this.shopButton.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           JpushActionHandler.handleJpushContextBean(OvulationLhPaperBoxFragment.this.getActivity(), JSON.toJSONString(finalCartConfig));
                                           StatisticsReporter.statisticsCommon(OvulationLhPaperBoxFragment.this.cartClickStatKey);
                                       }
                                   });
                                   // Any earlier pop is hidden first, so a reload, such as one
                                   // triggered by a connection event, starts from no pop before
                                   // deciding whether to show one.
                                   OvulationLhPaperBoxFragment.this.hideCartPop();
                                   if (!cartConfig.isExpire()) {
                                       boolean isPop = cartConfig.isPop();
                                       String popImageUrl = cartConfig.getPopImageUrl();
                                       // The pop image is shown at most once a day
                                       if (isPop && !TextUtils.isEmpty(popImageUrl)) {
                                           // The daily mark is only read here, keyed by the cart
                                           // statistic key and today's date; showCartPopImage
                                           // receives the same key.
                                           String statKey = OvulationLhPaperBoxFragment.this.cartClickStatKey;
                                           if (!UserInfoManager.getInstance().isDailyMarked(statKey, DateUtils2.getSimpleDate())) {
                                               OvulationLhPaperBoxFragment.this.showCartPopImage(popImageUrl, statKey);
                                           }
                                       }
                                   }
                               }
                           }
                       },
                        new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable th) throws Exception {
                                // On a failed request both views are hidden; each is null-checked
                                // because the view may not be bound.
                                if (OvulationLhPaperBoxFragment.this.otherPaperBannerView != null) {
                                    OvulationLhPaperBoxFragment.this.otherPaperBannerView.setVisibility(View.GONE);
                                }
                                if (OvulationLhPaperBoxFragment.this.shopButton != null) {
                                    OvulationLhPaperBoxFragment.this.shopButton.setVisibility(View.GONE);
                                }
                            }
                        }
                );
    }

    @Override
    protected void inflateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Uses the shared paper box layout; the base class works with rootView after this.
        this.rootView = layoutInflater.inflate(R.layout.fragment_paper_box, viewGroup, false);
    }

    @Override
    protected void initView() {
        super.initView();
        // The timer button is blanked and disabled, and the pregnant button is reused as a
        // shortcut that switches to the charts tab.
        this.timerButton.setBackground(null);
        this.timerButton.setEnabled(false);
        this.pregnantButton.setBackgroundResource(R.drawable.paper_box_button_chart);
        this.pregnantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
        });
        this.remindBgView.setVisibility(View.GONE);
        // Must follow super.initView so that addButton is already bound when it is cast.
        updateBindState();
    }

    /**
     * Empty, so tapping a paper in this list does nothing; the adapter's click path leads here.
     */
    @Override
    protected void openPaperDetails(OvulationTestPaperBean bean) {
    }

    @Override
    protected RecyclerView.Adapter createPaperAdapter(ArrayList<OvulationTestPaperBean> arrayList) {
        // The adapter's tap goes to openPaperDetails and its long press to showPaperMenu, the
        // latter only when a view was supplied to anchor the menu.
        PaperBoxLhAdapter adapter = new PaperBoxLhAdapter(arrayList, getActivity());
        adapter.setEvent(new PaperBoxLhAdapter.LhPaperClickListener() {
            @Override
            public void click(OvulationTestPaperBean bean) {
                OvulationLhPaperBoxFragment.this.openPaperDetails(bean);
            }

            @Override
            public void onLongClick(View view, OvulationTestPaperBean bean) {
                if (view != null) {
                    OvulationLhPaperBoxFragment.this.showPaperMenu(view, bean);
                }
            }
        });
        return adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnectStateAction(ConnectStateMsg connectStateMsg) {
        // Only hardware type 13 with response code 2 or 3 is acted on; the shop config is reloaded
        // because the cart entry depends on the bind state, and the add button is restyled.
        if (connectStateMsg.getHardwareType() == 13) {
            if (connectStateMsg.getRespCode() == 2 || connectStateMsg.getRespCode() == 3) {
                loadShopConfig();
                updateBindState();
            }
        }
    }

    private void updateBindState() {
        // Re-cast on every call; the layout must make addButton a RecordPaperBoxView or this
        // throws ClassCastException.
        this.paperBoxView = (RecordPaperBoxView) this.addButton;
        // Bound: "start test" text, record background and a connection-state refresh; unbound: "no
        // bind" text and bind background, with no connection refresh.
        if (HardwareManager.isBindBoxDevice(getContext())) {
            this.paperBoxView.setText(R.string.start_test);
            this.paperBoxView.setBackgroundResource(R.drawable.paper_box_record_bg);
            this.paperBoxView.notifyUserConnected();
            return;
        }
        this.paperBoxView.setText(R.string.no_bind);
        this.paperBoxView.setBackgroundResource(R.drawable.paper_box_bind_bg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent autoUploadPaperBoxDataEvent) {
        if (this.paperBoxView != null) {
            this.paperBoxView.showDeviceBoxData(autoUploadPaperBoxDataEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus bluetoothStateEventBus) {
        if (this.paperBoxView != null) {
            this.paperBoxView.notifyUserConnected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus bleStateEventBus) {
        if (this.paperBoxView != null) {
            this.paperBoxView.notifyUserConnected();
        }
    }

    /**
     * Reached only from sharePaperChart when the list is empty and no box is bound.
     */
    private void openPaperBoxGuide() {
        RouteNavigator.go("/app/connect/paper_box_guide");
    }

    @Override
    public void viewConfig() {
        this.paperTitle = getString(R.string.paper_title_lh_box);
        // paperType 1 and tab type 8; the add-LH and add-card statistic keys share one value.
        this.paperType = 1;
        this.paperTabType = 8;
        this.shopCartConfigKey = "lh_paper_box_jjjj_shop_cart_config";
        this.bannerConfigKey = "lh_paper_box_jjjj_banner_config";
        this.helpUrl = WebUrls.lhBoxEmptyHelpUrl;
        this.popClickStatKey = "APP_LH_PAPER_BOX_LIST_SHOP_POP_";
        this.cartClickStatKey = "APP_LH_PAPER_BOX_LIST_SHOP_CART_";
        this.addLhStatKey = "APP_PAPER_ADD_LH_PAPER_BOX";
        this.addCardStatKey = "APP_PAPER_ADD_LH_PAPER_BOX";
        this.timerStatKey = "APP_PAPER_TIMER_LH_PAPER_BOX";
        this.remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
        this.bannerClickStatPrefix = "APP_LH_PAPER_BOX_PAPER_BANNER_LIST_";
        this.bannerShowStatPrefix = "APP_LH_PAPER_BOX_PAPER_BANNER_LIST_SHOW_";
    }

    @Override
    public void checkPermission() {
        // Default tab, used when there is no stored paper box data or its tab string is empty.
        String tab = "take_device_paper_box_lh";
        if (!(UserInfoManager.getInstance().getPaperBoxData() == null
                || TextUtils.isEmpty(UserInfoManager.getInstance().getPaperBoxData().getDevicePaperTypeTab()))) {
            tab = UserInfoManager.getInstance().getPaperBoxData().getDevicePaperTypeTab();
        }
        EventBus.getDefault().post(new ChangeTabEvent(tab));
        // The add statistic is reported after the tab change is posted, whichever tab was chosen.
        StatisticsReporter.statisticsCommon(this.addLhStatKey);
    }

    @Override
    protected void sharePaperChart() {
        Map.Entry<String, ArrayList<OvulationTestPaperBean>> entry = this.currentCycleEntry;
        // With no papers yet, users without a bound box are sent to the box guide
        if (entry == null || entry.getValue() == null || this.currentCycleEntry.getValue().isEmpty()) {
            if (!HardwareManager.isBindBoxDevice(getContext())) {
                openPaperBoxGuide();
            }
        } else {
            super.sharePaperChart();
        }
    }
}
