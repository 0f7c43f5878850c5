/*
 * Shows the outcome of a VIP binding or code redemption. builder(resultCode) picks one of five
 * layouts by comparing the code with DeviceBindVipResultActivity's result constants and loads a
 * rounded header picture. It then hands the view to initDialog, which creates the dialog and wires
 * the close and acknowledge buttons. Every dismissal posts a VipDialogDismissEvent carrying the
 * result code on the default EventBus, so other screens can react without a reference to the
 * dialog. The success layout also shows the VIP end date read from AppSessionState.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.device.DeviceBindVipResultActivity;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.eventbus.VipDialogDismissEvent;
import com.jalnolor.shecare.base.utils.RoundCornerTransform;
import com.jalnolor.shecare.info.AppSessionState;

import org.greenrobot.eventbus.EventBus;

import date.DateUtils2;

/**
 * 自定义VIP提示弹出框
 */
public class VipResultDialog extends BaseDialog {
    private KnowClickListener listener;
    private Context context;
    /**
     * The code is stored so the dismiss listener can include it in the posted event.
     */
    private int resultCode;

    public VipResultDialog(Context context) {
        this.context = context;
    }

    /**
     * The minimum width is 75% of the display width. A layout may omit the close view, which is
     * null-checked, but it must contain vip_dialog_i_know, which is used without a check.
     */
    private void initDialog(View view) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        view.setMinimumWidth((int) (display.getWidth() * 0.75));
        View closeView = view.findViewById(R.id.vip_dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // Unlike the other dialogs here, this one uses AppCompatDialog's default theme and no
        // custom style.
        dialog = new AppCompatDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // This is posted for every dismissal, whether from the close view, the acknowledge
                // button or the back key.
                EventBus.getDefault().post(new VipDialogDismissEvent(resultCode));

            }
        });

        View buttonView = view.findViewById(R.id.vip_dialog_i_know);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the EventBus post is
                // already requested when clickButton is called.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.clickButton();
                }
            }
        });

    }

    public VipResultDialog builder(int resultCode) {
        // resultCode must equal one of the five constants below; for any other value no layout is
        // inflated.
        View dialogView = null;
        // Boxed drawable ids let Glide load a local resource through the same chain used for the
        // pictures.
        Integer failPicRes = R.drawable.vip_fail_pic_pop_up;
        Integer vipPicRes = R.drawable.vip_pic_pop_up;
        this.resultCode = resultCode;
        if (resultCode == DeviceBindVipResultActivity.RESULT_FAIL) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_fail_layout, null);

            ImageView picImageView = dialogView.findViewById(R.id.vip_dialog_imageview);
            // The placeholder is the same drawable being loaded, so the picture shows at once
            // while the transform is applied.
            Glide.with(context).load(failPicRes).centerCrop().transform(new RoundCornerTransform(context, 8)).placeholder(R.drawable.vip_fail_pic_pop_up).into(picImageView);
        } else if (resultCode == DeviceBindVipResultActivity.RESULT_VIP_CODE_FAIL) {
            // A failed code gets its own layout but reuses the general failure picture.
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_code_fail_layout, null);
            ImageView picImageView = dialogView.findViewById(R.id.vip_dialog_imageview);
            Glide.with(context).load(failPicRes).centerCrop().transform(new RoundCornerTransform(context, 8)).placeholder(R.drawable.vip_fail_pic_pop_up).into(picImageView);
        } else if (resultCode == DeviceBindVipResultActivity.RESULT_SUCCESS) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_success_layout, null);
            TextView expireTextView = dialogView.findViewById(R.id.vip_expire_rest_day);
            String endDay = "" + DateUtils2.getSimpleDate(AppSessionState.getInstance().getVipEndTime());
            if (AppSessionState.getInstance().getVipStatus() == 1) { // 终身会员
                endDay = context.getString(R.string.vip_status_forever);
            }
            // The end date is first wrapped by the format_font_e2b083 string and then inserted
            // into vip_expire_rest_day. The result is parsed as HTML, so markup in those strings
            // styles the date.
            String toBeFont = String.format(context.getString(R.string.format_font_e2b083), endDay);
            String expireResult = String.format(context.getString(R.string.vip_expire_rest_day), toBeFont);
            expireTextView.setText(Html.fromHtml(expireResult));
            ImageView picImageView = dialogView.findViewById(R.id.vip_dialog_imageview);

            Glide.with(context).load(vipPicRes).centerCrop().transform(new RoundCornerTransform(context, 8)).placeholder(R.drawable.vip_pic_pop_up).into(picImageView);
        } else if (resultCode == DeviceBindVipResultActivity.RESULT_PACK_SUCCESS) {
            // Both this case and the detail case below use the VIP picture, each with its own
            // layout.
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_pack_success_layout, null);
            ImageView picImageView = dialogView.findViewById(R.id.vip_dialog_imageview);

            Glide.with(context).load(vipPicRes).centerCrop().transform(new RoundCornerTransform(context, 8)).placeholder(R.drawable.vip_pic_pop_up).into(picImageView);
        } else if (resultCode == DeviceBindVipResultActivity.RESULT_SUCCESS_SHOW_VIP_DETAIL) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_detail_layout, null);
            ImageView picImageView = dialogView.findViewById(R.id.vip_dialog_imageview);

            Glide.with(context).load(vipPicRes).centerCrop().transform(new RoundCornerTransform(context, 8)).placeholder(R.drawable.vip_pic_pop_up).into(picImageView);
        }

        initDialog(dialogView);
        return this;
    }

    /**
     * The listener is read at click time, so this may be called before or after builder().
     */
    public VipResultDialog initEvent(KnowClickListener event) {
        listener = event;
        return this;
    }


    /**
     * This does nothing until builder() has created the dialog.
     */
    public VipResultDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * Called only from the acknowledge button, after it has asked the dialog to dismiss.
     */
    public interface KnowClickListener {
        void clickButton();
    }

}
