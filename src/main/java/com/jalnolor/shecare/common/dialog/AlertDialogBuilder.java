package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;

/**
 * The app's standard alert: title, message, optional images and one or two buttons. Call
 * builder() first, because every setter uses views that only builder() inflates. Then chain
 * setters and finish with show(). Setters fill views and set has* flags; the visibility of most
 * parts is decided once, in show(). A button runs the caller's listener and then closes the
 * dialog.
 */
public class AlertDialogBuilder extends BaseDialog {

    private Context context;
    private View rootView;
    private TextView titleText;
    private TextView msgText;
    private TextView msgMiddleText;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView closeImg;
    private ImageView headImg;
    private CheckBox notPromptCheckBox;
    private View contentView;
    private LinearLayout bgLayout;
    private ImageView titleImg;
    private ImageView msgImg;
    private ImageView lineImg;
    private LinearLayout customLayout;
    private LinearLayout logMainLayout;
    private LinearLayout logListLayout;
    private TextView refuseText;
    private TextView complaintText;
    private TextView praiseText;
    private TextView tipsText;
    private DialogEventListener eventListener;

    private boolean hasTitle = false;
    private boolean hasMsg = false;
    private boolean hasMsgMiddle = false;
    private boolean hasMsgImg = false;
    private boolean hasTitleImg = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    private boolean hasClose = false;
    private boolean hasRefuse = false;
    private boolean hasBottomTips = false;
    private boolean hasPositiveBg = false;
    private boolean hasNegativeBg = false;
    private boolean dismissNotified = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * 提示弹框，只有一个“知道了”按钮
     *
     * @param context null 则默认为当前页面
     * @param content 内容
     */
    public static AlertDialogBuilder showAlertDialog(Activity context, String content) {
        return showAlertDialog(context, null, content, null, null);
    }

    public static AlertDialogBuilder showAlertDialog(Activity context, String title, String content) {
        return showAlertDialog(context, title, content, null, null);
    }

