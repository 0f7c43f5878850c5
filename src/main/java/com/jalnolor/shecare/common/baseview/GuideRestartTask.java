/*
 * Runs after a banner click and calls the owner's showBbtGuide with the banner task's offset.
 */
package com.jalnolor.shecare.common.baseview;

class GuideRestartTask implements Runnable {
    final GuideClickCallback clickCallback;

    GuideRestartTask(GuideClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void run() {
        VipBannerGuideTask task = clickCallback.task;
        task.owner.showBbtGuide(task.offset);
    }
}
