/*
 * Builds and shows a popup with two thermometer shop links, a tappable VIP-code link and a "don't
 * show again" box. builder() inflates the layout, wires each view and creates the Dialog, and
 * show() only displays it, so builder() must run first. Every action dismisses the dialog before
 * doing its work. The dismiss listener then finishes the host when the context is an Activity, so
 * any close path also ends that screen.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

public class BuyThermometerDialog extends BaseDialog {

    private Context context;
    private Display display;
    private TextView smartThermometerText;//购买智能体温计
    private TextView baseThermometerText;//购买基础体温计
    private TextView vipCodeText;//扫描VIP码
    private ImageView closeIcon;//关闭对话框
    private CheckBox checkBox;//标记不再显示

    public BuyThermometerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public BuyThermometerDialog builder() {
        // Inflated with a null parent, so the root's XML layout params are not applied; its width
        // comes from setMinimumWidth further down.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_buy_thermometer, null);
        smartThermometerText = view.findViewById(R.id.buy_now_smart_thermometer);
        baseThermometerText = view.findViewById(R.id.buy_now_base_thermometer);
        vipCodeText = view.findViewById(R.id.buy_thermometer_vip_code);
        closeIcon = view.findViewById(R.id.iv_dialog_close);
        checkBox = view.findViewById(R.id.iv_dialog_check);

        //富文本设置扫描vip
        String vipCodeStr = context.getString(R.string.buy_thermometer_vip_code);
        SpannableString spannableString = new SpannableString(vipCodeStr);
        //部分文本着色
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // Colour and underline run from just after the first comma to the end. For a text
        // "abc,def" the comma is at 3, so the span covers 4 to 7. With no comma, indexOf gives -1
        // and the span starts at 0, styling the whole text.
        spannableString.setSpan(greenSpan, vipCodeStr.indexOf(",") + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //部分文本下划线
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, vipCodeStr.indexOf(",") + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //部分文本可以点击
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dialog.dismiss();
                RouteNavigator.go("/app/vip/scan_vip_code");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#67A3FF"));
            }
        };
        // The clickable range starts at the comma itself, one character before the styling. With
        // no comma its start would be -1, which setSpan rejects with an exception, so the string
        // resource must contain a comma.
        spannableString.setSpan(clickableSpan, vipCodeStr.indexOf(","), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        vipCodeText.setText(spannableString);
        // A transparent highlight stops the link from flashing a selection colour when tapped.
        vipCodeText.setHighlightColor(Color.TRANSPARENT);
        //加入这个，点击事件才能对应起来
        vipCodeText.setMovementMethod(LinkMovementMethod.getInstance());

        smartThermometerText.setOnClickListener(new View.OnClickListener() {//购买智能体温计
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which finishes an Activity host,
                // before the shop page is opened with the same context.
                dialog.dismiss();
                ShopUtil.handleShop(context, WebUrls.getSmartThermometerProductUrl());
                MobclickAgent.onEvent(context, "kAppMethod_UM_Mall");
            }
        });
        baseThermometerText.setOnClickListener(new View.OnClickListener() {//购买基础体温计
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShopUtil.handleShop(context, WebUrls.getBaseThermometerProductUrl());
                MobclickAgent.onEvent(context, "kAppMethod_UM_Mall");
            }
        });

        vipCodeText.setOnClickListener(new View.OnClickListener() {//扫描VIP码
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RouteNavigator.go("/app/vip/scan_vip_code");
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {//关闭对话框
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored inverted: ticking the box saves false under show_buy_thermometer_dialog,
                // and unticking saves true.
                AppSessionState.getInstance().saveUserPreference("show_buy_thermometer_dialog", !isChecked);
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The minimum width is 90% of the display width; for example, 1080 px gives 972, with the
        // int cast truncating any fraction.
        view.setMinimumWidth((int) (display.getWidth() * 0.9));
        dialog = new Dialog(context);
        // A transparent window background means only the inflated layout's own drawing shows at
        // its edges.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached on every dismissal: a shop link, the VIP link, the close icon or a back
                // press. Each of these paths therefore finishes an Activity host, while other
                // contexts are left alone.
                if (context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        });
        return this;
    }

    public BuyThermometerDialog show() {
        // The dialog is null until builder() runs, so calling show() before builder() does
        // nothing.
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
