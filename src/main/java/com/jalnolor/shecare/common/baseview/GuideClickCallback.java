/*
 * Tapping the VIP banner overlay posts a GuideRestartTask through the task's owner, which later
 * calls showBbtGuide.
 */
package com.jalnolor.shecare.common.baseview;

import zhy.com.highlight.interfaces.HighLightInterface;

class GuideClickCallback implements HighLightInterface.OnClickCallback {
    final VipBannerGuideTask task;

    GuideClickCallback(VipBannerGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick() {
        task.owner.postTask(new GuideRestartTask(this));
    }
}
