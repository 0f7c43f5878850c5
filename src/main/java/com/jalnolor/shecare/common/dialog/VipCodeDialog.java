/*
 * Shows a VIP prompt dialog with a title, a message, an image, a formatted bottom tip and one
 * action button. builder() inflates the views, builds the bottom tip as HTML from string
 * resources, sets a minimum width of 90% of the screen and creates the dialog. The other setters
 * then adjust it, and show() displays it. The text setters skip null or empty input, while the
 * image, tip and cancel setters have no null checks and need builder() first.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

/**
 * 获取VIP提示框
 */
public class VipCodeDialog extends BaseDialog {

    private Context context;
    private TextView titleText;
    private TextView contentText;
    private TextView contentBottomText;
    private TextView operateButton;

    private ImageView vipCodeImage;
    /**
     * Read when the button is tapped; the dialog is dismissed first and the listener runs after.
     */
    private ButtonClickListener clickListener;

    public interface ButtonClickListener {
        void clickButton();
    }

    public VipCodeDialog(Context context) {
        this.context = context;
    }

    public VipCodeDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_vip_code, null);
        contentText = (TextView) view.findViewById(R.id.content);
        contentBottomText = (TextView) view.findViewById(R.id.content_bottom);
        titleText = (TextView) view.findViewById(R.id.title);
        operateButton = (TextView) view.findViewById(R.id.operate);
        vipCodeImage = (ImageView) view.findViewById(R.id.vip_code_img);
        String tips = context.getString(R.string.vip_code_hint_str1);
        String content = context.getString(R.string.vip_code_hint_str2);
        // vip_code_hint_str2 is wrapped by the format_font_FF7486 format string, and the result is
        // placed into vip_code_hint_str1 at its format placeholder. Html.fromHtml then parses the
        // combined text.
        content = String.format(context.getString(R.string.format_font_FF7486), content);
        String textResult = String.format(tips, content);
        contentBottomText.setText(Html.fromHtml(textResult));
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.clickButton();
                }
            }
        });
        // 定义Dialog布局和参数
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // For example, a 1080-pixel-wide display gives a minimum width of (int)(1080 * 0.9) = 972
        // pixels.
        view.setMinimumWidth((int) ((display.getWidth()) * 0.9));
        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public VipCodeDialog buttonText(String buttonText) {
        if (operateButton != null && !TextUtils.isEmpty(buttonText)) {
            operateButton.setText(buttonText);
        }
        return this;
    }

    public VipCodeDialog content(String content) {
        if (contentText != null && !TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        return this;
    }

    public VipCodeDialog initEvent(final ButtonClickListener listener) {
        clickListener = listener;
        return this;
    }

    public VipCodeDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public VipCodeDialog setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public VipCodeDialog setContentImg(int resId) {
        vipCodeImage.setImageResource(resId);
        return this;
    }

    public VipCodeDialog setHiddenTips() {
        // INVISIBLE keeps the tip's space in the layout, unlike GONE.
        contentBottomText.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * Despite the name, this shows the tip, replacing the HTML text built in builder() with plain
     * text.
     */
    public VipCodeDialog setHiddenTips(String tips) {
        contentBottomText.setText(tips);
        contentBottomText.setVisibility(View.VISIBLE);
        return this;
    }

    public VipCodeDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public VipCodeDialog title(String titleContent) {
        // The title becomes visible only when given non-empty text; otherwise it keeps its state
        // from the layout.
        if (titleText != null && !TextUtils.isEmpty(titleContent)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleContent);
        }
        return this;
    }
}
