/*
 * Card variant of the LH paper list, tab index 2. Adding a paper goes straight to scanning instead
 * of the base add sheet, and the smart-guide link carries paper_type=4.
 */
package com.jalnolor.shecare.teststrip.fragment;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

public class OvulationLhJxCardFragment extends BasePaperListFragment {

    @Override
    protected void showAddPaperSheet() {
        // Skips any chooser: startPaperScan(true) runs at once and addCardStatKey is reported.
        startPaperScan(true);

        StatisticsReporter.statisticsCommon(addCardStatKey);
    }

    @Override
    protected String buildSmartGuideUrl(boolean needCycle) {
        // needCycle is ignored, so every call returns the same URL.
        return WebUrls.takeLhPhotoHelpUrl + "?paper_type=4";
    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.ovulation_test_shecare_jx_card);
        paperType = 1;
        paperTabType = 2;
        loaded = true;

        shopCartConfigKey = "lh_jinxiu_shop_cart_config";
        // Null here, while the other two LH tabs set a banner key.
        bannerConfigKey = null;

        helpUrl = WebUrls.lhEmptyJxCardHelpUrl;

        popClickStatKey = "APP_LH_JX_CARD_LIST_SHOP_POP";
        cartClickStatKey = "APP_LH_JX_CARD_LIST_SHOP_CART";
        addLhStatKey = "APP_PAPER_ADD_JX_CARD_LH";
        // addLhStatKey and addCardStatKey hold the same value on this tab.
        addCardStatKey = "APP_PAPER_ADD_JX_CARD_LH";
        timerStatKey = "APP_PAPER_TIMER_LH_JX_CARD";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
    }
}
