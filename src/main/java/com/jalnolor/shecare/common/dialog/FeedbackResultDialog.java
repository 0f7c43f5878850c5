/*
 * Builds a result dialog at 85% of the screen width with a tips text, a close button and an invite
 * button. The constructor caches the default display, builder inflates the layout and creates the
 * dialog, and the chained setters then fill it in. setTips needs builder first because it writes
 * to the view found there. Back presses and outside taps are disabled, so only the close button
 * dismisses it.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

public class FeedbackResultDialog extends BaseDialog {

    private Context context;
    private Display display;
    private TextView resultView;
    private TextView inviteButton;

    public FeedbackResultDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }


    public FeedbackResultDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_result, null);
        resultView = view.findViewById(R.id.resultTips);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        inviteButton = view.findViewById(R.id.btn_invite);
        // Opens the invite rule page and reports the invite statistic; the dialog itself stays
        // open.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.inviteActivityRuleUrl, "open_share", false);
                StatisticsReporter.statisticsCommon("APP_NPS_RESULT_INVITE");
            }
        });
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // With a 1080-pixel-wide display the content is 918 pixels wide; the height follows the
        // content.
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public FeedbackResultDialog setTips(String tips) {
        resultView.setText(tips);
        return this;
    }

    public FeedbackResultDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * Makes the invite button visible; before builder the button is null and this does nothing.
     */
    public FeedbackResultDialog showInvite() {
        if (inviteButton != null) {
            inviteButton.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
