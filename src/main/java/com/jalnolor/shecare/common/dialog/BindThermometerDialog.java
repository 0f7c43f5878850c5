/*
 * Builds a two-button sheet that offers to bind a thermometer or to buy one. builder() must run
 * before show(), because it inflates the layout, wires both buttons and creates the Dialog; show()
 * does nothing while the dialog is still null. Both buttons dismiss the sheet before acting, so it
 * does not stay over whatever opens next.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class BindThermometerDialog extends BaseDialog {

    private Context context;
    private Display display;

    private TextView bindButton, buyButton;

    public BindThermometerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public BindThermometerDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_bind_bug_thermometer, null);

        bindButton = (TextView) view.findViewById(R.id.gotoBind);
        buyButton = (TextView) view.findViewById(R.id.gotoBuy);

        // Binding goes through the route navigator to the device chooser route and passes the
        // extra type with the value bindThermometer.
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RouteNavigator.go("/app/device/choose", "type", "bindThermometer");
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Buying switches tabs through an EventBus event that names the market tab and the
                // thermometer product URL, so whichever subscriber handles ChangeTabEvent does the
                // switch; the analytics event is logged after the post.
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getThermomterProductUrl()));
                MobclickAgent.onEvent(context, "kAppMethod_UM_Mall");
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        return this;
    }

    public BindThermometerDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
