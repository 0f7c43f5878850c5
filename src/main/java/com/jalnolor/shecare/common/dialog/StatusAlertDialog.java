/*
 * Builds and shows a modal status dialog through chained calls: builder() inflates the layout,
 * looks up its views, hides most of them and creates the dialog; each setter records a has-flag
 * and fills its view; show() calls refreshViews() to reveal the flagged views and then displays
 * the dialog. The setters dereference views that builder() assigns, so builder() must run first,
 * and apart from setStatus their visibility only takes effect at show(). Each click handler set
 * here runs the caller's listener and then dismisses the dialog, except the close icon, which only
 * dismisses.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.DrawCheckMarkView;
import com.jalnolor.shecare.common.baseview.DrawCrossMarkView;
import com.jalnolor.shecare.info.AppSessionState;

/**
 * Flags are only ever set to true, so anything set once stays visible at every later show() on the
 * same instance.
 */
public class StatusAlertDialog extends BaseDialog {
    /**
     * Used to inflate the layout, to create the dialog and to read the default cancel and confirm
     * strings.
     */
    private Context context;
    private Display display;
    private View contentView;

    private LinearLayout bgLayout;
    private LinearLayout logMainLayout;
    private LinearLayout logListLayout;

    private TextView titleText;
    private TextView msgText;
    private TextView msgMiddleText;
    private TextView refuseText;
    private TextView complaintText;
    private TextView praiseText;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView lineImage;

    private DrawCheckMarkView successMarkView;
    private DrawCrossMarkView failMarkView;
    private ImageView closeImage;
    private TextView bottomTipsText;

    /**
     * Each has-flag is set by its setter and read only in refreshViews(); none is cleared anywhere
     * in this class.
     */
    private boolean hasTitle = false;
    private boolean hasMsg = false;
    private boolean hasMsgMiddle = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    private boolean hasRefuse = false;
    private boolean hasClose = false;
    private boolean hasBottomTips = false;

    /**
     * -1 means no mark; 0 selects the cross mark and 1 the check mark, and any other value shows
     * neither.
     */
    private int status = -1;

    /**
     * Only stores the context and looks up the display; no view or dialog exists until builder()
     * runs.
     */
    public StatusAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Only switches views on for flags that are set; views with unset flags keep the GONE state
     * builder() gave them, while the close icon and bottom tips are set in both branches.
     */
    private void refreshViews() {
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }

        if (hasMsg) {
            msgText.setVisibility(View.VISIBLE);
        }

        if (hasMsgMiddle) {
            msgMiddleText.setVisibility(View.VISIBLE);
        }


        // With both buttons, each gets its side selector and the divider line is shown; with one
        // button, that button gets the single selector and the divider stays hidden. For example,
        // setPositiveButton alone gives hasPositive true and hasNegative false, so only the next
        // branch runs.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineImage.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // Exactly one of the two layouts becomes visible. Only setTextRefuse sets hasRefuse, so
        // calling setTextComplaint or setTextPraise alone still shows the main layout.
        if (hasRefuse) {
            logListLayout.setVisibility(View.VISIBLE);
        } else {
            logMainLayout.setVisibility(View.VISIBLE);
        }

