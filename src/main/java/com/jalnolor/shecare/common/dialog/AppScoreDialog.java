/*
 * Decides whether to show an app rating prompt and, once a rating is chosen, shows a follow-up
 * dialog and sends the rating to the server. enqueueHomeCheck queues checkAppScore on the main
 * activity's popup coordinator and runs the next task only when no prompt was shown. checkAppScore
 * reads stored preferences and cycle data; when every condition holds, it builds and shows the
 * dialog and records the date. Star taps set score. Confirm either saves a five-star rating
 * directly or opens a feedback input whose text is then saved. When the context is a MainActivity,
 * every dialog shown from here is registered through watchDialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.postreq.FeedbackNpsReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.main.PopupScheduler;
import com.jalnolor.shecare.server.DbProvider;
import date.DateUtils2;
import app.util.DeviceUtils;

import java.util.List;

/**
 * App 评分弹框。
 **/
public class AppScoreDialog extends BaseDialog {
    private Context context;
    private TextView titleView;
    private TextView tipsView;
    private TextView confirmButton;
    private int[] starIds = {R.id.appScoreStar0, R.id.appScoreStar1,
                             R.id.appScoreStar2, R.id.appScoreStar3, R.id.appScoreStar4};
    /**
     * Number of stars chosen: 1 to 5 once a star is tapped, 0 until then.
     */
    private int score;
    private ImageView[] starViews = new ImageView[5];
    private Display display;

    public AppScoreDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 检测是否弹出NPS，如果可以弹出，则弹出，否则传递给后续队列。
     * 传递参数：
     * @param activity 用于展示弹窗的页面。
     * @param gate 当前弹窗队列判断参数。
     * @param nextTask 后续弹窗任务。
     */
    public static void enqueueHomeCheck(final MainActivity activity, PopupScheduler.Condition gate, final Runnable nextTask) {
        // The queued task chains the popup queue: if checkAppScore shows nothing, nextTask runs at
        // once; if it shows the prompt, nextTask is not run from here.
        activity.getPopupCoordinator().enqueue("home-app-score", 40, true, gate, () -> {
            boolean popup = checkAppScore(activity);
            if (!popup) {
                nextTask.run();
            }
        });
    }

