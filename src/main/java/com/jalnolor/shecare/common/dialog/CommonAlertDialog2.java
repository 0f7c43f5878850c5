/*
 * Wraps a Dialog built from a fixed layout into a fluent alert. builder() inflates the views,
 * creates the Dialog and sizes its background; the set methods fill in the title, message and
 * buttons; and show() settles visibility before displaying. Every setter dereferences views or the
 * Dialog that builder() creates, so builder() must be called first. hasTitle and hasMsg record for
 * show() which setters ran, and pendingFlag links the cancel and dismiss listeners so the
 * DismissCallback runs once per closing.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

public class CommonAlertDialog2 extends BaseDialog {

    private Context context;
    private View rootView;
    private TextView posButton;
    private TextView negButton;
    private TextView titleText;
    private TextView msgText;
    private TextView middleText1;
    private TextView middleText2;
    private LinearLayout layoutBg;
    private Display display;
    private DismissCallback event;
    /**
     * Set by setTitle and setMsg, and read by updateVisibility when show() runs.
     */
    private boolean hasTitle = false;
    private boolean hasMsg = false;
    /**
     * True only between a cancel and the dismiss that follows it.
     */
    private boolean pendingFlag = false;

    /**
     * Called when the dialog closes, whether by a button, a back press or an outside touch.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public CommonAlertDialog2(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void updateVisibility() {
        // With neither a title nor a message set, the title is shown with a default text so the
        // dialog has some heading. Views are only ever made visible here, never hidden.
        if (!hasTitle && !hasMsg) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasMsg) {
            msgText.setVisibility(View.VISIBLE);
        }
    }

    public CommonAlertDialog2 builder() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_monitor_service_due, null);
        layoutBg = (LinearLayout) rootView.findViewById(R.id.lLayout_bg);
        titleText = (TextView) rootView.findViewById(R.id.txt_title);
        msgText = (TextView) rootView.findViewById(R.id.txt_msg);
        middleText1 = (TextView) rootView.findViewById(R.id.txt_msg_middle1);
        middleText2 = (TextView) rootView.findViewById(R.id.txt_msg_middle2);
        // Reparses the preset layout text of the two middle lines as HTML, so markup in those
        // strings renders as formatting. toString() drops any styling the text already had.
        Spanned spanned = Html.fromHtml(middleText1.getText().toString());
        middleText1.setText(spanned);
        Spanned spanned2 = Html.fromHtml(middleText2.getText().toString());
        middleText2.setText(spanned2);
        negButton = (TextView) rootView.findViewById(R.id.btn_neg);
        posButton = (TextView) rootView.findViewById(R.id.btn_pos);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After a cancel the callback has already run. Clearing the flag here lets a later
                // dismiss, such as after showing again, reach the callback.
                if (pendingFlag) {
                    pendingFlag = false;
                    return;
                }
                if (event != null)
                    event.onDismiss();
            }
        });
        // A cancel is followed by a dismiss, so pendingFlag keeps the callback to one run on back
        // press or an outside touch.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingFlag = true;
                if (event != null)
                    event.onDismiss();
            }
        });

        // 调整dialog背景大小
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (AppSessionState.getInstance().getScreenWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Needs builder() first, because dialog is null before it.
     */
    public CommonAlertDialog2 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CommonAlertDialog2 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CommonAlertDialog2 setEvent(DismissCallback event) {
        this.event = event;
        return this;
    }

    public CommonAlertDialog2 setMsg(String msg) {
        hasMsg = true;
        // Only an empty string gets the placeholder; null goes straight to setText.
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    public CommonAlertDialog2 setMsg(CharSequence msg, int gravity) {
        hasMsg = true;
        // String.equals matches only another String. An empty SpannableString or other non-String
        // CharSequence is therefore set as it is, not replaced by the placeholder.
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        msgText.setGravity(gravity);
        return this;
    }

    public CommonAlertDialog2 setMsg(CharSequence msg, int gravity, int color) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        msgText.setTextColor(color);
        msgText.setGravity(gravity);
        return this;
    }

    /**
     * The listener must not be null, because the click handler calls it unconditionally. It runs
     * before the dismiss, so the DismissCallback fires after the button's own code.
     */
    public CommonAlertDialog2 setNegativeButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog2 setNegativeButtonFontSize(String text,int fontSize, final View.OnClickListener listener) {
        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }
        // setTextSize(int) reads the value in scaled pixels (sp).
        negButton.setTextSize(fontSize);
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Changes only the text, leaving click handling as it was. With no earlier listener, a click
     * neither runs code nor closes the dialog.
     */
    public CommonAlertDialog2 setNegativeButton(String text) {
        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }
        return this;
    }

    public CommonAlertDialog2 setNegativeButton(String text, @ColorInt int textColor, int backColor, final View.OnClickListener listener) {
        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }
        negButton.setTextColor(textColor);
        // backColor is used as a resource id (a drawable or colour resource), unlike textColor,
        // which is a colour value.
        negButton.setBackgroundResource(backColor);
        negButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
		        listener.onClick(v);
		        dialog.dismiss();
	        }
        });
        return this;
    }

    public CommonAlertDialog2 setNegativeButton(String text, int color, final View.OnClickListener listener) {
        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }
        negButton.setTextColor(color);
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog2 setPositiveButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            posButton.setText(context.getString(R.string.sure));
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * As with the text-only negative button, no listener is set here, so the button closes the
     * dialog only if an earlier overload attached one.
     */
    public CommonAlertDialog2 setPositiveButton(String text) {
        if ("".equals(text)) {
            posButton.setText(context.getString(R.string.sure));
        } else {
            posButton.setText(text);
        }
        return this;
    }

    public CommonAlertDialog2 setPositiveButton(String text, int color, final View.OnClickListener listener) {
        if ("".equals(text)) {
            posButton.setText(context.getString(R.string.sure));
        } else {
            posButton.setText(text);
        }
        posButton.setTextColor(color);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog2 setTitle(String title) {
        // Marks the title as set even for an empty string, which shows the placeholder 标题 instead.
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public CommonAlertDialog2 setTitle(String title, int color) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        titleText.setTextColor(color);
        return this;
    }

    public CommonAlertDialog2 show() {
        // Visibility is settled here rather than in the setters, so setters can be called in any
        // order before show().
        updateVisibility();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
