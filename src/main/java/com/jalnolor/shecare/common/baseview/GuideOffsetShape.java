/*
 * Rectangle highlight shape for the VIP banner that lifts the hole by the owning task's offset,
 * then passes it to the library's rectangle handling.
 */
package com.jalnolor.shecare.common.baseview;

import android.graphics.RectF;

import zhy.com.highlight.shape.RectLightShape;

class GuideOffsetShape extends RectLightShape {
    final VipBannerGuideTask task;

    GuideOffsetShape(VipBannerGuideTask task, float dxOffset, float dyOffset, float radiusOffset, float rateX, float rateY) {
        super(dxOffset, dyOffset, radiusOffset, rateX, rateY);
        this.task = task;
    }

    @Override
    protected void resetRectF4Shape(RectF holeF, float dx, float dy) {
        // With offset 0, as showFirstUserGuide passes, the hole keeps its position.
        holeF.offsetTo(holeF.left, holeF.top - task.offset);
        super.resetRectF4Shape(holeF, dx, dy);
    }
}