        if (hasClose) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }

        if (hasBottomTips) {
            bottomTipsText.setVisibility(View.VISIBLE);
        } else {
            bottomTipsText.setVisibility(View.GONE);
        }

        // If setStatus already started the mark, this calls startLoading on it a second time at
        // show().
        if (status == 0) {
            showFailMark();
        } else if (status == 1) {
            showSuccessMark();
        }
    }

    private void showFailMark() {
        failMarkView.setVisibility(View.VISIBLE);
        failMarkView.startLoading();
    }

    private void showSuccessMark() {
        successMarkView.setVisibility(View.VISIBLE);
        successMarkView.startLoading();
    }

    /**
     * Must be called before any other setter. Inflating with a null parent means the root's XML
     * layout parameters are not generated. The background layout is then sized to 85% of the
     * screen width from AppSessionState with wrapped height: a 1080-pixel width gives (int) 918.0
     * = 918 pixels.
     */
    public StatusAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_status_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // Both layouts start GONE; refreshViews() later shows exactly one of them.
        logMainLayout = (LinearLayout) view.findViewById(R.id.ll_log_main);
        logMainLayout.setVisibility(View.GONE);
        logListLayout = (LinearLayout) view.findViewById(R.id.ll_log_list);
        logListLayout.setVisibility(View.GONE);

        // Each optional view starts GONE so that refreshViews() only has to turn on the ones whose
        // flags are set.
        titleText = (TextView) view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        msgText = (TextView) view.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);
        msgMiddleText = (TextView) view.findViewById(R.id.txt_msg_middle);
        msgMiddleText.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        // These three text views are not hidden here, so they keep whatever visibility the
        // inflated layout gives them.
        refuseText = (TextView) view.findViewById(R.id.tv_refuse);
        complaintText = (TextView) view.findViewById(R.id.tv_complaint);
        praiseText = (TextView) view.findViewById(R.id.tv_praise);

        // The close icon and bottom tips are not hidden here because refreshViews() sets their
        // visibility in both branches.
        closeImage = (ImageView) view.findViewById(R.id.iv_dialog_close);
        bottomTipsText = (TextView) view.findViewById(R.id.tv_dialog_tips);

        successMarkView = (DrawCheckMarkView) view.findViewById(R.id.successView);
        failMarkView = (DrawCrossMarkView) view.findViewById(R.id.failView);

        contentView = view;

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(contentView);

        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (AppSessionState.getInstance().getScreenWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        // Returning this lets the setters be chained after builder().
        return this;
    }

    /**
     * Acts on the dialog created in builder(), so builder() must come first.
     */
    public StatusAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public StatusAlertDialog setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * An empty string is replaced by a fixed placeholder text; null is not equal to "" and goes to
     * setText unchanged.
     */
    public StatusAlertDialog setMsg(String msg) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * The empty check uses String.equals, which is true only when msg is a String equal to ""; an
     * empty SpannableString or StringBuilder is passed through rather than replaced by the
     * placeholder.
     */
    public StatusAlertDialog setMsg(CharSequence msg, int gravity) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        msgText.setGravity(gravity);
        return this;
    }

    /**
     * textColor goes to TextView.setTextColor(int), so it must be a color value, not a resource
     * id.
     */
    public StatusAlertDialog setMsg(CharSequence msg, int gravity, int textColor) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        msgText.setTextColor(textColor);
        msgText.setGravity(gravity);
        return this;
    }

    /**
     * Same placeholder rule as setMsg(String), applied to the middle text view.
     */
    public StatusAlertDialog setMsgMiddle(String msg) {
        hasMsgMiddle = true;
        if ("".equals(msg)) {
            msgMiddleText.setText("内容");
        } else {
            msgMiddleText.setText(msg);
        }
        return this;
    }

    /**
     * Empty text falls back to the cancel string resource. The wrapper calls the listener before
     * dismissing, so a null listener throws on click and the dialog stays open.
     */
    public StatusAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets text only; this overload attaches no click handler.
     */
    public StatusAlertDialog setNegativeButton(String text) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        return this;
    }

    /**
     * Same as the two-argument overload, plus a text color value.
     */
    public StatusAlertDialog setNegativeButton(String text, int textColor, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setTextColor(textColor);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Empty text falls back to the confirm string resource; the click wrapper calls the listener,
     * then dismisses.
     */
    public StatusAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets text only, with no click handler.
     */
    public StatusAlertDialog setPositiveButton(String text) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }
        return this;
    }

    public StatusAlertDialog setPositiveButton(String text, int textColor, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setTextColor(textColor);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Stores the status and, for 0 or 1, makes the mark visible and starts it right away rather
     * than waiting for show(); refreshViews() starts it once more. Other values are stored with no
     * visible effect.
     */
    public StatusAlertDialog setStatus(int status) {
        this.status = status;
        if (status == 0) {
            showFailMark();
            return this;
        } else if (status == 1) {
            showSuccessMark();
            return this;
        }
        return this;
    }

    /**
     * Empty text stays empty here, unlike the title and message placeholders. This is the only one
     * of the three text actions that sets a flag, which makes refreshViews() show the list layout.
     */
    public StatusAlertDialog setTextRefuse(String text, final View.OnClickListener listener) {
        hasRefuse = true;
        if ("".equals(text)) {
            refuseText.setText("");
        } else {
            refuseText.setText(text);
        }
        refuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets no flag, so refreshViews() changes nothing for this view.
     */
    public StatusAlertDialog setTextComplaint(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            complaintText.setText("");
        } else {
            complaintText.setText(text);
        }
        complaintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public StatusAlertDialog setTextPraise(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            praiseText.setText("");
        } else {
            praiseText.setText(text);
        }
        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * An empty title is replaced by a fixed placeholder text.
     */
    public StatusAlertDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * Visibility is settled by refreshViews() before the dialog is shown. Any exception from
     * dialog.show() is caught and printed, and this is returned whether or not the dialog
     * appeared.
     */
    public StatusAlertDialog show() {
        refreshViews();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sets the tips text and flags it for display; a click runs the listener, then dismisses.
     */
    public StatusAlertDialog showBottomTips(Spanned spanned, final View.OnClickListener listener) {
        hasBottomTips = true;
        bottomTipsText.setText(spanned);
        bottomTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Flags the close icon for display; its click only dismisses the dialog, with no caller
     * listener.
     */
    public StatusAlertDialog showCloseButton() {
        hasClose = true;
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }
}
