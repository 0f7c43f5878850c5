package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

/**
 * A message with one or two buttons and no title, e.g. to confirm leaving an input. builder()
 * must run first. A button runs its listener, then closes the dialog.
 */
public class MessageDialog extends BaseDialog {

    private Context context;
    private Display display;
    private LinearLayout bgLayout;
    private TextView msgText;
    private TextView negativeButton;
    private TextView positiveButton;
    private ImageView lineImg;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public MessageDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MessageDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_message, null);
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        msgText = (TextView) view.findViewById(R.id.txt_msg);
        negativeButton = (TextView) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (TextView) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineImg = (ImageView) view.findViewById(R.id.img_line);
        lineImg.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the display width
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * @param gravity e.g. Gravity.LEFT (3)
     */
    public MessageDialog setMsg(String msg, int gravity) {
        msgText.setText(msg);
        msgText.setGravity(gravity);
        return this;
    }

    public MessageDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public MessageDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Two buttons sit side by side with the divider between them; a single one takes the row.
     */
    public MessageDialog show() {
        if (hasPositive && hasNegative) {
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            lineImg.setVisibility(View.VISIBLE);
        } else if (hasPositive) {
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        } else if (hasNegative) {
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
