/*
 * Shows a full-screen, non-cancelable hint over a detailed chart with two acknowledge buttons.
 * Either button notifies the listener and then calls the inherited dissmiss(). builder() inflates
 * the layout, sets the vertical hint's height, creates the dialog and sizes the root to the
 * display. show() displays it and needs builder() to have run.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

/**
 * 图表详细的dialog(缩放)提示
 *
 */
public class ChartZoomHintDialog extends BaseDialog {

    private Context context;

    public ChartZoomHintDialog(Context context){
        this.context = context;
    }

    public ChartZoomHintDialog builder(int height ,final ChartZoomDismissListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.chart_zoom_horizontal_layout, null);

        final View verticalHintView = view.findViewById(R.id.chart_zoom_hint_view);
        final View horizontalHintView = view.findViewById(R.id.chart_horizontal_hint_view);

        // Only a positive height resizes the vertical hint view; the horizontal hint view is
        // looked up but never resized.
        if (height > 0){
            ViewGroup.LayoutParams viewVertical = (verticalHintView).getLayoutParams();
            viewVertical.height = height;
        }

        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons behave identically, and listener must be non-null because it is called
        // unchecked.
        view.findViewById(R.id.chart_horizontal_hint_know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDisMiss();
                dissmiss();
            }
        });
        view.findViewById(R.id.chart_zoom_hint_know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDisMiss();
                dissmiss();
            }
        });

        WindowManager windowManager = ( WindowManager ) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Full-display size makes the hint overlay the whole screen.
        view.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        return this;
    }

    public ChartZoomHintDialog show(){
        if(dialog != null){
           dialog.show();
        }

        return this;
    }

    public interface ChartZoomDismissListener {
        void onDisMiss();
    }
}
