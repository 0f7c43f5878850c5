/*
 * Adapts MainActivity to the MainTabDispatcher.MainTabHost interface, so the dispatcher can select
 * tabs, move the pager, reach the test strip and BLE presenter, and post events without depending
 * on the activity class. Every method reads or calls the activity's fields directly, so the
 * fragment fields and bleController must be set up before the dispatcher uses them.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.JpushActionHandler;

import org.greenrobot.eventbus.EventBus;

class MainPageCallback implements MainTabDispatcher.MainTabHost {
    final MainActivity mainActivity;

    MainPageCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean isReady() {
        // The pager is assigned in initView, so routing waits until the views exist.
        return mainActivity.mViewPager != null;
    }

    @Override
    public void selectHome() {
        int status = AppSessionState.getInstance().getStatus();
        // Sets currentPage before selecting, so the home variant for the status (3, 1 or other) is
        // already current when the tab listener runs.
        mainActivity.currentPage = status == 3
                ? MainActivity.PAGE_HOME_PREGNANCY : status == 1
                ? MainActivity.PAGE_HOME_BIYUN : MainActivity.PAGE_HOME;
        selectPageTab(mainActivity.currentPage);
    }

    @Override
    public boolean selectPageTab(int page) {
        return mainActivity.selectPageTab(page);
    }

    @Override
    public void showPageAt(int position) {
        // Moves the pager without animation and without going through the tab listener or its
        // statistics.
        mainActivity.mViewPager.setCurrentItem(position, false);
    }

    @Override
    public int getPageTabIndex(int page) {
        return mainActivity.getPageTabIndex(page);
    }

    @Override
    public void showPackGiftView() {
        mainActivity.showPackGiftView(false, null);
    }

    @Override
    public void setPaperTab(int markIdForTable) {
        mainActivity.testStripFragment.setTabFlag(markIdForTable);
    }

    @Override
    public void refreshPaperTab() {
        mainActivity.testStripFragment.freshTabView();
    }

    @Override
    public void addPaperRecord() {
        mainActivity.testStripFragment.addRecord();
    }

    @Override
    public Integer getPregnancyHomeWeek() {
        // Returns null instead of a week when the pregnancy fragment does not exist yet.
        if (mainActivity.pregnancyHomeFragment == null) {
            return null;
        }
        return mainActivity.pregnancyHomeFragment.getHomePageWeek();
    }

    @Override
    public boolean checkBleFeatures() {
        return mainActivity.bleController.checkBleFeatures();
    }

    @Override
    public void recheckBleFeatures() {
        mainActivity.bleController.reCheckBleFeatures();
    }

    @Override
    public void enterOtherBlePage() {
        // Calls the activity handler directly, so the scan stops and the connection drops without
        // an EventBus post.
        mainActivity.onEventInOtherBLEActivityMsg(new InOtherBLEActivityMsg());
    }

    @Override
    public void showPopInfo(JPushContextBean jPushContextBean) {
        // Pushes may arrive off the main thread, so the popup queueing runs on the UI thread.
        mainActivity.runOnUiThread(() -> mainActivity.showAutomaticPopInfo(jPushContextBean));
    }

    @Override
    public void handleExternalPush(JPushContextBean jPushContextBean) {
        JpushActionHandler.handleMainJpushContextBean(mainActivity, jPushContextBean);
    }

    @Override
    public void publishTabEvent(ChangeTabEvent event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        // Uses the activity handler, whose pending callbacks onDestroy clears.
        mainActivity.uiHandler.postDelayed(runnable, delayMillis);
    }
}
