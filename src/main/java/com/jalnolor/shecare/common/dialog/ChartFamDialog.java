/*
 * Builds a full-screen hint dialog from the chart hint layout that closes only through its
 * acknowledge button, since back presses and outside taps are disabled.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class ChartFamDialog extends BaseDialog {

    private Context context;

    public ChartFamDialog(Context context) {
        this.context = context;

    }

    /**
     * 创建对话框.
     * @return 本类的实例
     */
    public ChartFamDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.chart_fam_layout, null);
        // builder must run before show; until then the inherited dialog is null and show does
        // nothing.
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 确定按钮事件
        view.findViewById(R.id.chart_fam_hint_know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        // Sizes the content to the default display's full width and height in pixels, e.g. 1080 by
        // 2340 on such a screen.
        view.setLayoutParams(new FrameLayout.LayoutParams(d.getWidth(), d.getHeight()));

        return this;
    }

    public ChartFamDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
