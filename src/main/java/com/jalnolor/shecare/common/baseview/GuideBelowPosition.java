package com.jalnolor.shecare.common.baseview;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnTopPosCallback;

class GuideBelowPosition extends OnTopPosCallback {
    final VipBannerGuideTask task;

    GuideBelowPosition(VipBannerGuideTask task, float offset) {
        super(offset);
        this.task = task;
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        // rightMargin is ignored. The vertical value is bottomMargin plus the hole height plus offset.
        marginInfo.leftMargin = 0;
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
