/*
 * Shows a two-step full-screen guide: the first tip image, when tapped, hides itself and reveals
 * the second, and tapping the second closes the dialog. Back presses and outside taps are
 * disabled, so these taps are the only way out, and show does nothing until builder has created
 * the dialog.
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

public class TestStripGuideDialog extends BaseDialog {

    private Context context;

    public TestStripGuideDialog(Context context){
        this.context = context;
    }

    public TestStripGuideDialog builder() {
        // Declared final so the click listener below can look up the second tip inside it.
        final View guideView = LayoutInflater.from(this.context).inflate(R.layout.home_test_strip_guide_dialog, null);
        this.dialog = new Dialog(this.context, R.style.UtilAlertDialogStyle);
        this.dialog.setContentView(guideView);

        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);

        guideView.findViewById(R.id.pic_tip_mine_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                guideView.findViewById(R.id.pic_tip_test_paper_view).setVisibility(View.VISIBLE);
            }
        });

        guideView.findViewById(R.id.pic_tip_test_paper_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        // Content covers the default display's full width and height.
        guideView.setLayoutParams(new FrameLayout.LayoutParams(d.getWidth(), d.getHeight()));
        return this;
    }

    public TestStripGuideDialog show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
        return this;
    }
}
