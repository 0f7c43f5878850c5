/*
 * Builds a guide dialog from a layout with a transparent window background and an optional close
 * button, then shows it on request. builder() must run before show(), which does nothing while the
 * inherited dialog field is still null.
 */
package com.jalnolor.shecare.common.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class GuideDialog extends BaseDialog {

    private Context context;

    public GuideDialog(Context context){
        this.context = context;
    }

    @SuppressLint("InflateParams")
    public GuideDialog builder(){
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_guide, null);
        // 关闭按键
        View closeView = layout.findViewById(R.id.close);
        // The layout may lack a close view; then no click handler is set, and closing relies on
        // the dialog's default cancel behavior.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is read at click time, by which point builder() has assigned it.
                    if (GuideDialog.this.dialog != null) {
                        GuideDialog.this.dialog.dismiss();
                    }
                }
            });
        }

        // 将布局文件设置给Dialog
        dialog = new AppCompatDialog(context);
        // Color 0 is fully transparent, so only the layout's own drawing shows instead of the
        // default window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(layout);
        return this;
    }

    public GuideDialog show(){
        if(dialog != null){
            dialog.show();
        }
        return this;
    }

}
