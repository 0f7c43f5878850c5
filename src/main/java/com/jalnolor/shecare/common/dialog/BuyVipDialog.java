/*
 * Builds and shows a prompt that offers three ways on: binding a device, opening the device shop,
 * or a buy button that only closes the prompt. builder() inflates the layout, highlights one
 * character of the hint text, stores a new AppCompatDialog in the inherited dialog field and wires
 * every button. show() then displays that dialog, so builder() has to run first. Each button
 * dismisses the dialog before doing its own work.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.ColorSizeCenterSpan;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class BuyVipDialog extends BaseDialog {

    private Context context;

    private TextView hintText;

    public BuyVipDialog(Context context) {
        this.context = context;
    }

    public BuyVipDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_vip_layout, null);
        // 对话框最小宽度为屏幕宽度的90%
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // Minimum width is 90% of the display width in pixels, truncated to int: a 1080 px wide
        // screen gives 972.
        view.setMinimumWidth((int) (screenWidth * 0.9));
        // The close view is optional in the layout; when it is absent no close handler is
        // attached, and the other buttons still dismiss the dialog.
        View closeView = view.findViewById(R.id.vip_dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        hintText = view.findViewById(R.id.vip_dialog_hint_tv);
        String hintStr = context.getString(R.string.buy_vip_hint);
        SpannableString spannableString= new SpannableString(hintStr);
        // hint指定位置设置（字体大小，颜色）
        ColorSizeCenterSpan colorSpan = new ColorSizeCenterSpan(DensityUtils.sp2px(context, 24.0F), Color.parseColor("#E3B387"));
        // Styles exactly the character at index 10, since end 11 is exclusive; the localized hint
        // must be at least 11 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(colorSpan, 10, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableString);

        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context);
        // Replaces the window's default background with a fully transparent one, so only what the
        // inflated layout draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(view);

        view.findViewById(R.id.vip_dialog_bind_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到绑定设备界面
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Dismisses first, then hands the route path and the "type" = "bindThermometer"
                // pair to RouteNavigator.
                RouteNavigator.go("/app/device/list", "type", "bindThermometer");
            }
        });
        view.findViewById(R.id.vip_dialog_buy_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                //跳转到商城页面
                String url = WebUrls.getThermomterProductUrl();
                // Switches tab through the default EventBus instead of a direct call; whichever
                // subscriber handles ChangeTabEvent receives the tab key and the product URL.
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
            }
        });
        // This button only dismisses the dialog and starts nothing else.
        view.findViewById(R.id.vip_dialog_buy_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    /**
     * Does nothing while dialog is null; builder() is what assigns it here.
     */
    public BuyVipDialog show() {
        if(dialog != null){
            dialog.show();
        }
        return this;
    }

}
