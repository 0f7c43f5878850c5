/*
 * Sets up the standard LH test-paper list tab on top of BasePaperListFragment. viewConfig fills
 * the inherited title, paper type, tab index, config keys, help URL and statistics keys. initView
 * wires two header views to web pages, and initData adds the photo guide after the base setup.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

public class OvulationLhFragment extends BasePaperListFragment {

    /**
     * Statistics key reported each time the guide view is tapped.
     */
    private String statisticsTitleKey = "APP_YCPAPER_TITLE_USINGBOOT";

    @Override
    protected void initData() {
        super.initData();
        // Called after super.initData so the photo guide comes after the base data setup.
        showPhotoGuide();
    }

    @Override
    protected void initView() {
        super.initView();
        rootView.findViewById(R.id.lh_content_tc_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.paperResultExplainHelpUrl);
            }
        });
        View guideView = rootView.findViewById(R.id.lh_content_guide_view);
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this tab's paperType, as set in viewConfig, together with the analysis
                // URL, then reports the tap under statisticsTitleKey.
                RouteNavigator.go(getActivity(), "/app/test/paper/help", "url", WebUrls.getAppPapaerAnalysisUrl(),
                        "paperType", paperType, 100);
                StatisticsReporter.statisticsCommon(statisticsTitleKey);
            }
        });

    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.ovulation_test_shecare);
        // paperType is 1 on every LH tab; paperTabType 0 is what separates this tab from
        // OvulationLhOtherFragment (1) and OvulationLhJxCardFragment (2).
        paperType = 1;
        paperTabType = 0;
        shopCartConfigKey = "lh_shop_cart_config";
        bannerConfigKey = "lh_banner_config";

        helpUrl = WebUrls.lhEmptyHelpUrl;

        popClickStatKey = "APP_LH_LIST_SHOP_POP";
        cartClickStatKey = "APP_LH_LIST_SHOP_CART";
        addLhStatKey = "APP_PAPER_ADD_LH";
        addCardStatKey = "APP_PAPER_ADD_CARD_LH";
        timerStatKey = "APP_PAPER_TIMER_LH";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";

        //测纸banner
        bannerClickStatPrefix = "APP_OLH_PAPER_BANNER_CLICK_";
        bannerShowStatPrefix = "APP_LH_PAPER_BANNER_SHOW_";
    }

}
