/*
 * Dialog showing an image, a title and a text chosen by day of pregnancy. builder() inflates the
 * layout and creates the Dialog, setPregnancyDay() fills the three views, and show() displays the
 * dialog if builder() ran. setPregnancyDay() skips any view that has not been looked up yet, so
 * calling it before builder() sets nothing.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class FoundHeartDialog extends BaseDialog {

    private Context context;
    private TextView titleText, contentText, knowButton;

    private Display display;

    private ImageView imageView;

    public FoundHeartDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FoundHeartDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_txy_found_heart_dialog, null);

        // 获取自定义Dialog布局中的控件
        titleText = (TextView) view.findViewById(R.id.txy_found_heart_title);
        imageView = (ImageView) view.findViewById(R.id.txy_found_heart_img);
        contentText = view.findViewById(R.id.txy_found_heart_content);
        knowButton = (TextView) view.findViewById(R.id.i_know);

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the dialog and reports no result.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context);
        dialog.setContentView(view);

        return this;
    }

    /**
     * Picks one of four bands by inclusive upper bounds: up to 63, 64–168, 169–224, and above 224.
     * For example, 100 falls in the second band and 224 in the third, while 0 or a negative day
     * lands in the first. Only the first band uses the first title string; the other three share
     * the second.
     */
    public FoundHeartDialog setPregnancyDay(int pregnancyDay) {
        int img = 0;
        int title = 0;
        int content = 0;
        if (pregnancyDay <= 63) {
            img = R.drawable.txy_pop_pic_less9;
            title = R.string.txy_found_heart_title;
            content = R.string.txy_found_heart_less9;

        } else if (pregnancyDay <= 168) {
            img = R.drawable.txy_pop_pic_9_24;
            title = R.string.txy_found_heart_title1;
            content = R.string.txy_found_heart_9_24;

        } else if (pregnancyDay <= 224) {
            img = R.drawable.txy_pop_pic_24_32;
            title = R.string.txy_found_heart_title1;
            content = R.string.txy_found_heart_24_32;

        } else {
            img = R.drawable.txy_pop_pic_more32;
            title = R.string.txy_found_heart_title1;
            content = R.string.txy_found_heart_more32;
        }
        if (titleText != null) {
            titleText.setText(title);
        }

        if (imageView != null) {
            imageView.setImageResource(img);
        }

        if (contentText != null) {
            contentText.setText(content);
        }

        return this;
    }

    public FoundHeartDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
