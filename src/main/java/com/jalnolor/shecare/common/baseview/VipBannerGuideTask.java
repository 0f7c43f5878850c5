/*
 * Runnable posted by showFirstUserGuide that builds the VIP banner overlay, shows it and stores it
 * in owner.vipBannerGuide. The shape, position and click helpers each hold this task to read
 * owner, size and offset.
 */
package com.jalnolor.shecare.common.baseview;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;

import zhy.com.highlight.HighLight;

class VipBannerGuideTask implements Runnable {
    final HomeGuideManager owner;
    final int size;
    final int offset;

    VipBannerGuideTask(HomeGuideManager owner, int size, int offset) {
        this.owner = owner;
        this.size = size;
        this.offset = offset;
    }

    @Override
    public void run() {
        // size / 4 is integer division: 96px gives 24 for rateX and rateY.
        final GuideOffsetShape guideOffsetShape24 = new GuideOffsetShape(this, 0, 0, 0, size / 4, size / 4);
        int guideLayoutId;
        // isNewVip1 picks the standard layout; otherwise hasYcQuanjiatong picks the exchange
        // layout, else the no_view layout.
        if (!AppSessionState.getInstance().isNewVip1()) {
            if (AppSessionState.getInstance().hasYcQuanjiatong()) {
                guideLayoutId = R.layout.layout_vip_banner_guide_exchange_view;
            } else {
                guideLayoutId = R.layout.layout_vip_banner_guide_no_view;
            }
        } else {
            guideLayoutId = R.layout.layout_vip_banner_guide_view;
        }
        // owner.activity must still be set here; destroy removes this post before nulling it.
        owner.vipBannerGuide = new HighLight(owner.activity)
                .maskColor(owner.activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.home_vip_buy_view, guideLayoutId,
                        new GuideBelowPosition(this, offset),
                        guideOffsetShape24
                ).setClickCallback(new GuideClickCallback(this))
                .show();
    }
}
