/*
 * Shows a two-step guide overlay that fills the screen. Tapping the first panel hides it and
 * reveals the second; tapping the second notifies a DismissListener and closes the overlay.
 * builder() creates the dialog and must run before show(), which does nothing without it.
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

public class PaperGuideDialog extends BaseDialog {
    private Context context;

    public PaperGuideDialog(Context context) {
        this.context = context;
    }

    public PaperGuideDialog builder(final DismissListener listener) {
        //获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.other_paper_guide_layout, null);

        final View guide1 = view.findViewById(R.id.other_paper_guide_1);
        final View guide2 = view.findViewById(R.id.other_paper_guide_2);

        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        // Neither the back key nor an outside touch closes the overlay, so the only way out is
        // tapping the second panel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        guide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the inherited dissmiss() runs.
                listener.onDisMiss();
                dissmiss();
            }
        });
        guide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide1.setVisibility(View.GONE);
                guide2.setVisibility(View.VISIBLE);
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Sizes the view to the full display, for example 1080 x 2340 px.
        view.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        return this;
    }

    public PaperGuideDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface DismissListener {
        void onDisMiss();
    }
}
