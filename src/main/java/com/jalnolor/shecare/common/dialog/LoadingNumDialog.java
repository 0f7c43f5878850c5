/*
 * Static factory for a loading dialog with a message line and a separate number line, whose views
 * are kept in static fields so static setters can update them from elsewhere. Show and dismiss
 * listeners keep those fields pointing at the right dialog. Showing a dialog points the fields
 * back at its own views. Dismissing clears them only if they still belong to that dialog, so
 * dismissing an older dialog leaves a newer one connected.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;

// 加载包含百分比的进度条
public class LoadingNumDialog {
    /**
     * Views of the most recently created dialog, cleared while it is dismissed. The setters below
     * do nothing while no views are held.
     */
    private static ImageView loadingImage;
    private static TextView tipTextView;
    private static TextView tipNumTextView;

    /**
     * Unlike LoadingDialog, msg is set as given and the line is never hidden, so null or empty
     * leaves a blank line.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_num_dialog, null); // 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        loadingImage = v.findViewById(R.id.img);
        tipTextView = v.findViewById(R.id.tipTextView);
        tipNumTextView = v.findViewById(R.id.tipNumTextView);
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        loadingImage.startAnimation(animation);

        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消
        // Local copies are needed because the static fields may be overwritten by a later
        // createLoadingDialog call before this dialog's listeners run.
        final ImageView image = loadingImage;
        final TextView tip = tipTextView;
        final TextView tipNum = tipNumTextView;
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // If a second dialog was created in between, showing this one again points the
                // setters back at this dialog.
                loadingImage = image;
                tipTextView = tip;
                tipNumTextView = tipNum;
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Ownership is checked by identity. For example, after creating A and then B,
                // dismissing A finds tipTextView pointing at B's view and clears nothing.
                if (tipTextView == tip) {
                    loadingImage = null;
                    tipTextView = null;
                    tipNumTextView = null;
                }
            }
        });
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * The caller formats num, for example as a percentage; it is written unchanged to the number
     * line.
     */
    public static void setTipNumTextView(String num) {
        if (tipNumTextView != null) {
            tipNumTextView.setText(num);
        }
    }

    public static void setTipTextView(String tip) {
        if (tipTextView != null) {
            tipTextView.setText(tip);
        }
    }

    public static void setTipTextVisibility(int visibility) {
        if (tipTextView != null) {
            tipTextView.setVisibility(visibility);
        }
    }
}
