/*
 * Star rating and free-text feedback dialog whose submit button sends the score and the text to
 * the feedbackNps endpoint. builder() inflates the layout and wires a live character counter, five
 * star buttons that share the score field, and submit and close buttons; it then creates a Dialog
 * that cannot be cancelled. show() displays it and reports an event. Submitting dismisses the
 * dialog, then saveData() may show a toast and posts the request, and only a 200 response stores
 * the popAppSexScore preference as true. Submit, close and show each report their own statistics
 * event.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.postreq.FeedbackNpsReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;

import app.util.DeviceUtils;

public class SexHelpScoreDialog extends BaseDialog  {

    private Context context ;
    private Display display ;
    private TextView titleText, contentLenText, posButton;
    private EditText contentInput ;
    /**
     * Parallel to starViews: builder() looks up starIds[i] into starViews[i], so both arrays must
     * keep five entries in the same order.
     */
    private int[] starIds = new int[]{R.id.appScoreStar0, R.id.appScoreStar1, R.id.appScoreStar2, R.id.appScoreStar3, R.id.appScoreStar4};
    private ImageView[] starViews = new ImageView[5] ;
    /**
     * Stays 0 until a star is tapped; tapping the star at index i sets it to i + 1, so after any
     * tap it lies in 1–5.
     */
    private int score ;

    public SexHelpScoreDialog(Context context) {
        this.context = context ;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay() ;
    }

    public SexHelpScoreDialog builder(){

        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_app_sex_help_score,null) ;

        // 获取自定义Dialog布局中的控件
        titleText = (TextView) view.findViewById(R.id.appScoreTitle);
        contentInput = (EditText) view.findViewById(R.id.inputContent);
        contentLenText = (TextView) view.findViewById(R.id.contentLen);
        posButton = (TextView) view.findViewById(R.id.btn_pos) ;

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 500, e.g. 37 characters display as "37/500";
                // the limit itself is not enforced here.
                contentLenText.setText(s.length() + "/500");
            }
        });
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Sends whatever score the last star tap set, or 0 if no star was tapped.
                saveData(score, contentInput.getText().toString());
                StatisticsReporter.statisticsCommon("APP_SCORE_SEX_HELP_POP_SUBMIT");
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                StatisticsReporter.statisticsCommon("APP_SCORE_SEX_HELP_POP_CLOSE");
            }
        });
        for(int i = 0; i < starViews.length; i++) {
            final int position = i;
            starViews[i] = (ImageView) view.findViewById(starIds[i]);
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills every star up to and including the tapped one and clears the rest, so
                    // tapping index 2 shows three filled and two empty stars.
                    for(int j = 0; j < starViews.length; j++) {
                        if (j <= position) {
                            starViews[j].setImageResource(R.drawable.app_score_choice_icon_after);
                        } else {
                            starViews[j].setImageResource(R.drawable.app_score_choice_icon_front);
                        }
                    }
                    score = position + 1;
                    // The submit button is enabled from the first star tap onward.
                    posButton.setEnabled(true);
                }
            });
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle) ;
        dialog.setContentView(view);
        // With both cancel flags off, neither the back key nor an outside tap closes the dialog;
        // only the submit and close buttons do.
        dialog.setCancelable(false);
        // 设置点击外部区域不能取消dialog
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this ;
    }

    public void saveData(int score, String feedback) {
        // Toast rules: any non-empty feedback shows the first tips string, empty feedback with
        // score 5 shows the second, and empty feedback with any other score, including 0, shows
        // nothing. The request below is sent in every case.
        if(score != 5 && TextUtils.isEmpty(feedback)) {
            // no tips to show
        } else {
            String tips = !TextUtils.isEmpty(feedback) ? context.getString(R.string.app_feedback_result_tips1) : context.getString(R.string.app_feedback_result_tips2);
            ToastUtils2.show(context, tips);
        }
        FeedbackNpsReq req = new FeedbackNpsReq();
        req.setAuthToken(AppSessionState.getInstance().getAuthToken());
        req.setOSType(DeviceUtils.getDevicesInfo());
        req.setAPPVersion("7.4.7");
        req.setFeedback(feedback);
        req.setFeedStar(score);
        req.setChannel(3);
        // Only the success callback is overridden, so the preference is written only after a 200
        // response; other outcomes fall to BaseCallback's own handling.
        DataManager.sendPostHttpRequest("feedbackNps", req, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel baseModel) {
                Logger.d("NPS提交成功");
                AppSessionState.getInstance().saveUserPreference("popAppSexScore", true);
            }
        });
    }

    public SexHelpScoreDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        // Reports the display event even when builder() was never called and nothing is shown.
        StatisticsReporter.statisticsCommon("APP_SCORE_SEX_HELP_POP");
        return this;
    }
}
