/*
 * Shows a full-width reminder dialog whose title is a formatted pregnancy week. builder() inflates
 * the layout, gives the dialog a transparent window background and wires the close icon.
 * setData(index) then fills the title, and show() displays the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

public class PregnancyRemindDialog extends BaseDialog {

    private Context context;

    private TextView titleText;
    private TextView detailText;
    private TextView remindTitleText;
    private TextView remindTipsText;

    public PregnancyRemindDialog(Context context) {
        this.context = context;
    }

    public PregnancyRemindDialog builder() {

        View view = LayoutInflater.from(context).inflate(R.layout.home_today_remind_pregnancy_dialog, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The minimum width equals the display width in pixels, so the content spans the screen.
        view.setMinimumWidth(windowManager.getDefaultDisplay().getWidth());

        titleText = (TextView) view.findViewById(R.id.txt_title);
        detailText = (TextView) view.findViewById(R.id.remindMessageDetail);
        remindTitleText = (TextView) view.findViewById(R.id.remindMessageTitle);
        remindTipsText = (TextView) view.findViewById(R.id.remindMessageTips);

        dialog = new AppCompatDialog(context, R.style.SharedElementAlertDialogStyle);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * titleText is assigned in builder(), so builder() must run first; the index goes unchanged to
     * PregnancyWeekUtils.formatPregnancyWeekAll.
     */
    public PregnancyRemindDialog setData(int index) {
        PregnancyWeekUtils.getPregnancyWeek(index);
        titleText.setText(PregnancyWeekUtils.formatPregnancyWeekAll(index));
        return this;
    }


    public PregnancyRemindDialog show() {
        // Any exception from showing is printed and swallowed, so the caller always gets this
        // instance back.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
