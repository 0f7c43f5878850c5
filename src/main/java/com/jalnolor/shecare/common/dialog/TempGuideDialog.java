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

/**
 * Full-screen guide to taking the temperature on the home page. Back and outside taps are
 * disabled; a tap on the guide closes it.
 */
public class TempGuideDialog extends BaseDialog {

    private Context context;

    public TempGuideDialog(Context context) {
        this.context = context;
    }

    public TempGuideDialog builder() {
        View guideView = LayoutInflater.from(this.context).inflate(R.layout.home_temp_guide_dialog, null);
        this.dialog = new Dialog(this.context, R.style.UtilAlertDialogStyle);
        this.dialog.setContentView(guideView);

        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss();
            }
        });

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Fills the whole display so the guide covers the screen.
        guideView.setLayoutParams(new FrameLayout.LayoutParams(d.getWidth(), d.getHeight()));
        return this;
    }

    public TempGuideDialog show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
        return this;
    }
}
