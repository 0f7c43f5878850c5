/*
 * Two-button update prompt with a text body that cannot be cancelled by back or outside taps.
 * builder() inflates the layout, wires both buttons to an UpgradeDialogListener and creates the
 * dialog at 85% of screen width. The text setters, forceUpdate() and initEvent() then adjust it
 * before show(). In forced mode the left button and divider are hidden and the right button
 * notifies without dismissing, so the dialog stays open after it is tapped.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class UpgradeDialog extends BaseDialog {

    private Context context ;
    private TextView contentText, rightButton, leftButton ;
    private View splitLine ;
    private UpgradeDialogListener listener ;
    /**
     * Read when the right button is clicked, so it takes effect whenever it is set; the
     * view-hiding part of forceUpdate() needs builder() first.
     */
    private boolean forced ;

    public UpgradeDialog(Context context) {
        this.context = context ;
    }

    public UpgradeDialog builder(){

        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_upgrade,null) ;

        // 获取自定义Dialog布局中的控件
        splitLine = view.findViewById(R.id.operateSplit) ;
        contentText = (TextView) view.findViewById(R.id.content) ;
        leftButton = (TextView) view.findViewById(R.id.leftOperate) ;
        rightButton = (TextView) view.findViewById(R.id.rightOperate) ;

        // 左侧按钮点击事件
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (listener != null) {
                    listener.clickLeftButton();
                }
            }
        });

        // 右侧按钮点击事件
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In forced mode the dialog stays open and only the listener runs.
                if (!forced) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.clickRightButton();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle) ;
        // 设置点击外部区域不能取消dialog
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel flags off, only the two buttons can close the dialog in normal mode.
        dialog.setCancelable(false);

        dialog.setContentView(view);

        // 调整dialog背景大小
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay() ;
        view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT)); ;
        return this ;
    }

    public UpgradeDialog initEvent(UpgradeDialogListener listener) {
        this.listener = listener ;
        return this ;
    }

    public UpgradeDialog content(String content) {
        // Null or empty text is ignored and the layout's text kept; before builder() the call does
        // nothing, because contentText is still null.
        if (contentText != null && !TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        return this ;
    }

    public UpgradeDialog leftButtonText(String content) {
        if (leftButton != null && !TextUtils.isEmpty(content)) {
            leftButton.setText(content);
        }
        return this ;
    }

    public UpgradeDialog rightButtonText(String content) {
        if (rightButton != null && !TextUtils.isEmpty(content)) {
            rightButton.setText(content);
        }
        return this ;
    }

    /**
     * Hides the left button and the split line between the buttons, leaving only the right button
     * visible.
     */
    public UpgradeDialog forceUpdate() {
        forced = true ;
        if (leftButton != null) {
            leftButton.setVisibility(View.GONE);
        }
        if (splitLine != null) {
            splitLine.setVisibility(View.GONE);
        }
        return this ;
    }

    public UpgradeDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this ;
    }

    public UpgradeDialog content(String content, int gravity) {
        if (contentText != null && !TextUtils.isEmpty(content)){
            contentText.setText(content);
            // The gravity is applied only when the text is, so an empty content string leaves both
            // unchanged.
            contentText.setGravity(gravity);
        }
        return this ;
    }

    public UpgradeDialog leftButtonText(String content, int txtColor) {
        if (leftButton != null && !TextUtils.isEmpty(content)) {
            leftButton.setText(content);
            // txtColor is a color value, not a resource id, as setTextColor(int) expects.
            leftButton.setTextColor(txtColor);
        }
        return this ;
    }

    public UpgradeDialog rightButtonText(String content, int txtColor) {
        if (rightButton != null && !TextUtils.isEmpty(content)) {
            rightButton.setText(content);
            rightButton.setTextColor(txtColor);
        }
        return this ;
    }

    public interface UpgradeDialogListener {
        void clickRightButton();
        void clickLeftButton();
    }
}
