/*
 * Creates spinner dialogs with an optional message through static factory methods. The views of
 * the most recently created dialog are kept in static fields, so the static setters can update it
 * from anywhere without holding the dialog. Each call to createLoadingDialog overwrites those
 * fields, so the setters always act on the newest dialog even while an older one is still showing.
 * destroy() clears the fields, after which the setters do nothing until the next dialog is
 * created.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

// 加载的进度条
public class LoadingDialog extends BaseDialog {
    /**
     * These fields are shared by all callers and keep the latest dialog's views, and with them
     * their context, until destroy() or the next create call replaces them.
     */
    private static ImageView loadingImage;
    private static TextView tipTextView;

    public static Dialog createLoadingDialog(Context context, String msg) {
        return createLoadingDialog(context, msg, null);
    }

    /**
     * After this call the setters below become no-ops; the dialog itself is not touched.
     */
    public static void destroy() {
        loadingImage = null;
        tipTextView = null;
    }

    /**
     * The text is set first and then visibility follows it: null or empty hides the line, anything
     * else shows it.
     */
    public static void setTipTextView(String tipContent) {
        if (tipTextView != null) {
            tipTextView.setText(tipContent);
            if (TextUtils.isEmpty(tipContent)) {
                tipTextView.setVisibility(View.GONE);
            } else {
                tipTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setTipTextVisibility(int visibility) {
        if (tipTextView != null) {
            tipTextView.setVisibility(visibility);
        }
    }

    /**
     * The two-argument overload passes null for clickListener. The listener goes on the
     * dialog_view layout, which is also what becomes the dialog's content.
     */
    public static Dialog createLoadingDialog(Context context, String msg, View.OnClickListener clickListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        loadingImage = v.findViewById(R.id.img);
        tipTextView = v.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingImage.startAnimation(animation);
        // An empty or null message hides the text line, so only the animated image remains.
        if (TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);
            tipTextView.setVisibility(View.VISIBLE);
        }

        layout.setOnClickListener(clickListener);

        Dialog loadingDialog = new AppCompatDialog(context, R.style.loading_dialog_fix);
        // A transparent window background means only the layout's own drawing is visible around
        // the spinner.
        loadingDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }
}
