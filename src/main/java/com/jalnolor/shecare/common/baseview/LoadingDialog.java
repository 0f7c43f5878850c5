/*
 * Shows a non-cancelable loading dialog with an animated image and optional tip text. An instance
 * built with only a Context acts as a controller. Its createDialog builds a second, themed
 * LoadingDialog and stores it in dialog, showProgressDialog shows that dialog, and
 * dismissProgressDialog closes and forgets it. Each new show dismisses and replaces the previous
 * inner dialog.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.log.Logger;

/**
 * 加载中提示dialog
 */
public class LoadingDialog extends Dialog {

    private Context context = null;
    /**
     * The inner dialog that is actually displayed; null before the first show and after a
     * successful dismiss.
     */
    private LoadingDialog dialog = null;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showProgressDialog() {
        // context is set only by the one-argument constructor, so the controller must be built
        // with that constructor.
        Logger.i("customProgressDialog showProgressDialog! name = " + context.toString());
        createDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showProgressDialog(Context context, String tipText) {
        createDialog(context);
        setTipText(tipText);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissProgressDialog() {
        // If the dialog exists but is not showing, the reference is kept, and the next
        // createDialog replaces it.
        if (dialog != null && dialog.isShowing()) {
            Logger.i("customProgressDialog is NOT NULL! name = " + context.toString());
            dialog.dismiss();
            dialog = null;
        } else {
            Logger.i("customProgressDialog is NULL! name = " + context.toString());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The shown dialog has no dialog of its own, so it uses its own views.
        LoadingDialog target = (dialog == null) ? this : dialog;

        ImageView imageView = target.findViewById(R.id.loadingImageView);
        // The layout's loadingImageView must hold an AnimationDrawable, or this cast fails. This
        // method runs both when focus is gained and when it is lost.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

    }

    /**
     * 给Dialog设置提示信息
     *
     * @param message
     */
    private void setTipText(String message) {
        // Valid only after createDialog has set the layout on dialog.
        TextView tipLabel = dialog.findViewById(R.id.tipTextView);
        tipLabel.setText(message);
    }

    public LoadingDialog createDialog(Context context) {
        // Replaces any earlier dialog, dismissing it first so it is not left on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

}
