/*
 * HCG multi-card list screen built on BasePaperListFragment. The first smart-guide request opens
 * the HCG explain page once and records that in a user preference, and adding a strip goes
 * straight to the scanner instead of a choice sheet. initView() turns the inherited pregnantButton
 * into a shortcut that posts a tab change to the charts tab. The adapter's tap, long-press and im
 * callbacks are routed to the base detail page, the base context menu and a mini-program launch.
 * viewConfig() sets types, config keys, a fixed help URL and statistics keys.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.teststrip.adapter.HcgMulCardPaperPicAdapter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OvulationHcgMulCardFragment extends BasePaperListFragment {

    @Override
    protected boolean showSmartGuide(boolean handWrite) {
        //首次强制弹出
        try {
            // A stored "1" means the guide was already shown. It is saved before navigating, so
            // the help page is forced only on the first request; returning true reports that the
            // guide page was opened.
            String guide = UserInfoManager.getInstance().getStringUserPreference("hcg_mul_card_guide");
            if (!TextUtils.equals(guide, "1")) {
                UserInfoManager.getInstance().saveUserPreference("hcg_mul_card_guide", "1");
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.hcgExplainHelpUrl);
                return true;
            }
        } catch (Exception ex) {
            // Even when reading the preference or navigating throws, the flag is stored so the
            // failure is not repeated on every request; the method then falls through and returns
            // false.
            UserInfoManager.getInstance().saveUserPreference("hcg_mul_card_guide", "1");

            ex.printStackTrace();
        }

        return false;
    }

    @Override
    protected void showAddPaperSheet() {
        // startPaperScan(true) is called directly, and the statistic uses addCardStatKey, which
        // viewConfig() sets to the same value as addLhStatKey.
        startPaperScan(true);
        StatisticsReporter.statisticsCommon(addCardStatKey);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView(), so the background and click listener set here replace
        // whatever pregnantButton had before.
        pregnantButton.setBackgroundResource(R.drawable.paper_button_analysis);
        pregnantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch to the "shecare_charts" tab is left to whatever EventBus subscriber
                // handles ChangeTabEvent.
                EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createPaperAdapter(ArrayList<OvulationTestPaperBean> paperBeans) {
        HcgMulCardPaperPicAdapter adapter = new HcgMulCardPaperPicAdapter(paperBeans, getActivity());
        adapter.setEvent(new HcgMulCardPaperPicAdapter.OnPaperClickListener() {

            @Override
            public void click(OvulationTestPaperBean paper) {
                openPaperDetails(paper);
            }

            @Override
            public void onLongClick(View view, OvulationTestPaperBean paper) {
                // A long press with no view is ignored, because the menu needs a view to anchor
                // to.
                if (view == null) {
                    return;
                }
                showPaperMenu(view, paper);
            }

            @Override
            public void im() {
                // Opens the mini-program path from WebUrls, then reports the
                // "APP_MAMA_MASTER_HCG_MUL_CARD" statistic.
                JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(), WebUrls.getMasterMamaPath());
                StatisticsReporter.statisticsCommon("APP_MAMA_MASTER_HCG_MUL_CARD");
            }
        });

        return adapter;
    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.pregnancy_test_hcg_mul_card);

        paperType = 2;
        paperTabType = 5;
        // Unlike the other HCG list fragments, loaded starts as true here.
        loaded = true;

        shopCartConfigKey = "hcg_mul_card_shop_cart_config";
        bannerConfigKey = "hcg_mul_card_banner_config";

        // The help URL is fixed, since this class does not override showEmptyState().
        helpUrl = WebUrls.hcgEmptySemiHelpUrl;

        // 测纸 部分
        popClickStatKey = "APP_HCG_SEMI_LIST_SHOP_POP";
        cartClickStatKey = "APP_HCG_SEMI_LIST_SHOP_CART";
        addLhStatKey = "APP_PAPER_ADD_HCG_SEMI";
        // The add-paper statistic reuses the same key as addLhStatKey above.
        addCardStatKey = "APP_PAPER_ADD_HCG_SEMI";
        timerStatKey = "APP_PAPER_TIMER_HCG_SEMI";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";

        // banner 部分
        bannerClickStatPrefix = "APP_HCG_SEMI_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_HCG_SEMI_PAPER_BANNER_LIST_SHOW_";
    }
}
