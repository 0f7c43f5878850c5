/*
 * Configures the LH card list on BasePaperListFragment: adding a paper skips the sheet and starts
 * a scan directly, and the smart guide always points at the LH photo help page.
 */
package com.jalnolor.shecare.teststrip.fragment;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

/**
 * 排卵试纸页面
 *
 */
public class OvulationLhCardFragment extends BasePaperListFragment {

    @Override
    protected void showAddPaperSheet() {
        startPaperScan(true);
        StatisticsReporter.statisticsCommon(addCardStatKey);
    }

    @Override
    protected String buildSmartGuideUrl(boolean additionFrom) {
        String lhGuideUrl = WebUrls.takeLhPhotoHelpUrl;
        return lhGuideUrl + "?paper_type=1";
    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.ovulation_test_shecare_card);
        paperType = 1;
        paperTabType = 0;
        loaded = true;
        shopCartConfigKey = "lh_card_shop_cart_config";
        // This screen has no banner key, only a cart key.
        bannerConfigKey = null;
        helpUrl = WebUrls.lhEmptyCardHelpUrl;
        popClickStatKey = "APP_LH_CARD_LIST_SHOP_POP";
        cartClickStatKey = "APP_LH_CARD_LIST_SHOP_CART";
        addLhStatKey = "APP_PAPER_ADD_CARD_LH";
        addCardStatKey = "APP_PAPER_ADD_CARD_LH";
        timerStatKey = "APP_PAPER_TIMER_LH_CARD";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
    }
}
