/*
 * Shows a full-screen privacy consent dialog whose body text holds two tappable phrases, with
 * agree and disagree buttons and a confirmation checkbox. builder finds each phrase in the policy
 * string, colours and links it, then wires the buttons. Agreeing while the box is unchecked opens
 * a reminder instead of closing. A button that does close the dialog reports to the optional
 * PolicyAgreeListener, disagree as the left button and agree as the right. Back presses and
 * outside taps cannot dismiss it.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.WebUrls;

public class PolicyAgreeDialog extends BaseDialog {

    private Context context;
    private Display display;

    private TextView policyView;
    private TextView agreeButton;
    private TextView disagreeButton;
    private CheckBox agreeCheck;
    private PolicyAgreeListener listener;

    /**
     * Left maps to disagree and right to agree; neither is called for an agree tap that only opens
     * the reminder.
     */
    public interface PolicyAgreeListener {
        void clickLeftButton();
        void clickRightButton();
    }

    public PolicyAgreeDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * The reminder's first button does nothing here and its second ticks the checkbox, after which
     * the user must tap agree again to close this dialog.
     */
    private void showAgreeReminder() {
        UserAgreementDialog.show(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheck.setChecked(true);
            }
        });
    }

    public PolicyAgreeDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_agree_policy, null);
        policyView = view.findViewById(R.id.policy_content);
        agreeButton = view.findViewById(R.id.agree);
        disagreeButton = view.findViewById(R.id.disagree);
        agreeCheck = view.findViewById(R.id.user_agree);

        String policyStr = policyView.getResources().getString(R.string.privacy_policy_content);
        String str1 = policyView.getResources().getString(R.string.terms_privacy_str1);
        String str2 = policyView.getResources().getString(R.string.terms_privacy_str2);

        // Both phrases are located within the full policy text so their spans can cover them.
        int str1Start = policyStr.indexOf(str1);
        int str2Start = policyStr.indexOf(str2);

        SpannableString spannableString = new SpannableString(policyStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7486"));
        // The range drops the first and last character of the phrase: a phrase of length 6 found
        // at index 10 is styled over characters 11 to 14, since the end index 15 is exclusive.
        spannableString.setSpan(colorSpan, str1Start + 1, str1Start + str1.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF7486"));
            }
        };
        spannableString.setSpan(clickableSpan1, str1Start + 1, str1Start + str1.length() -1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(colorSpan, str2Start + 1, str2Start + str2.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Unlike the first link, this one passes a test paper type instead of a URL to the
                // same route.
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF7486"));
            }
        };
        spannableString.setSpan(clickableSpan2, str2Start + 1, str2Start + str2.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        policyView.setText(spannableString);
        policyView.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the phrases
        // are only coloured.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked box: show the reminder and leave this dialog open without notifying
                // the listener.
                if (agreeCheck != null && !agreeCheck.isChecked()) {
                    showAgreeReminder();
                    return;
                }

                dialog.dismiss();
                if (listener != null) {
                    listener.clickRightButton();
                }

            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.clickLeftButton();
                }
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Sizes the content to the screen width and height held by AppSessionState rather than the
        // cached display.
        view.setLayoutParams(new FrameLayout.LayoutParams(AppSessionState.getInstance().getScreenWidth(), AppSessionState.getInstance().getScreenHeight()));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return this;
    }

    /**
     * The listener is read at click time, so this can be chained before or after builder.
     */
    public PolicyAgreeDialog initEvent(PolicyAgreeListener listener) {
        this.listener = listener;
        return this;
    }

    public PolicyAgreeDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
