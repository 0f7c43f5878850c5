/*
 * HCG test-strip list screen built on BasePaperListFragment, which it configures through inherited
 * fields rather than drawing anything itself. viewConfig() sets the paper and tab types, the
 * default shop-cart and banner config keys, the help URL and the statistics keys. loadShopConfig()
 * switches to the "pos" config keys when the current cycle holds a positive strip, then defers to
 * the base load. showEmptyState() picks a help URL from the cycle found for currentCycleEntry's
 * date before the base draws the empty state.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import java.util.ArrayList;

public class OvulationHcgFragment extends BasePaperListFragment {

    @Override
    protected void loadShopConfig() {
        // Defaults are set again on every call, so a cycle that no longer has a positive strip
        // falls back to the plain keys; both keys are chosen before the base load runs.
        this.shopCartConfigKey = "hcg_shop_cart_config";
        this.bannerConfigKey = "hcg_banner_config";
        if (hasPositiveResult()) {
            this.bannerConfigKey = "hcg_pos_banner_config";
            this.shopCartConfigKey = "hcg_pos_shop_cart_config";
        }
        super.loadShopConfig();
    }

    @Override
    protected void showEmptyState() {
        CycleData.CyclesBean cyclesBean = null;
        if (currentCycleEntry != null && !TextUtils.isEmpty(currentCycleEntry.getKey())) {
            // dateTime 要看这是第几周期的
            String format = currentCycleEntry.getKey().split(" ")[0];
            cyclesBean = ShecareServerHelper.getCurrentCycle(getContext(), DateUtils2.getSimpleDate(DateUtils2.getNYRStringToDate(format)));
        }
        // The pregnancy help URL is chosen when no cycle is found and user status is 3, or when
        // the found cycle has type 2; a found cycle of any other type gets the standard URL
        // whatever the status.
        if ((cyclesBean == null && UserInfoManager.getInstance().getStatus() == 3)
                || (cyclesBean != null && cyclesBean.getType() == 2)) {
            helpUrl = WebUrls.hcgEmptyPregnancyHelpUrl;
        } else {
            helpUrl = WebUrls.hcgEmptyHelpUrl;
        }
        // helpUrl must be assigned before this call so the base empty state uses the chosen link.
        super.showEmptyState();
    }

    @Override
    protected String buildSmartGuideUrl(boolean handWrite) {
        // handWrite does not change the result; both modes get the same guide URL.
        return WebUrls.takeLhPhotoHelpUrl + "?paper_type=3";
    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.pregnancy_test_shecare);

        paperType = 2;
        paperTabType = 4;
        loaded = false;

        shopCartConfigKey = "hcg_shop_cart_config";
        bannerConfigKey = "hcg_banner_config";

        helpUrl = WebUrls.hcgEmptyHelpUrl;

        // 测纸 部分
        popClickStatKey = "APP_HCG_LIST_SHOP_POP_";
        cartClickStatKey = "APP_HCG_LIST_SHOP_CART_";
        addLhStatKey = "APP_PAPER_ADD_HCG";
        addCardStatKey = "APP_PAPER_ADD_CARD_HCG";
        timerStatKey = "APP_PAPER_TIMER_HCG";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";

        // banner 部分
        bannerClickStatPrefix = "APP_HCG_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_HCG_PAPER_BANNER_LIST_SHOW_";
    }

    /**
     * Two rules by user status: when status is not 3, any strip with getHcgResult() above 0
     * counts; when status is 3, a strip counts only if getCalcRatioResult() exceeds 1.1, so 1.1 is
     * not positive and 1.2 is. A null entry, a null list or an empty list gives false.
     */
    private boolean hasPositiveResult() {
        if (UserInfoManager.getInstance().getStatus() != 3 &&
            currentCycleEntry != null && currentCycleEntry.getValue() != null) {
            ArrayList<OvulationTestPaperBean> beans = currentCycleEntry.getValue();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getHcgResult() > 0) {
                    return true;
                }
            }
            // Returning here keeps the non-3 case from ever reaching the ratio check below.
            return false;
        }
        // 如果是孕期Hcg要根据计算值判断
        if (UserInfoManager.getInstance().getStatus() == 3 &&
            currentCycleEntry != null && currentCycleEntry.getValue() != null) {
            ArrayList<OvulationTestPaperBean> beans = currentCycleEntry.getValue();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getCalcRatioResult() > 1.1) {
                    return true;
                }
            }
        }

        return false;
    }
}