    /**
     * 提示弹框
     *
     * @param context            null 则默认为当前页面
     * @param title              标题， null时默认为 温馨提示
     * @param content            内容
     * @param positiveButtonName 按钮文本， null时默认为 知道了
     * @param clickListener      按钮点击回调，可为 null
     * @return null when there is no activity to show it in
     */
    public static AlertDialogBuilder showAlertDialog(Activity context, String title, String content, String positiveButtonName, final OnClickListener clickListener) {
        if (context == null) {
            context = App.getInstance().getForegroundActivity();
        }
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.warm_prompt);
        }
        if (TextUtils.isEmpty(positiveButtonName)) {
            positiveButtonName = context.getString(R.string.i_know);
        }
        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(context).builder().setTitle(title).setMsg(content).setPositiveButton(positiveButtonName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 二次确认弹框
     *
     * @param context  null 则默认为当前页面
     * @param content  内容
     * @param callback 确认或取消后的回调
     */
    public static AlertDialogBuilder showConfirmDialog(Activity context, String content, final ConfirmCallback callback) {
        return showConfirmDialog(context, null, content, null, null, callback);
    }

    public static AlertDialogBuilder showConfirmDialog(Activity context, String title, String content, final ConfirmCallback callback) {
        return showConfirmDialog(context, title, content, null, null, callback);
    }

    /**
     * 二次确认弹框
     *
     * @param context          null 则默认为当前页面
     * @param title            标题 null时默认为 温馨提示
     * @param content          内容
     * @param okButtonName     确定按钮文本 null时默认为 确定
     * @param cancelButtonName 取消按钮文本 null时默认为 取消
     * @param callback         ok() on the positive button, cancel() on the negative one
     * @return null when there is no activity to show it in
     */
    public static AlertDialogBuilder showConfirmDialog(Activity context, String title, String content, String okButtonName, String cancelButtonName, final ConfirmCallback callback) {
        if (context == null) {
            context = App.getInstance().getForegroundActivity();
        }
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.warm_prompt);
        }
        if (TextUtils.isEmpty(okButtonName)) {
            okButtonName = context.getString(R.string.sure);
        }
        if (TextUtils.isEmpty(cancelButtonName)) {
            cancelButtonName = context.getString(R.string.cancel);
        }
        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(context).builder().setTitle(title).setMsg(content).setNegativeButton(cancelButtonName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        }).setPositiveButton(okButtonName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.ok();
                }
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    public interface ConfirmCallback {

        void ok();

        void cancel();
    }

    /**
     * onDismiss is called on every dismissal. On a cancel (back key, outside touch or the close
     * image) it is called before onCancel.
     */
    public interface DialogEventListener {

        void onDismiss();

        void onCancel();
    }

    public AlertDialogBuilder builder() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_double_btn, null);
        bgLayout = (LinearLayout) rootView.findViewById(R.id.lLayout_bg);
        // All optional parts start GONE; show() turns on only those whose flags are set.
        titleText = (TextView) rootView.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        msgText = (TextView) rootView.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);
        msgMiddleText = (TextView) rootView.findViewById(R.id.txt_msg_middle);
        msgMiddleText.setVisibility(View.GONE);
        msgImg = (ImageView) rootView.findViewById(R.id.txt_msg_img);
        msgImg.setVisibility(View.GONE);
        titleImg = (ImageView) rootView.findViewById(R.id.txt_title_img);
        titleImg.setVisibility(View.GONE);
        negativeButton = (TextView) rootView.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (TextView) rootView.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineImg = (ImageView) rootView.findViewById(R.id.img_line);
        lineImg.setVisibility(View.GONE);
        closeImg = (ImageView) rootView.findViewById(R.id.iv_dialog_close);
        // The button row and the list of rating texts: exactly one of them is shown.
        logMainLayout = (LinearLayout) rootView.findViewById(R.id.ll_log_main);
        logMainLayout.setVisibility(View.GONE);
        logListLayout = (LinearLayout) rootView.findViewById(R.id.ll_log_list);
        logListLayout.setVisibility(View.GONE);
        refuseText = (TextView) rootView.findViewById(R.id.tv_refuse);
        complaintText = (TextView) rootView.findViewById(R.id.tv_complaint);
        praiseText = (TextView) rootView.findViewById(R.id.tv_praise);
        tipsText = (TextView) rootView.findViewById(R.id.tv_dialog_tips);
        headImg = (ImageView) rootView.findViewById(R.id.dialog_head_img);
        contentView = rootView.findViewById(R.id.dialog_content_view);
        notPromptCheckBox = (CheckBox) rootView.findViewById(R.id.iv_dialog_check);
        customLayout = (LinearLayout) rootView.findViewById(R.id.lLayout_content);
        customLayout.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissNotified) {
                    dismissNotified = false;
                    return;
                }
                if (eventListener != null) {
                    eventListener.onDismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (eventListener != null) {
                    eventListener.onDismiss();
                    dismissNotified = true;
                    eventListener.onCancel();
                }
            }
        });
        // 调整dialog背景大小: 85% of the screen width
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (AppSessionState.getInstance().getScreenWidth() * 0.85), LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Runs from show(). With no title, message or message image, a default title "提示" appears.
     * With no buttons at all, a "确定" button that only dismisses appears.
     */
    private void refreshVisibility() {
        if (!hasTitle && !hasMsg && !hasMsgImg) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasMsg) {
            msgText.setVisibility(View.VISIBLE);
        }
        if (hasMsgMiddle) {
            msgMiddleText.setVisibility(View.VISIBLE);
        }
        if (hasMsgImg) {
            msgImg.setVisibility(View.VISIBLE);
        }
        if (hasTitleImg) {
            titleImg.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Two buttons sit side by side with the divider between them; a single button takes the
        // whole row.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            if (!hasPositiveBg) {
                positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            }
            negativeButton.setVisibility(View.VISIBLE);
            if (!hasNegativeBg) {
                negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            }
            lineImg.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            if (!hasPositiveBg) {
                positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            }
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            if (!hasNegativeBg) {
                negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            }
        }
        // setTextRefuse swaps the button row for the list of rating texts.
        if (hasRefuse) {
            logListLayout.setVisibility(View.VISIBLE);
        } else {
            logMainLayout.setVisibility(View.VISIBLE);
        }
        closeImg.setVisibility(hasClose ? View.VISIBLE : View.GONE);
        tipsText.setVisibility(hasBottomTips ? View.VISIBLE : View.GONE);
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialogBuilder setEvent(DialogEventListener listener) {
        eventListener = listener;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder setTitle(String title, int colorValue) {
        setTitle(title);
        titleText.setTextColor(colorValue);
        return this;
    }

    /**
     * 设置标题图片; a resId of 0 or less leaves it hidden.
     */
    public AlertDialogBuilder setTitleImg(int resId) {
        if (resId > 0) {
            hasTitleImg = true;
        }
        titleImg.setImageResource(resId);
        return this;
    }

    public AlertDialogBuilder setMsg(String msg) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * A SpannableString gets LinkMovementMethod, so its clickable spans respond to taps.
     */
    public AlertDialogBuilder setMsg(CharSequence msg, int align) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        msgText.setGravity(align);
        if (msg instanceof SpannableString) {
            msgText.setHighlightColor(0);
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public AlertDialogBuilder setMsg(CharSequence msg, int align, int colorValue) {
        setMsg(msg, align);
        msgText.setTextColor(colorValue);
        return this;
    }

    /**
     * Like setMsg(msg, align), without the extra line spacing.
     */
    public AlertDialogBuilder setMsgNoSpac(CharSequence msg, int align) {
        setMsg(msg, align);
        msgText.setLineSpacing(0f, msgText.getLineSpacingMultiplier());
        return this;
    }

    public AlertDialogBuilder setMsgMiddle(String msgMiddle) {
        hasMsgMiddle = true;
        if ("".equals(msgMiddle)) {
            msgMiddleText.setText("内容");
        } else {
            msgMiddleText.setText(msgMiddle);
        }
        return this;
    }

    /**
     * A null or empty text leaves the middle text hidden.
     */
    public AlertDialogBuilder setMsgMiddle(String msgMiddle, int align) {
        if (TextUtils.isEmpty(msgMiddle)) {
            return this;
        }
        setMsgMiddle(msgMiddle);
        msgMiddleText.setGravity(align);
        return this;
    }

    public AlertDialogBuilder setMsgMiddle(String msgMiddle, int align, int colorValue) {
        setMsgMiddle(msgMiddle);
        msgMiddleText.setTextColor(colorValue);
        msgMiddleText.setGravity(align);
        return this;
    }

    /**
     * Tapping this text runs listener and does not close the dialog.
     */
    public AlertDialogBuilder setMsgMiddle(String msgMiddle, int align, int colorValue, float sp, OnClickListener listener) {
        setMsgMiddle(msgMiddle);
        msgMiddleText.setTextColor(colorValue);
        msgMiddleText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        msgMiddleText.setGravity(align);
        msgMiddleText.setTextSize(sp);
        msgMiddleText.setOnClickListener(listener);
        return this;
    }

    public AlertDialogBuilder setMsgImg(int resId) {
        if (resId > 0) {
            hasMsgImg = true;
        }
        msgImg.setImageResource(resId);
        return this;
    }

    public AlertDialogBuilder setMsgImg(int resId, final OnClickListener listener) {
        setMsgImg(resId);
        msgImg.setOnClickListener(wrap(listener));
        return this;
    }

    public AlertDialogBuilder setMsgImg(String url, final OnClickListener listener) {
        hasMsgImg = true;
        Glide.with(context).load(url).into(msgImg);
        msgImg.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * Sets only the label; a tap then does nothing unless a listener is set another way.
     */
    public AlertDialogBuilder setNegativeButton(String text) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, final OnClickListener listener) {
        setNegativeButton(text);
        negativeButton.setOnClickListener(wrap(listener));
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, int colorValue, final OnClickListener listener) {
        setNegativeButton(text, listener);
        negativeButton.setTextColor(colorValue);
        return this;
    }

    /**
     * backgroundRes becomes the button's background.
     */
    public AlertDialogBuilder setNegativeButton(String text, @ColorInt int colorValue, int backgroundRes, final OnClickListener listener) {
        setNegativeButton(text, colorValue, listener);
        negativeButton.setBackgroundResource(backgroundRes);
        hasNegativeBg = true;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, final OnClickListener listener) {
        setPositiveButton(text);
        positiveButton.setOnClickListener(wrap(listener));
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, int colorValue, final OnClickListener listener) {
        setPositiveButton(text, listener);
        positiveButton.setTextColor(colorValue);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, float size, final OnClickListener listener) {
        setPositiveButton(text, listener);
        positiveButton.setTextSize(size);
        return this;
    }

    /**
     * backgroundRes becomes the button's background.
     */
    public AlertDialogBuilder setPositiveButton(String text, @ColorInt int colorValue, int backgroundRes, final OnClickListener listener) {
        setPositiveButton(text, colorValue, listener);
        positiveButton.setBackgroundResource(backgroundRes);
        hasPositiveBg = true;
        return this;
    }

    /**
     * @param dismiss false keeps the dialog open after the tap, e.g. until the input is valid; the
     *                listener then closes it with dissmiss()
     */
    public AlertDialogBuilder setPositiveButton(String text, final OnClickListener listener, boolean dismiss) {
        if (dismiss) {
            return setPositiveButton(text, listener);
        }
        setPositiveButton(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Shows a caller's view (e.g. a small form) below the message.
     */
    public AlertDialogBuilder setView(View view) {
        customLayout.removeAllViews();
        customLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        customLayout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The caller's listener (may be null) runs first, then the dialog closes.
     */
    private OnClickListener wrap(final OnClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * 拒绝: shows the list of rating texts instead of the button row.
     */
    public AlertDialogBuilder setTextRefuse(String text, final OnClickListener listener) {
        hasRefuse = true;
        refuseText.setText(text == null ? "" : text);
        refuseText.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 差评, shown in the list of rating texts.
     */
    public AlertDialogBuilder setTextComplaint(String text, final OnClickListener listener) {
        complaintText.setText(text == null ? "" : text);
        complaintText.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 好评, shown in the list of rating texts.
     */
    public AlertDialogBuilder setTextPraise(String text, final OnClickListener listener) {
        praiseText.setText(text == null ? "" : text);
        praiseText.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 显示底部灰色小字; a tap runs listener and closes the dialog.
     */
    public AlertDialogBuilder showBottomTips(Spanned tips, final OnClickListener listener) {
        hasBottomTips = true;
        tipsText.setText(tips);
        tipsText.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 显示关闭按钮; the close image cancels the dialog.
     */
    public AlertDialogBuilder showCloseButton() {
        hasClose = true;
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return this;
    }

    /**
     * 显示头像和背景: the head image overlaps the top edge of the content.
     */
    public AlertDialogBuilder showHeadImgView(int resId) {
        headImg.setImageResource(resId);
        headImg.setVisibility(View.VISIBLE);
        contentView.setPadding(dp(23), dp(33.5f), dp(23), dp(28));
        ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin = dp(33.5f);
        return this;
    }

    /**
     * Like showHeadImgView with the image at its own width and imageHeight pixels high; the
     * content moves down by half of it.
     */
    public AlertDialogBuilder showWrapHeadImgView(int resId, int imageHeight) {
        headImg.setImageResource(resId);
        headImg.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        headImg.getLayoutParams().height = imageHeight;
        headImg.setVisibility(View.VISIBLE);
        contentView.setPadding(dp(23), imageHeight / 2, dp(23), dp(28));
        ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin = imageHeight / 2;
        return this;
    }

    /**
     * 显示网络内容图片, full width at the top of the content; the title is hidden unless set again.
     */
    public AlertDialogBuilder showMsgImgView(String url) {
        hasMsgImg = true;
        Glide.with(context).load(url).into(msgImg);
        hasTitle = false;
        contentView.setPadding(0, 0, 0, dp(28));
        ((LinearLayout.LayoutParams) msgImg.getLayoutParams()).topMargin = 0;
        ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = dp(16);
        ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).rightMargin = dp(16);
        return this;
    }

    /**
     * 显示网络内容图片 at its own width; the title is hidden unless set again.
     */
    public AlertDialogBuilder showMsgImgWrapWidthView(String url) {
        hasMsgImg = true;
        Glide.with(context).load(url).into(msgImg);
        hasTitle = false;
        return this;
    }

    /**
     * 显示不再提示选择; shown at once, also after show().
     */
    public AlertDialogBuilder showNotPromptCheck(CompoundButton.OnCheckedChangeListener listener) {
        notPromptCheckBox.setVisibility(View.VISIBLE);
        notPromptCheckBox.setOnCheckedChangeListener(listener);
        return this;
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An exception from Dialog.show() is printed and not rethrown.
     */
    public AlertDialogBuilder show() {
        refreshVisibility();
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }
}
