package com.jalnolor.shecare.common.baseview;

import android.graphics.RectF;

class GuideBelowPosition extends zhy.com.highlight.position.e {
    final VipBannerGuideTask task;

    GuideBelowPosition(VipBannerGuideTask task, float offset) {
        super(offset);
        this.task = task;
    }

    @Override
    public void getPosition(float rightMargin, float topMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
        // rightMargin is ignored. The vertical value is topMargin plus the hole height plus a.
        marginInfo.b = 0;
        marginInfo.d = topMargin + rectF.height() + a;
    }
}
