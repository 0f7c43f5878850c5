/*
 * Shows a full-screen, non-cancelable guide dialog about paper photos that closes only through its
 * two buttons. The negative button just closes it. The positive button closes it, opens the paper
 * help route with the analysis URL and paperType 1, and reports a statistics event. builder
 * creates the dialog, and show does nothing until builder has run.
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
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

/**
 * 试纸图片首次引导
 */
public class PaperPhotoGuideDialog extends BaseDialog{
    private Context         context;

    public PaperPhotoGuideDialog(Context context) {
        this.context = context;
    }

    public PaperPhotoGuideDialog builder() {
        // get dialog_alert view
        View view = LayoutInflater.from(context).inflate(R.layout.paper_photo_first_guide_dialog, null);

        // define dialog style
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        // Back presses and outside taps are both disabled, so the buttons are the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 引导页面
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.getAppPapaerAnalysisUrl(),
                                  "paperType", 1);
                StatisticsReporter.statisticsCommon("APP_YCPAPER_TITLE_USINGBOOT");
            }
        });
        // set dialog size
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Sizes the root view to the display's full width and height.
        view.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        return this;
    }

    public PaperPhotoGuideDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

}
