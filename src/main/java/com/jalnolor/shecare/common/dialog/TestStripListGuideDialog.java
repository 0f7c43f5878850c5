/*
 * Shows a one-step full-screen guide whose single tip image closes the dialog when tapped. builder
 * inflates the layout, makes the dialog ignore back presses and outside taps, and sizes the
 * content to the default display; show works only after builder has run.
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

public class TestStripListGuideDialog extends BaseDialog {

    private Context context;

    public TestStripListGuideDialog(Context context){
        this.context = context;
    }

    public TestStripListGuideDialog builder() {
        final View guideView = LayoutInflater.from(this.context).inflate(R.layout.home_test_strip_list_guide_dialog, null);
        this.dialog = new Dialog(this.context, R.style.UtilAlertDialogStyle);
        this.dialog.setContentView(guideView);

        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);

        guideView.findViewById(R.id.pic_tip_test_strip_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refers to this instance's inherited dialog field; this tap is the only exit, as
                // cancelling is disabled.
                TestStripListGuideDialog.this.dialog.dismiss();
            }
        });

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        guideView.setLayoutParams(new FrameLayout.LayoutParams(d.getWidth(), d.getHeight()));
        return this;
    }

    public TestStripListGuideDialog show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
        return this;
    }
}
