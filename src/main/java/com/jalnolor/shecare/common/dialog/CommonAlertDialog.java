/*
 * Builds a general alert dialog with a title, a main message, a middle message and two text
 * buttons, configured by chained setters. builder() inflates the layout, creates the Dialog and
 * installs the default handlers, so it must run before any setter or show(). Each button setter
 * that takes a listener wraps it so the caller's code runs first and the dialog then dismisses. An
 * optional DismissCancelListener hears closes: onDismiss for every close, and onCancel as well
 * when the dialog is cancelled. The dismissNotified flag is shared between the two window
 * listeners so that one close never yields two onDismiss calls.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

public class CommonAlertDialog extends BaseDialog {
    private Context context;
    private View rootView;//整个界面view

    private View backgroundLayout;//背景layout
    private TextView titleView;//标题TextView
    private TextView messageView;//消息TextView
    private TextView middleMessageView;//中间消息
    private TextView goView;//确定按钮
    private TextView refuseView;//取消按钮

    /**
     * Optional; both window listeners do nothing with it when it is null.
     */
    private DismissCancelListener listener;
    /**
     * True only between a reported cancel and the dismiss event that follows it; the dismiss
     * handler clears it instead of notifying.
     */
    private boolean dismissNotified = false;

    public CommonAlertDialog(Context context) {
        this.context = context;
    }

    public CommonAlertDialog builder() {
        // 获取Dialog布局
        rootView = LayoutInflater.from(context).inflate(R.layout.view_pregnant_master_live_dialog, null);


        // 获取自定义Dialog布局中的控件
        backgroundLayout = rootView.findViewById(R.id.lLayout_bg);
        titleView = (TextView) rootView.findViewById(R.id.txt_title);
        messageView = (TextView) rootView.findViewById(R.id.txt_msg);
        middleMessageView = (TextView) rootView.findViewById(R.id.txt_msg_middle);
        goView = (TextView) rootView.findViewById(R.id.tv_go);
        refuseView = (TextView) rootView.findViewById(R.id.tv_refuse);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(rootView);

        // By default the refuse button only closes the dialog; the negative setters that take a
        // listener replace this handler. goView gets no handler here, so only the positive setters
        // that take a listener make it respond.
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Swallows the single dismiss event that follows a reported cancel.
                if (dismissNotified) {
                    dismissNotified = false;
                    return;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // On cancel, this listener calls onDismiss first and then onCancel; the dismiss that
        // follows the cancel does not call onDismiss again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With no listener, the flag stays false, and the dismiss handler has nothing to
                // report either.
                if (listener != null) {
                    listener.onDismiss();
                    dismissNotified = true;
                    listener.onCancel();
                }
            }
        });

        // 调整dialog背景大小
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (AppSessionState.getInstance().getScreenWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CommonAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Cancels from an outside touch go through the cancel handler, so the listener gets onDismiss
     * and then onCancel.
     */
    public CommonAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * May be set before or after builder(); the window listeners read the field only when they
     * fire.
     */
    public CommonAlertDialog setEvent(DismissCancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置消息
     */
    public CommonAlertDialog setMsg(String msg) {
        // Each setter that takes text replaces an empty string with a default: a fixed placeholder
        // for the title and messages, and the cancel or sure resource for the buttons.
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * 设置消息
     */
    public CommonAlertDialog setMsg(CharSequence msg, int gravity) {
        // Because msg is a CharSequence, only a String equal to the empty string matches; an empty
        // SpannableString is set as it is.
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        messageView.setGravity(gravity);
        // Spannable text gets LinkMovementMethod so that clickable spans respond to taps, and a
        // transparent highlight so a tapped span leaves no coloured background.
        if (msg instanceof SpannableString) {
            messageView.setHighlightColor(Color.TRANSPARENT);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    /**
     * 设置消息
     */
    public CommonAlertDialog setMsg(CharSequence msg, int gravity, int textColor) {
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        // Unlike the two-argument form, this form does not make spans clickable.
        messageView.setTextColor(textColor);
        messageView.setGravity(gravity);
        return this;
    }

    public CommonAlertDialog setMsgMiddle(String msg, int gravity) {
        if ("".equals(msg)) {
            middleMessageView.setText("内容");
        } else {
            middleMessageView.setText(msg);
        }
        middleMessageView.setGravity(gravity);
        return this;
    }

    public CommonAlertDialog setMsgMiddle(String msg, int gravity, int textColor) {
        if ("".equals(msg)) {
            middleMessageView.setText("内容");
        } else {
            middleMessageView.setText(msg);
        }
        middleMessageView.setTextColor(textColor);
        middleMessageView.setGravity(gravity);
        return this;
    }

    public CommonAlertDialog setMsgMiddle(String msg, int gravity, int textColor, float size, View.OnClickListener listener) {
        if ("".equals(msg)) {
            middleMessageView.setText("内容");
        } else {
            middleMessageView.setText(msg);
        }
        middleMessageView.setTextColor(textColor);
        // Edits the existing layout params so the view fills the parent width; because this runs
        // before show(), the first layout already uses it.
        middleMessageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        middleMessageView.setGravity(gravity);
        middleMessageView.setTextSize(size);
        // This makes the middle text itself clickable; tapping it does not close the dialog.
        middleMessageView.setOnClickListener(listener);
        return this;
    }

    public CommonAlertDialog setMsgMiddle(String msg) {
        if ("".equals(msg)) {
            middleMessageView.setText("内容");
        } else {
            middleMessageView.setText(msg);
        }
        return this;
    }

    /**
     * Changes only the label; the default dismiss handler from builder() stays.
     */
    public CommonAlertDialog setNegativeButton(String text) {
        if ("".equals(text)) {
            refuseView.setText(context.getString(R.string.cancel));
        } else {
            refuseView.setText(text);
        }
        return this;
    }

    public CommonAlertDialog setNegativeButton(String text, int textColor, final View.OnClickListener listener) {
        if ("".equals(text)) {
            refuseView.setText(context.getString(R.string.cancel));
        } else {
            refuseView.setText(text);
        }
        refuseView.setTextColor(textColor);
        // Replaces the default handler; the caller's listener runs before the dismiss.
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // This close reaches DismissCancelListener as onDismiss only, never as onCancel.
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {

        if ("".equals(text)) {
            refuseView.setText(context.getString(R.string.cancel));
        } else {
            refuseView.setText(text);
        }

        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setNegativeButton(String text, @ColorInt int textColor, @DrawableRes int drawableId, final View.OnClickListener listener) {

        if ("".equals(text)) {
            refuseView.setText(context.getString(R.string.cancel));
        } else {
            refuseView.setText(text);
        }
        refuseView.setTextColor(textColor);
        // drawableId replaces the button's whole background.
        refuseView.setBackgroundResource(drawableId);
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setNegativeButtonFontSize(String text, int fontSize, final View.OnClickListener listener) {
        if ("".equals(text)) {
            refuseView.setText(context.getString(R.string.cancel));
        } else {
            refuseView.setText(text);
        }
        // The int is passed to setTextSize, which takes scaled pixels.
        refuseView.setTextSize(fontSize);
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Changes only the label; the go button gets a click handler only from a positive setter that
     * takes a listener.
     */
    public CommonAlertDialog setPositiveButton(String text) {
        if ("".equals(text)) {
            goView.setText(context.getString(R.string.sure));
        } else {
            goView.setText(text);
        }
        return this;
    }

    /**
     * Keeps the layout's label, or a label set earlier, and only installs the handler.
     */
    public CommonAlertDialog setPositiveButton(final View.OnClickListener listener) {
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {

        if ("".equals(text)) {
            goView.setText(context.getString(R.string.sure));
        } else {
            goView.setText(text);
        }
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setPositiveButton(String text, int textColor, final View.OnClickListener listener) {

        if ("".equals(text)) {
            goView.setText(context.getString(R.string.sure));
        } else {
            goView.setText(text);
        }
        goView.setTextColor(textColor);
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setPositiveButton(String text, float size, final View.OnClickListener listener) {

        if ("".equals(text)) {
            goView.setText(context.getString(R.string.sure));
        } else {
            goView.setText(text);
        }
        // The size is in scaled pixels.
        goView.setTextSize(size);
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setTitle(String title) {
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public CommonAlertDialog setTitle(String title, int textColor) {
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        titleView.setTextColor(textColor);
        return this;
    }

    /**
     * Any exception from dialog.show() is printed and swallowed, so the call returns this even
     * when no dialog appeared.
     */
    public CommonAlertDialog show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * onDismiss arrives for every close; a cancel adds onCancel right after it.
     */
    public interface DismissCancelListener {
        void onCancel();

        void onDismiss();
    }
}
