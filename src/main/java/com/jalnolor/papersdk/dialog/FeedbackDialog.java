package com.jalnolor.papersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.papersdk.util.PxDxUtil;

/**
 * 结果反馈对话框：一段说明和"结果有误""结果正确"两个按钮。先调用 builder，再设置内容后 show。
 * 按钮先执行调用方的监听，再关闭对话框。界面在代码中生成，不依赖宿主应用的布局资源。
 */
public class FeedbackDialog {

    private final Context context;
    private Dialog dialog;
    private TextView msgText;
    private TextView negativeButton;
    private TextView positiveButton;

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    public FeedbackDialog builder() {
        int padding = PxDxUtil.dip2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(PxDxUtil.dip2px(context, 10));
        root.setBackground(background);
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));

        msgText = new TextView(context);
        msgText.setTextColor(Color.parseColor("#333333"));
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgText.setLineSpacing(PxDxUtil.dip2px(context, 4), 1.0f);
        msgText.setPadding(padding, padding, padding, padding);
        root.addView(msgText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E8E8E8"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = createButton("结果有误");
        positiveButton = createButton("结果正确");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, PxDxUtil.dip2px(context, 48), 1);
        buttons.addView(negativeButton, buttonParams);
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E8E8E8"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, PxDxUtil.dip2px(context, 48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new GradientDrawable());
        }
        return this;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(text);
        button.setTextColor(Color.parseColor("#333333"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return button;
    }

    public FeedbackDialog setMsg(String msg) {
        msgText.setText(msg);
        return this;
    }

    /**
     * text 为空时保留默认文字"结果有误"
     */
    public FeedbackDialog setNegativeButton(int textColor, String text, final OnClickListener listener) {
        return setButton(negativeButton, textColor, text, listener);
    }

    /**
     * text 为空时保留默认文字"结果正确"
     */
    public FeedbackDialog setPositiveButton(int textColor, String text, final OnClickListener listener) {
        return setButton(positiveButton, textColor, text, listener);
    }

    private FeedbackDialog setButton(TextView button, int textColor, String text, final OnClickListener listener) {
        button.setTextColor(textColor);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(new OnClickListener() {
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

    public void show() {
        dialog.show();
    }
}
