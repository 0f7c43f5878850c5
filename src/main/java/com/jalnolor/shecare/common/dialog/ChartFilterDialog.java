/*
 * Shows a non-cancelable popup with two checkboxes, one for BBT and one for LH, plus a close icon
 * and a save button. builder() must run first, since it inflates the layout, creates the dialog
 * and looks up the views that every setter dereferences. Each setter returns this, so calls can be
 * chained before show(). Checkbox changes reach the caller's listeners as they happen, and the
 * save button runs its listener before closing the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;

public class ChartFilterDialog {

    private Context context;
    private Display display;

    private Dialog dialog;

    private LinearLayout rootLayout; //dialog的根布局

    private CheckBox lhCheckBox, bbtCheckBox;
    private ImageView closeButton;
    private TextView saveButton;

    public ChartFilterDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    //构建dialog
    public ChartFilterDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.chart_filter_dialog_view, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        
        dialog = new AppCompatDialog(context, R.style.UtilAlertDialogStyle);
        // ColorDrawable(0) is fully transparent, so the window draws nothing behind the layout's
        // own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        // By default the back key does not close the dialog, so the close icon and save button are
        // the exits; setCancelable() can change this.
        dialog.setCancelable(false);


        closeButton = (ImageView) view.findViewById(R.id.iv_chart_close);
        bbtCheckBox = (CheckBox) view.findViewById(R.id.cb_chart_bbt);
        lhCheckBox = (CheckBox) view.findViewById(R.id.cb_chart_lh);
        saveButton = (TextView)view.findViewById(R.id.button_chart_save);

        return this;
    }

    /**
     * Until this is called, the close icon has no listener and does nothing when tapped.
     */
    public ChartFilterDialog setClose(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public ChartFilterDialog setBBTCheckbox(boolean bbt, final CheckBox.OnCheckedChangeListener listener){
        // The state is set before the listener is attached, so on a first call seeding the initial
        // value does not report a change to the caller.
        bbtCheckBox.setChecked(bbt);
        bbtCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
        return this;
    }

    public ChartFilterDialog setLHCheckbox(boolean lh, final CheckBox.OnCheckedChangeListener listener){
        // Same order as the BBT checkbox: the initial state is set first, then changes are
        // forwarded to the caller's listener.
        lhCheckBox.setChecked(lh);// LH开关检测
        lhCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
        return this;
    }

    public ChartFilterDialog setSave(final View.OnClickListener listener){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's handler runs first and the dialog closes afterwards; if the handler
                // throws, dismiss() is not reached.
                listener.onClick(v);

                dialog.dismiss();
            }
        });

        return this;
    }

    public ChartFilterDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    //显示dialog
    public void show() {
        dialog.show();
    }

}
