package com.obnovio.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks what to upload: the heart-rate data only, or the data and the heart sound.
 */
public class UploadDialog extends Dialog {
    public UploadTaiXinAction action;

    public interface UploadTaiXinAction {
        /**
         * Upload the monitoring data only.
         */
        void uploadTaiXinData(Object... msg);

        /**
         * Upload the heart sound, and the data first when it is not uploaded yet.
         */
        void uploadTaiXinVoiceOrData(Object... msg);
    }

    public UploadDialog(Context context) {
        super(context);
        LinearLayout panel = DialogViews.panel(context);
        panel.addView(DialogViews.text(context, "上传监护数据", 17, true));
        TextView data = DialogViews.button(context, "上传胎心");
        TextView voice = DialogViews.button(context, "上传胎心和胎音");
        TextView cancel = DialogViews.button(context, "取消");
        panel.addView(data);
        panel.addView(voice);
        panel.addView(cancel);
        DialogViews.setContent(this, panel);
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.uploadTaiXinData();
                } else {
                    dismiss();
                }
            }
        });
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.uploadTaiXinVoiceOrData();
                } else {
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOperationAction(UploadTaiXinAction action) {
        this.action = action;
    }
}
