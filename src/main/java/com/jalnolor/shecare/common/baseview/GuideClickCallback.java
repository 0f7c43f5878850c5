package com.jalnolor.shecare.common.baseview;

class GuideClickCallback implements s4.a_2.a_3 {
    final VipBannerGuideTask task;

    GuideClickCallback(VipBannerGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick() {
        // Posted rather than run directly, so a click after destroy does nothing.
        task.owner.postTask(new GuideRestartTask(this));
    }
}
