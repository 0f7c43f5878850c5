/*
 * Builds a two-button confirmation dialog whose views are created in builder(), so the text
 * setters only take effect after it has run. They also skip null or empty strings, which keeps the
 * layout's default text. Each button first dismisses the dialog and then forwards the click to the
 * OptionClickListener. Every dismissal, whatever its cause, reaches the DismissCallback through
 * the dialog's dismiss listener. Both listeners are read only when a click or dismissal happens,
 * so initEvent and initDismissIEvent may be called before or after builder(). The usual order is
 * constructor, builder(), setters, show().
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

/**
 * 基本的选项对话框
 */
public class BasicOptionDialog extends BaseDialog {

    /**
     * The view fields stay null until builder() inflates the layout, and every setter checks for
     * that null and does nothing.
     */
    private TextView contentView;
    private TextView leftButtonView;
    private TextView rightButtonView;
    private Context context;
    private OptionClickListener optionListener;
    private DismissCallback dismissCallback;

    public BasicOptionDialog(Context context) {
        this.context = context;
    }

    public BasicOptionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_basic_option, null);
        contentView = view.findViewById(R.id.content);
        leftButtonView = view.findViewById(R.id.leftOperate);
        rightButtonView = view.findViewById(R.id.rightOperate);
        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so it closes whatever the
                // listener does or throws.
                dialog.dismiss();
                if (optionListener != null) {
                    optionListener.clickLeftButton();
                }
            }
        });
        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (optionListener != null) {
                    optionListener.clickRightButton();
                }
            }
        });
        // The width is 85% of the screen width kept in AppSessionState, truncated to int, so a
        // 1080 px screen gives 918 px; the height wraps the content. The layout was inflated with
        // a null parent and so has no params of its own until these are set.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) ((0.85) * AppSessionState.getInstance().getScreenWidth())
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(param);
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // This fires on every dismissal, including the two button clicks above, so dismissCallback
        // also runs after either button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        return this;
    }

    /**
     * Null or empty content leaves whatever text the layout already shows.
     */
    public BasicOptionDialog content(String content) {
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        return this;
    }

    public BasicOptionDialog initDismissIEvent(
            DismissCallback event) {
        dismissCallback = event;
        return this;
    }

    public BasicOptionDialog initEvent(
            OptionClickListener event) {
        optionListener = event;
        return this;
    }

    public BasicOptionDialog leftButtonText(String content) {
        if (leftButtonView != null && !TextUtils.isEmpty(content)) {
            leftButtonView.setText(content);
        }
        return this;
    }

    public BasicOptionDialog rightButtonText(String content) {
        if (rightButtonView != null && !TextUtils.isEmpty(content)) {
            rightButtonView.setText(content);
        }
        return this;
    }

    /**
     * Before builder() this does nothing. Any exception thrown by show() is printed and swallowed,
     * so the caller still gets this instance back.
     */
    public BasicOptionDialog show() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 添加内容
     *
     * @param content 内容
     * @param aligin  关系
     */
    public BasicOptionDialog content(String content, int aligin) {
        // Gravity is applied only together with non-empty text, so an empty string also leaves the
        // alignment unchanged; aligin takes Gravity flags.
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setGravity(aligin);
        }
        return this;
    }

    /**
     * 自定义显示左边的按钮的内容
     */
    public BasicOptionDialog leftButtonText(String leftButtonText, int leftTextColor) {
        // leftTextColor is a color value passed straight to setTextColor, not a resource id.
        if (leftButtonView != null && !TextUtils.isEmpty(leftButtonText)) {
            leftButtonView.setText(leftButtonText);
            leftButtonView.setTextColor(leftTextColor);
        }
        return this;
    }

    /**
     * As with the left button, color is a color value rather than a resource id, and it is applied
     * only when content is non-empty.
     */
    public BasicOptionDialog rightButtonText(String content, int color) {
        if (rightButtonView != null && !TextUtils.isEmpty(content)) {
            rightButtonView.setText(content);
            rightButtonView.setTextColor(color);
        }
        return this;
    }

    /**
     * 添加内容
     *
     * @param content 内容
     * @param aligin  关系
     * @param size    字体大小
     */
    public BasicOptionDialog content(String content, int aligin, float size) {
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setGravity(aligin);
            // TextView.setTextSize(float) reads size in scaled pixels (sp).
            contentView.setTextSize(size);
        }
        return this;
    }

    /**
     * Each method runs right after its button has asked the dialog to dismiss.
     */
    public interface OptionClickListener {
        void clickLeftButton();

        void clickRightButton();
    }

    /**
     * Invoked for every dismissal: either button, the back key or an outside touch.
     */
    public interface DismissCallback {
        void onDismiss();
    }

}
