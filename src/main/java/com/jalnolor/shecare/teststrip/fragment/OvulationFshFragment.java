/*
 * Lists FSH test-strip records on top of BasePaperListFragment and fills in the FSH-specific
 * configuration in viewConfig. Adding a strip goes straight to scanning. The add button first
 * checks the current cycle phase and shows a buy-tips dialog instead of continuing when the phase
 * is menstruation, luteal or ovulation.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

public class OvulationFshFragment extends BasePaperListFragment {

    @Override
    protected boolean showSmartGuide(boolean show) {
        // The smart guide is never shown for FSH strips, whatever value is passed in.
        return false;
    }

    @Override
    protected void showAddPaperSheet() {
        // Skips the add-paper sheet, starts the scan directly, and reports addCardStatKey.
        startPaperScan(true);
        StatisticsReporter.statisticsCommon(addCardStatKey);
    }

    @Override
    protected void initView() {
        super.initView();
        // The pregnancy button is hidden on this list.
        pregnantButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前周期阶段
                if (canRecordPaper()) {
                    // Runs only after canRecordPaper returns true.
                    checkPermission();
                }
            }
        });
    }

    /**
     * Reads the home calendar's phase tag. The tags for menstruation, luteal and both ovulation
     * variants ("plq" and "plr") each map to a phase name. Any other tag, including null, leaves
     * desc null and allows recording.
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
            // The phase name is first wrapped in the format_font_FF7486 markup, then placed into
            // fsh_record_tips, and the result is parsed as HTML so the phase shows styled inside
            // the tip.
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
    public void viewConfig() {
        paperTitle = getString(R.string.ovulation_test_fsh);
        // paperType 3 is also used by the FSH paper-box list; paperTabType 7 tells this list apart
        // from that one (12).
        paperType = 3;
        paperTabType = 7;
        loaded = true;
        shopCartConfigKey = "fsh_shop_cart_config";
        bannerConfigKey = "fsh_banner_config";

        helpUrl = WebUrls.FSH_EMPTY_HELP_URL;
        popClickStatKey = "APP_FSH_LIST_SHOP_POP";
        cartClickStatKey = "APP_FSH_LIST_SHOP_CART";
        // The add statistic and the card statistic use the same key here.
        addLhStatKey = "APP_PAPER_ADD_FSH";
        addCardStatKey = "APP_PAPER_ADD_FSH";
        timerStatKey = "APP_PAPER_TIMER_FSH";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";
        bannerClickStatPrefix = "APP_FSH_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_FSH_PAPER_BANNER_LIST_SHOW_";
    }
}
