/*
 * Handles AdWeb callbacks for the banner screen and shares the activity's handler and clicked
 * flag. Cancel drops pending tasks and exits. The first click marks the activity clicked, disables
 * pop, fills a missing event, and schedules BannerDismissTask; later clicks do nothing.
 */
package com.jalnolor.shecare.activity.home;

import android.text.TextUtils;

import com.jalnolor.shecare.base.widget.AdWeb;
import com.jalnolor.shecare.http.postreq.JPushContextBean;

class BannerWebListener
    implements AdWeb.AdClickListener {

    final HomeBannerPregnancyActivity activity;
    final JPushContextBean bean;

    BannerWebListener(HomeBannerPregnancyActivity activity, JPushContextBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void cancel() {
        // Clearing the queue stops a BannerDismissTask already scheduled by click from running
        // after the user cancels.
        activity.handler.removeCallbacksAndMessages(null); // 清除待执行任务
        activity.supportFinishAfterTransition(); // 带动画效果退出此Activity
    }

    @Override
    public void click() {
        if (activity.clicked) { // 如果已经点击了banner, 直接返回
            return;
        }
        activity.clicked = true;
        bean.setAllowPop(false);
        // 上报的event为空 且title不为空, 则["APP_HOME_BANNER_POP_CLICK_" + JPushContextBean的title字段]
        if ((TextUtils.isEmpty(bean.getEvent())) && (!TextUtils.isEmpty(bean.getTitle()))) {
            // For example, a title of "A" with no event gives "APP_HOME_BANNER_POP_CLICK_A".
            bean.setEvent("APP_HOME_BANNER_POP_CLICK_" + bean.getTitle());
        }
        // 延迟500毫秒处理点击并退出
        activity.handler.postDelayed(new BannerDismissTask(this), 500);
    }
}
