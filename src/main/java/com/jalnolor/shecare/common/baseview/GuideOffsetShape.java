package com.jalnolor.shecare.common.baseview;

import android.graphics.RectF;

/**
 * Moves the hole up by the task's offset without resizing it. With offset 20, top 300 becomes 280.
 */
class GuideOffsetShape extends zhy.com.highlight.shape.d_2 {
    final VipBannerGuideTask task;

    GuideOffsetShape(VipBannerGuideTask task, float dxOffset, float dyOffset, float radiusOffset, float rateX, float rateY) {
        super(dxOffset, dyOffset, radiusOffset, rateX, rateY);
        this.task = task;
    }

    @Override
    protected void b(RectF holeF, float dx, float dy) {
        holeF.offsetTo(holeF.left, holeF.top - task.offset);
        super.b(holeF, dx, dy);
    }
}
