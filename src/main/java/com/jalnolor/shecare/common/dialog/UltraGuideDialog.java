/*
 * Full-screen overlay that shows a guide view and is meant to close only when that view is tapped.
 * builder() inflates the layout, stores a Dialog in the inherited dialog field with back-press and
 * outside-touch cancel both turned off, and sizes the view to the display. show() displays it, so
 * builder() must be called first.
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

public class UltraGuideDialog extends BaseDialog{

    private Context context;

    public UltraGuideDialog(Context context){
        this.context = context;
    }

    public UltraGuideDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.b_ultra_guide_layout,null);

        View guideView = view.findViewById(R.id.b_ultra_guide);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        // With both cancel paths off, the tap on the guide view is the only way out that this
        // class provides.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the inherited dissmiss(), the only action behind the guide tap.
                dissmiss();
            }
        });

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams(defaultDisplay.getWidth(), defaultDisplay.getHeight()));

        return this;
    }

    public UltraGuideDialog show() {
        if(dialog != null){
            dialog.show();
        }
        return this;
    }


}
