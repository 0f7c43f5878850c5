/*
 * Presents a full-screen login chooser that back press and outside touches cannot cancel, and
 * forwards each choice to a LoginListener. The login_phone and login_wechat buttons are gated by
 * the agreement checkbox. While the box is unchecked they open UserAgreementDialog instead, and
 * accepting there ticks the box so the next tap goes through. The back and switch buttons call the
 * listener without that check. The agreement text gets two coloured, clickable ranges that route
 * to help pages. builder() must run before show(), and the listener can be set directly or through
 * setEvent().
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.utils.WebUrls;

public class QuickLoginDialog extends BaseDialog {

    private        Context                        context;
    /**
     * 触发监听器
     */
    public         LoginListener                  listener;
    private        CheckBox                       agreeCheckBox;

    public QuickLoginDialog(Context context) {
        this.context = context;
    }

    /**
     * The prompt's first click handler does nothing, and its second ticks agreeCheckBox. This
     * method is reached only from click handlers set up in builder(), by which time agreeCheckBox
     * has been assigned.
     */
    private void showAgreementTip() {
        UserAgreementDialog.show(context, new View.OnClickListener() {
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                agreeCheckBox.setChecked(true);
            }
        });

    }

    public QuickLoginDialog builder() {
        //获取布局
        View layout = LayoutInflater.from(context).inflate(R.layout.login_quick_layout, null);

        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A white window background, together with the full display size set at the end of
        // builder(), makes the dialog cover the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        layout.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        layout.findViewById(R.id.login_phone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If the box is unchecked, the tap only shows the agreement prompt and returns, so
                // phoneLogin() is not called until the box is ticked.
                if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
                    showAgreementTip();
                    return;
                }
                if (listener != null) {
                    listener.phoneLogin();
                }

            }
        });
        layout.findViewById(R.id.login_wechat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same gate as the phone button, here guarding wxLogin().
                if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
                    showAgreementTip();
                    return;
                }

                if (listener != null) {
                    listener.wxLogin();
                }
            }
        });
        layout.findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.otherLogin();
                }
            }
        });
        TextView  policyTextView = (TextView) layout.findViewById(R.id.login_terms_privacy_policy_tv);
        String   content = context.getString(R.string.register_user_agreement);
        SpannableString  styleString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // The styled range runs from just after the first 《 to just before the first 》, so the
        // brackets keep the normal colour. For a text like "x《A》y《B》" this range covers A, and the
        // last-index pair below covers B.
        styleString.setSpan(foregroundColorSpan, content.indexOf("《") + 1, content.indexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super.updateDrawState applies the default link styling; setting the colour
                // afterwards replaces the link colour with the same colour as the foreground span.
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        };
        styleString.setSpan(clickableSpan, content.indexOf("《") + 1, content.indexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styleString.setSpan(foregroundColorSpan, content.lastIndexOf("《") + 1, content.lastIndexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Unlike the first span, this one routes with a testPaperType extra rather than a
                // URL.
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        };
        styleString.setSpan(clickableSpan1, content.lastIndexOf("《") + 1, content.lastIndexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        policyTextView.setText(styleString);
        // A transparent highlight hides the press background on the spans, and LinkMovementMethod
        // is what lets the ClickableSpans receive taps at all.
        policyTextView.setHighlightColor(Color.TRANSPARENT);
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        agreeCheckBox = (CheckBox) layout.findViewById(R.id.user_agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        WindowManager  windowManager  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display        display        = windowManager.getDefaultDisplay();
        // Sizes the root to the full width and height of the default display, in pixels.
        layout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        return this;
    }

    /**
     * 设置触发监听
     */
    public QuickLoginDialog setEvent(LoginListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 显示弹出动画
     */
    public QuickLoginDialog show() {

        // Any exception from showing is printed and swallowed, so show() still returns this.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置登录监听
     */
    public interface LoginListener {
        public void onClose();
        public void phoneLogin();
        public void wxLogin();
        public void otherLogin();
    }

}
