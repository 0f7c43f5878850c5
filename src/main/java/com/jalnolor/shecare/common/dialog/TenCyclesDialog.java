/*
 * Dialog that points the user to a help page or lets them close it. builder() inflates the layout
 * at 90% of screen width, wires two close controls and a details button, and creates an
 * AppCompatDialog with a transparent background. show() displays it if builder() ran. The details
 * button dismisses the dialog, opens a route whose URL carries the session auth token, and reports
 * a statistics event.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

/**
 * 10个周期提示框
 */
public class TenCyclesDialog extends BaseDialog {

    private Context context;

    public TenCyclesDialog(Context context) {
        this.context = context;
    }

    public TenCyclesDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pregnant_in_10_cycles_dialog, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Sets the minimum width to 90% of the display width, e.g. 972 px on a 1080 px display.
        view.setMinimumWidth((int) (display.getWidth() * 0.9d));

        //关闭
        View close = view.findViewById(R.id.vip_dialog_close);
        // This close control is wired only if the layout contains it, whereas iv_dialog_close and
        // see_details are looked up and used without a check.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context) ;
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.see_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Builds the URL as pregnantIn10CyclesUrl followed by "?authToken=" and the
                // current token, and passes it under the key "url".
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.pregnantIn10CyclesUrl + "?authToken=" + AppSessionState.getInstance().getAuthToken());
                StatisticsReporter.statisticsCommon("APP_10_CYCLES_ALERT_CONFIRM");
            }
        });
        return this;
    }

    public TenCyclesDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
