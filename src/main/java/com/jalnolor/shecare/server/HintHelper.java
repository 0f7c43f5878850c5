/*
 * Static helpers for UI hints. They read and write per-user preferences through AppSessionState,
 * and each key is the current user name plus a fixed suffix. Paired getters and setters must use
 * the same suffix to meet: messageCount with resetMessageState, serviceMessageCount with
 * resetServiceMessageState, and hintHusbandFuture with resetHintState. showAmh works out the
 * user's age from the stored birthday. checkReceiverSmartPaper records a timestamp per user and
 * shows the smart-paper dialog only while no timestamp is stored.
 */
package com.jalnolor.shecare.server;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.dialog.ReceiverPaperDialog;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import org.greenrobot.eventbus.EventBus;

public class HintHelper {

    /**
     * 显示或隐藏底部消息中心状态
     */
    public static boolean hintBottomIndicate() {
        // True only for a positive count; zero or a negative stored value hides the indicator.
        int count = messageCount();
        return count > 0 ? true : false;
    }

    /**
     * 版本号不低于547且未看过新功能提示时返回true
     */
    public static boolean hintHusbandFuture() {
        // Version codes below 547 always return false, whatever the stored flag says.
        if (AppSessionState.getInstance().getVersionCode() >= 547) {
            boolean defaultValue = false;
            String key = AppSessionState.getInstance().getUserName() + "_new_future_husband_hint";
            // The flag means the hint was already seen; with the default false, a user who has no
            // stored flag gets true.
            return !AppSessionState.getInstance().getBooleanUserPreference(key, defaultValue);
        }
        return false;
    }

    public static int messageCount() {
        // Keyed by user name, so each account on the device keeps its own count.
        String key = AppSessionState.getInstance().getUserName() + "_message_center_count_hint";
        return AppSessionState.getInstance().getIntUserPreference(key);
    }

    public static int serviceMessageCount() {
        String key = AppSessionState.getInstance().getUserName() + "_service_message_count_hint";
        return AppSessionState.getInstance().getIntUserPreference(key);
    }

    public static void resetMessageState(int count) {
        String key = AppSessionState.getInstance().getUserName() + "_message_center_count_hint";
        AppSessionState.getInstance().saveUserPreference(key, count);
    }

    public static void resetServiceMessageState(int count) {
        String key = AppSessionState.getInstance().getUserName() + "_service_message_count_hint";
        AppSessionState.getInstance().saveUserPreference(key, count);
    }

    public static void resetHintState(boolean value) {
        String key = AppSessionState.getInstance().getUserName() + "_new_future_husband_hint";
        AppSessionState.getInstance().saveUserPreference(key, value);
    }


    public static boolean showAmh() {
        String birthday = AppSessionState.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // The birthday string is turned into seconds and back into a simple date string, then
            // split on '-'; anything that does not give exactly three parts returns false.
            String birthdayM = DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(birthday));
            String[] birthdayDateM = birthdayM.split("-");
            if (birthdayDateM.length == 3) {
                int birthdayY = Integer.valueOf(birthdayDateM[0]) ;
                int birthdayMonth = Integer.valueOf(birthdayDateM[1]);
                int birthdayDay = Integer.valueOf(birthdayDateM[2]);

                long nowS = System.currentTimeMillis() / 1000;
                int[] ymd = DateUtils2.getYMD(nowS);
                if (ymd != null) {
                    int nowY = ymd[0];
                    int nowMonth = ymd[1];
                    int nowDay = ymd[2];

                    // Whole years are taken from the year difference, minus one if the birthday is
                    // still ahead this year. Example: a year difference of 28, birth month 8 day
                    // 20, current month 8 day 19, same month and earlier day, so age 27 and the
                    // method returns false.
                    int age = nowY - birthdayY;
                    // 如果没到生日,岁数-1
                    if (nowMonth < birthdayMonth) {
                        age--;
                    }
                    if (nowMonth == birthdayMonth && nowDay < birthdayDay) {
                        age--;
                    }
                    Logger.i(String.format("注册成功时年龄:%d", age));
                    // 年龄不小于28岁时显示AMH
                    if (age >= 28) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 首次调用时记录时间并弹出智能试纸对话框
     */
    public static void checkReceiverSmartPaper(Activity topAc) {
        String key = AppSessionState.getInstance().getUserName() + "_smart_paper_time";
        // Any positive stored value means the dialog was already shown; 0 (nothing stored) leads
        // to the branch that shows it.
        long lastTime = AppSessionState.getInstance().getLongUserPreference(key);
        // 已经提示过，只计算间隔天数
        if (lastTime > 0) {
            String dateString = DateUtils2.getSimpleDate() + " 00:00:00";
            long data = DateUtils2.getStringToDate(dateString) * 1000;
            // Both operands are scaled by 1000 here, so the stored value and getStringToDate are
            // in the same unit, and this branch never shows the dialog.
            DateUtils2.differentDaysByMillisecond(data, lastTime * 1000);
        } else {
            String dateString = DateUtils2.getSimpleDate() + " 00:00:00";
            long data = DateUtils2.getStringToDate(dateString);
            // Today's start is saved before the dialog is built, so the dialog appears at most
            // once per user, even if it is dismissed without a choice.
            AppSessionState.getInstance().saveUserPreference(key, data);

            ReceiverPaperDialog receiverPaperDialog = new ReceiverPaperDialog(topAc);
            receiverPaperDialog.builder().initEvent(new ReceiverPaperDialog.PaperActionListener() {
                @Override
                public void clickPaperDetail() {
                    Logger.i("触发查看智能试纸详情");
                    // Opens the smart-paper detail route with the open animation.
                    RouteNavigator.goWithAnim(topAc, "/app/smart/paper", R.anim.activity_open, R.anim.activity_self_anim);
                }

                @Override
                public void clickReceiverPaper() {
                    Logger.i("触发领取智能试纸操作");
                    // Posts a tab change to the market tab with the active-product URL; whichever
                    // subscriber is listening on the default EventBus handles the switch.
                    EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getActiveProductUrl()));
                }
            }).show();
        }
    }
}
