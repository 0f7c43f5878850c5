/*
 * Shows a QR-code dialog whose title, two hint lines and image are filled in after construction
 * through chained setters. builder() inflates the layout, caches the views and creates the dialog.
 * title(), hint() and setUrl() act only on views that builder() found, so calling them earlier
 * silently does nothing, and show() needs builder() for the same reason.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class ServiceQrDialog extends BaseDialog {

    private Context                    context;

    private ImageButton cancelButton;
    private TextView   titleView;
    private ImageView  qrImageView;
    private TextView   hintView1;
    private TextView   hintView2;

    public ServiceQrDialog(Context context) {
        super();
        this.context = context;
    }

    /**
     * 设置Dialog对象
     */
    public ServiceQrDialog builder() {
        // 获取Dialog视图
        View view = LayoutInflater.from(context).inflate(R.layout.layout_service_qr, null);

        cancelButton = (ImageButton) view.findViewById(R.id.cacelBtn);
        qrImageView = (ImageView) view.findViewById(R.id.qrIcon);
        titleView = (TextView) view.findViewById(R.id.title);
        hintView1 = (TextView) view.findViewById(R.id.hint1);
        hintView2 = (TextView) view.findViewById(R.id.hint2);

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Closing goes through the base class's dissmiss() rather than touching dialog
                    // directly.
                    dissmiss();
                }
            });
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        return this;
    }

    public ServiceQrDialog hint(String hint1, String hint2) {
        if (hintView1 != null) {
            // Each hint line is set independently, and a missing view skips just that line.
            hintView1.setText(hint1);
        }
        if (hintView2 != null) {
            hintView2.setText(hint2);
        }
        return this;
    }

    public ServiceQrDialog setUrl(String url) {
        if (qrImageView != null) {
            // Glide loads the image asynchronously and center-crops it to the image view's bounds,
            // so the dialog can be shown before the image arrives.
            Glide.with(context).load(url).centerCrop().into(qrImageView);
        }
        return this;
    }

    /**
     * 显示弹出动画
     */
    public ServiceQrDialog show() {
        if (dialog != null) {
            // Exceptions from dialog.show() are printed and swallowed, so the chain continues.
            try {
                dialog.show();
            }catch(Exception e){
               e.printStackTrace();
            }
        }
        return this;
    }

    public ServiceQrDialog title(String content) {
        if (titleView != null) {
            titleView.setText(content);
        }
        return this;
    }

}
