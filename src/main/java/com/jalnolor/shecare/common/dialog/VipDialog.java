/*
 * Shows a full-width bottom sheet built around an image, with a back button and an optional
 * confirm button. builder() or builder(layoutId) inflates the layout, creates the dialog and wires
 * the dismiss and cancel callbacks. The setters need it to have run first, and show() skips a null
 * dialog. The DismissListener may be set before or after builder(), because the callbacks read the
 * field only when they fire.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

public class VipDialog extends BaseDialog {

    private Context context;

    private ImageView contentImage;

    private View backButton;
    private TextView confirmButton;
    private DismissListener listener;

    public VipDialog(Context context) {
        this.context = context;
    }

    public VipDialog builder() {
        // Uses the default layout; any layout passed to builder(int) must contain the image, back
        // and confirm views looked up there.
        return builder(R.layout.register_vip_dialog);
    }

    public VipDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public VipDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Reveals the confirm button. Its click only runs the caller's listener and does not dismiss,
     * so closing the dialog is up to that listener.
     */
    public VipDialog setConfirmButton(String confirmTitle, final View.OnClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(confirmTitle);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public VipDialog setEvent(DismissListener l) {
        this.listener = l;
        return this;
    }

    /**
     * Glide loads the image from the URL into the view asynchronously, so the picture can appear
     * after show().
     */
    public VipDialog setMsgImg(String url) {
        Glide.with(context).load(url).into(contentImage);
        return this;
    }

    public VipDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public VipDialog builder(int layoutId) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        contentImage = (ImageView) view.findViewById(R.id.content_image_view);
        backButton = (View) view.findViewById(R.id.btnBack);
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);

        // 设置Dialog宽度为屏幕宽度
        view.setLayoutParams(new FrameLayout.LayoutParams(AppSessionState.getInstance().getScreenWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        // Every dismissal, including the one from the back button, reaches onDismiss. A cancel
        // from the back key or an outside touch also dismisses, so both onCancel and onDismiss
        // run.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // The back button dismisses without cancelling, so only onDismiss fires.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置Dialog菜单显示的位置为底部
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero offsets docks the sheet to the bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getAttributes().x = 0;
        dialogWindow.getAttributes().y = 0;

        dialogWindow.setAttributes(dialogWindow.getAttributes());

        return this;
    }

    public interface DismissListener {
        void onDismiss();

        void onCancel();
    }
}