    /**
     * 检测并弹出NPS界面
     */
    public static boolean checkAppScore(Context context) {
        AppSessionState.getInstance().migrateAppScorePreferences();
        boolean isScoreAlready = AppSessionState.getInstance().getPreferenceBoolean("submitAppScore", false);
        String appScoreLast = AppSessionState.getInstance().getPreference("popAppScoreLast");
        boolean inLastMonth = false;
        if (!TextUtils.isEmpty(appScoreLast)) {
            // The last prompt date is converted to seconds, and a 30-day window of 2,592,000
            // seconds is added before comparing with now; e.g. a prompt shown 10 days ago gives
            // inLastMonth true and no prompt.
            long sencond = DateUtils2.getDateToSencond(appScoreLast);
            long now = System.currentTimeMillis() / 1000;
            //距离上一次弹框是否还不足一个月
            inLastMonth = sencond+30*24*60*60 > now;
        }
        if (!isScoreAlready && !inLastMonth) {    //如果没有提交过App评分,再进行是否要提交的检测
            long lastLoginDate = AppSessionState.getInstance().getLoginRegisterDate();
            // A stored date of 0 means no login or registration date is known, so no prompt is
            // shown.
            if (lastLoginDate == 0) {
                return false;
            } else {
                //注册登录已满3天
                if (System.currentTimeMillis() / 1000 - lastLoginDate >= 3 * 24 * 60 * 60) {
                    // Reached only when the login or registration date is at least 259,200 seconds
                    // (3 days) old; cycle data is looked up for the current user name.
                    CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
                    if (cycleData != null && cycleData.getCycles() != null && !cycleData.getCycles().isEmpty()) {
                        // The login time is passed through getSimpleDate and back to seconds, and
                        // cycles whose confirmed start is at or after that value are counted.
                        long loginTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(lastLoginDate));
                        List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                        int count = 0;
                        for(int i = 0;i < cycles.size();i++){
                            CycleData.CyclesBean cyclesBean = cycles.get(i);
                            if(cyclesBean.getMenstruationStartConfirm() >= loginTime){
                                count ++;
                            }
                        }
                        // More than one counted cycle is required: a count of 1 gives no prompt,
                        // while 2 or more does.
                        if (count > 1) {
                            Logger.i("\u7528\u6237\u5b8c\u6574\u5468\u671f\u6570\u636e\uff1a" + count);
                            // The date is stored and true returned only if the dialog is actually
                            // showing after show(); otherwise control falls through to false, so
                            // the queue moves on.
                            if (new AppScoreDialog(context).builder().show().showing()) {
                                AppSessionState.getInstance().savePreference("popAppScoreLast", DateUtils2.getSimpleDate());
                                return true;
                            }
                        }
                    } else {
                        Logger.i("\u6ca1\u6709\u6700\u8fd1\u5468\u671f\u6570\u636e");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lets the main activity's popup coordinator track the dialog through its showing() check;
     * with any other context nothing is registered.
     */
    private void watchDialog(BaseDialog dialog) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).getPopupCoordinator().watch(dialog::showing);
        }
    }

    /**
     * builder方法
     */
    public AppScoreDialog builder() {
        // 获取Dialog布局,并初始化
        View view = LayoutInflater.from(context).inflate(R.layout.layout_app_score, null);
        titleView = (TextView) view.findViewById(R.id.appScoreTitle);
        tipsView = (TextView) view.findViewById(R.id.appScoreTips);
        confirmButton = (TextView) view.findViewById(R.id.btn_pos);
        // Dismisses the rating dialog first. It then either saves a five-star score with empty
        // feedback, or opens the feedback input, whose submitted text is saved with the current
        // score.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (score == 5) {
                    saveData(score, "");
                } else {
                    InputFeedbackDialog inputFeedbackDialog = new InputFeedbackDialog(context).builder().setEvent(new InputFeedbackDialog.ContentUpdateListener() {
                        @Override
                        public void updateContent(String feedback) {
                            saveData(score, feedback);
                        }
                    }).show();
                    watchDialog(inputFeedbackDialog);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Tapping the star at position p fills stars 0 to p and empties the rest. For example,
        // tapping the third star sets score 3, shows the confirm button with the go_fb text and
        // shows the tips line. Tapping the fifth sets score 5 and the submit text, and hides the
        // tips.
        for (int i = 0; i < starViews.length; i++) {
            starViews[i] = (ImageView) view.findViewById(starIds[i]);
            final int position = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < starViews.length; j++) {
                        if (j <= position) {
                            starViews[j].setImageResource(R.drawable.app_score_choice_icon_after);
                        } else {
                            starViews[j].setImageResource(R.drawable.app_score_choice_icon_front);
                        }
                    }
                    score = position + 1;
                    confirmButton.setVisibility(View.VISIBLE);
                    if (score == starViews.length) {
                        confirmButton.setText(R.string.submit);
                        tipsView.setVisibility(View.GONE);
                    } else {
                        confirmButton.setText(R.string.go_fb);
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(R.string.app_score_tips2);
                    }
                }
            });
        }
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        // Back presses and outside taps are disabled, so the dialog closes only through the close
        // or confirm buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void saveData(int score, String feedback) {
        // A result dialog appears only for a five-star score or non-empty feedback. Empty feedback
        // picks tips2 and any other feedback picks tips1; only five stars adds the invite.
        if (score == 5 || !TextUtils.isEmpty(feedback)) {
            String tip = TextUtils.isEmpty(feedback) ? context.getString(R.string.app_feedback_result_tips2)
                         : context.getString(R.string.app_feedback_result_tips1);
            FeedbackResultDialog feedbackResult = new FeedbackResultDialog(context).builder().setTips(tip);
            if (score == 5) {
                feedbackResult.showInvite();
            }
            feedbackResult.show();
            watchDialog(feedbackResult);
        }

        // The NPS request is sent in every case, including a low score with empty feedback.
        FeedbackNpsReq npsReq = new FeedbackNpsReq();
        npsReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
        npsReq.setOSType(DeviceUtils.getDevicesInfo());
        npsReq.setAPPVersion("7.4.7");
        npsReq.setFeedback(feedback);
        npsReq.setFeedStar(score);

        // submitAppScore is stored only on a 200 response, so after a failed request the user
        // becomes eligible for the prompt again once 30 days have passed.
        DataManager.sendPostHttpRequest("feedbackNps", npsReq, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel baseResponse) {
                Logger.d("NPS\u63d0\u4ea4\u6210\u529f");
                AppSessionState.getInstance().savePreference("submitAppScore", Boolean.TRUE);
            }
        });
    }

    /**
     * 显示Dialog，展示
     */
    public AppScoreDialog show() {
        // Does nothing until builder() has created the dialog; after that it shows the dialog and
        // registers it via watchDialog.
        if (dialog != null) {
            dialog.show();
            watchDialog(this);
        }
        return this;
    }
}
